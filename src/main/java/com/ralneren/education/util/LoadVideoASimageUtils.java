/*
 * Extracts a frame from a video path on a background AsyncTask and caches the resulting bitmaps in
 * memory, keyed by path. showThumbByAsyncTask sets a cached bitmap directly. Otherwise a
 * VideoThumbTask extracts a frame, caches it from the background thread, and then sets it on the
 * view only if the view's tag still equals the path. Each instance owns its own cache, so
 * thumbnails are shared only among callers that use the same instance.
 */
package com.ralneren.education.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.ralneren.education.ui.widget.LoadVideoImageView;

import java.util.HashMap;

public class LoadVideoASimageUtils {

    private LruCache<String, Bitmap> lruCache;

    public LoadVideoASimageUtils() {
        // The budget is a quarter of the maximum heap in bytes, and sizeOf counts each bitmap by
        // getByteCount, so the limit is in bytes. For example, a 256 MB heap allows 64 MB of
        // bitmaps.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 4);// 取运行内存的1/4作为图片对象缓存

        lruCache = new LruCache<String, Bitmap>(maxSize) {

            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * 将视频缩略图加入缓存
     *
     * @param path   视频路径
     * @param bitmap 缩略图
     */
    public void addVideoThumbToCache(String path, Bitmap bitmap) {
        // Only the first bitmap for a path is kept. An empty path or a null bitmap, as left by a
        // failed extraction, is not stored, so that path is extracted again on the next request.
        if (getVideoThumbToCache(path) == null
                && lruCache != null
                && !TextUtils.isEmpty(path)
                && bitmap != null) {
            lruCache.put(path, bitmap);
        }

    }

    public Bitmap getVideoThumbToCache(String path) {
        return lruCache.get(path);
    }

    public void showThumbByAsyncTask(String path, LoadVideoImageView imageView,
                                     String width, String height) {
        if (getVideoThumbToCache(path) == null) {
            new VideoThumbTask(imageView, path).execute(path, width, height);
        } else {
            imageView.setImageBitmap(getVideoThumbToCache(path));
        }
    }

    /***
     * 使用MediaMetadataRetriever异步获取视频截图
     */
    class VideoThumbTask extends AsyncTask<String, Void, Bitmap> {
        private LoadVideoImageView imgView;
        private String path, width, height;

        public VideoThumbTask(LoadVideoImageView imgView, String path) {
            this.imgView = imgView;
            this.path = path;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                // From API 14 on, the overload that takes a header map is used, with an empty map.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    media.setDataSource(params[0], new HashMap<String, String>());
                } else {
                    media.setDataSource(params[0]);
                }
                //获得图片
                bitmap = media.getFrameAtTime();
            } catch (RuntimeException ex) {
                // Assume this is a corrupt video file.
            } finally {
                try {
                    // release runs in finally, so the retriever is freed whether extraction
                    // succeeded or failed.
                    media.release();
                } catch (RuntimeException | java.io.IOException ex) {
                }
            }
            //异步获取的缩略图增加到缓存
            addVideoThumbToCache(params[0], bitmap);

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The caller must set a tag on the view before this runs. The check drops the result
            // when the view has since been bound to another path, for example a recycled list row.
            // When the tag matches, a null result still clears the image.
            if (imgView.getTag().equals(path))
                imgView.setImageBitmap(result);
        }

    }
}
