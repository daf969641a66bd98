/*
 * Read-only holder for one on-demand class's videos, each a title and a video_src address, kept in
 * the order the list holds them.
 */
package com.ralneren.education.bean;

import java.util.List;

/**
 * 一节点播课的视频列表
 */
public class DemandPlayDate {
    private List<DemandPlayBean> list;

    public List<DemandPlayDate.DemandPlayBean> getList() {
        return list;
    }

    public static class DemandPlayBean {
        private String title;
        private String video_src;

        public String getTitle() {
            return title;
        }

        public String getVideo_src() {
            return video_src;
        }
    }
}
