/*
 * Model for one toolbar button: the sort index, icon resource, name and closed flag.
 * LiveToolAdapter uses the index for ordering and the name for lookups.
 */
package com.ixdetia.educationroom.room.viewtool;

/**
 * 底部工具栏的一个按钮
 */
public class LiveToolBean {
    private int index;
    private int iconRes;
    private String iconName;
    private boolean closed;

    public LiveToolBean(int index, int iconRes, String iconName) {
        this.index = index;
        this.iconRes = iconRes;
        this.iconName = iconName;
    }

    public int getIndex() {
        return index;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getIconName() {
        return iconName;
    }

    /**
     * Renaming changes which name LiveToolAdapter finds this tool under, and which title it shows.
     */
    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    /**
     * 摄像头、麦克风是否关闭
     */
    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }
}
