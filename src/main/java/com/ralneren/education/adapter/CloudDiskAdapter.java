/*
 * Shows cloud-disk FileBean entries as folder or file rows and turns clicks into folder-navigation
 * or file-opening callbacks. A row counts as a file when it has a file name. Names are URL-decoded
 * as UTF-8 for display, sizes go from a byte-count string to megabytes, and the type string picks
 * an icon. onBindViewHolder tags each row view with its position, and the shared onClick uses that
 * tag to look up the bean, passing id and name for folders, or name, parsed image list, HTML URL
 * and type for files.
 */
package com.ralneren.education.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralneren.basic.education.R;
import com.ralneren.education.bean.FileBean;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class CloudDiskAdapter extends RecyclerView.Adapter<CloudDiskAdapter.CloudDiskHolder>
        implements View.OnClickListener {

    /**
     * Returned by getItemViewType, where the test is the reverse of AgencyDiskAdapter's: a null
     * file_name means folder.
     */
    private static final int TYPE_FOLDER = 2;
    private static final int TYPE_FILE = 1;

    private Context context;
    private List<FileBean> fileList;
    private OnItemClickListener onItemClickListener = null;

    public CloudDiskAdapter(Context context) {
        this.context = context;
        fileList = new ArrayList<>();
    }

    @Override
    public CloudDiskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == TYPE_FOLDER) {
            // Both layouts share one holder class, so CloudDiskHolder looks up every view id, and
            // ids missing from a given layout come back null.
            view = LayoutInflater.from(context).inflate(R.layout.item_folder, null);
        }
        if (viewType == TYPE_FILE) {
            view = LayoutInflater.from(context).inflate(R.layout.item_file, null);
        }
        view.setOnClickListener(this);
        return new CloudDiskHolder(view);
    }

    @Override
    public void onBindViewHolder(CloudDiskHolder holder, int position) {
        // Read back in onClick to find the clicked bean.
        holder.itemView.setTag(position);
        int viewType = getItemViewType(position);
        FileBean bean = fileList.get(position);
        if (viewType == TYPE_FOLDER) {
            String folderName = null;
            try {
                // Decodes percent escapes and '+' for display, so "My%20Notes" becomes "My Notes".
                // If decoding throws, the name stays null and the row shows empty text.
                folderName = URLDecoder.decode(bean.getFolderName(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            holder.tv_folderName.setText(folderName);
            holder.tv_folderTime.setText(bean.getTimes());
            Glide.with(context.getApplicationContext()).load(R.drawable.icon_file_folder).into(holder.iv_icon_folder);
        }

        if (viewType == TYPE_FILE) {
            String name = null;
            try {
                name = URLDecoder.decode(bean.getFile_name(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            holder.tv_fileName.setText(name);
            holder.tv_fileTime.setText(bean.getTimes());
            // The size string is parsed as a byte count: "1572864" is 1.5 MB and shows as
            // "1.50MB". A non-numeric string makes Long.valueOf throw NumberFormatException.
            holder.tv_fileSize.setText(byteToMb(Long.valueOf(bean.getFile_size())));
            int icon = getIconByFileType(bean.getType());
            Glide.with(context.getApplicationContext()).load(icon).into(holder.iv_fileIcon);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A bean with file_name "a.pdf" is TYPE_FILE; one with a null file_name is TYPE_FOLDER.
        return fileList.get(position).getFile_name() == null ? TYPE_FOLDER : TYPE_FILE;
    }

    @Override
    public int getItemCount() {
        return fileList == null ? 0 : fileList.size();
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener == null) {
            return;
        }
        int position = (int) v.getTag();
        if (getItemViewType(position) == TYPE_FOLDER) {
            // Folders report their id as the path to open, together with the still-encoded folder
            // name.
            String path = fileList.get(position).getId();
            String name = fileList.get(position).getFolderName();
            onItemClickListener.onFolderClick(path, name);
        }
        if (getItemViewType(position) == TYPE_FILE) {
            // An empty imgSrcData string or JSON that fails to parse gives the listener a null
            // list.
            ArrayList<String> imgSrcList = jsonToList(fileList.get(position).getImgSrcData());
            String htmlUrl = fileList.get(position).getHtmlUrl();
            String file_name = fileList.get(position).getFile_name();
            onItemClickListener.onFileClick(file_name, imgSrcList, htmlUrl, fileList.get(position).getType());
        }
    }

    public static class CloudDiskHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the views of both layouts; only those matching the row's view type are used.
         */
        private ImageView iv_icon_folder, iv_fileIcon;
        private TextView tv_folderName, tv_folderTime, tv_fileName, tv_fileTime, tv_fileSize;

        public CloudDiskHolder(View itemView) {
            super(itemView);
            iv_icon_folder = (ImageView) itemView.findViewById(R.id.iv_icon_folder);
            tv_folderName = (TextView) itemView.findViewById(R.id.tv_folderName);
            tv_folderTime = (TextView) itemView.findViewById(R.id.tv_folderTime);

            iv_fileIcon = (ImageView) itemView.findViewById(R.id.iv_fileIcon);
            tv_fileName = (TextView) itemView.findViewById(R.id.tv_fileName);
            tv_fileTime = (TextView) itemView.findViewById(R.id.tv_fileTime);
            tv_fileSize = (TextView) itemView.findViewById(R.id.tv_fileSize);
        }
    }

    /**
     * 通过type判断返回相应图片的资源文件id
     *
     * @param type
     * @return
     */
    private int getIconByFileType(String type) {
        // Type codes are compared as strings: "1" word, "2" ppt, "3" pdf, "4" image. Other types
        // ending in "mp4" get the video icon, and anything else falls back to the image icon.
        if ("2".equals(type)) {
            return R.drawable.icon_file_ppt;
        } else if ("1".equals(type)) {
            return R.drawable.icon_file_word;
        } else if ("3".equals(type)) {
            return R.drawable.icon_file_pdf;
        } else if ("4".equals(type)) {
            return R.drawable.icon_file_img;
        } else if (type.endsWith("mp4")) {
            return R.drawable.icon_file_video;
        } else {
            return R.drawable.icon_file_img;
        }
    }

    // 刷新adapter数据
    public void refresh(List<FileBean> list) {
        if (list != null) {
            fileList.clear();
            fileList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置点击事件的监听
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onFolderClick(String id, String name);
        void onFileClick(String name, ArrayList<String> imgSrcList, String url, String type);
    }

    /**
     * 将json格式的字符串转换成泛型为String的List
     *
     * @param json
     * @return
     */
    private ArrayList<String> jsonToList(String json) {
        // Returns null, not an empty list, for an empty string, and any parse failure also becomes
        // null.
        if (json.isEmpty())
            return null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            // The TypeToken keeps the List<String> element type at runtime so Gson reads each
            // entry as a string; ["a.png","b.png"] gives two entries.
            return (ArrayList<String>) gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    private String byteToMb(long bytes) {
        // Divides by 1024 twice in float: 524288 bytes gives 0.5, formatted with two decimals in
        // the default locale as "0.50MB".
        float mb = (1f * bytes) / 1024 / 1024;
        return String.format("%.2f", mb) + "MB";
    }

}
