/*
 * Stand-in for ttt.ijk.media's IjkVideoView (a video view of an ijkplayer fork), which is not
 * served: a SurfaceView that hands playback on to Android's own android.media.MediaPlayer, with
 * the members the app calls.
 */
package ttt.ijk.media.exo.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays one path at a time. Calls made before the player is prepared (start, seekTo) are kept
 * and carried out once it is; the listeners get the MediaPlayer's own events.
 */
public class IjkVideoView extends SurfaceView implements SurfaceHolder.Callback {
    /** Keeps the video's aspect ratio inside the size the parent gives. */
    public static final int AR_ASPECT_FIT_PARENT = 0;
    /** Takes the whole size the parent gives. */
    public static final int AR_MATCH_PARENT = 1;

    private MediaPlayer player;
    private String path;
    private boolean prepared;
    private boolean playWhenReady;
    private int seekWhenPrepared;
    private int aspectRatio = AR_ASPECT_FIT_PARENT;
    private SurfaceHolder surface;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;

    public IjkVideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    /**
     * Opens the path (a URL or a file) and prepares it; playback waits for start().
     */
    public void setVideoPath(String path) {
        this.path = path;
        playWhenReady = false;
        seekWhenPrepared = 0;
        open();
    }

    public void start() {
        playWhenReady = true;
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void seekTo(int millis) {
        if (prepared) {
            player.seekTo(millis);
        } else {
            seekWhenPrepared = millis;
        }
    }

    /**
     * In milliseconds; -1 while not prepared.
     */
    public int getDuration() {
        return prepared ? player.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void stopPlayback() {
        release();
        playWhenReady = false;
    }

    /**
     * Opens the path again when the player was released.
     */
    public void resume() {
        if (player == null && path != null) {
            open();
        }
    }

    private void open() {
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            requestLayout();
            if (seekWhenPrepared > 0) {
                mp.seekTo(seekWhenPrepared);
            }
            if (playWhenReady) {
                mp.start();
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
        });
        player.setOnCompletionListener(mp -> {
            playWhenReady = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        });
        // Handled here, so the MediaPlayer does not go on to report a completion.
        player.setOnErrorListener((mp, what, extra) -> {
            playWhenReady = false;
            if (onErrorListener != null) {
                onErrorListener.onError(mp, what, extra);
            }
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> onInfoListener != null && onInfoListener.onInfo(mp, what, extra));
        player.setOnVideoSizeChangedListener((mp, width, height) -> requestLayout());
        if (surface != null) {
            player.setDisplay(surface);
        }
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (onErrorListener != null) {
                onErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void release() {
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        int videoWidth = prepared ? player.getVideoWidth() : 0;
        int videoHeight = prepared ? player.getVideoHeight() : 0;
        if (aspectRatio == AR_ASPECT_FIT_PARENT && videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            float scale = Math.min((float) width / videoWidth, (float) height / videoHeight);
            width = Math.round(videoWidth * scale);
            height = Math.round(videoHeight * scale);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
