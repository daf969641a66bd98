/*
 * Holder for the on-demand list. It holds a total count string and rows that serve as list items
 * of two kinds: a course row (id, type, name, created seconds, start time, first video) or a month
 * title row whose flag, month and count are set by callers. Rows sort by start_time parsed as a
 * long, so every row being sorted needs a numeric start_time, title rows included.
 */
package com.ralneren.education.bean;

import java.util.List;

/**
 * 点播列表
 */
public class DemandListDate {
    /**
     * 符合条件的总数
     */
    private String count;
    private List<DemandListBean> list;

    public String getCount() {
        return count;
    }

    public List<DemandListBean> getList() {
        return list;
    }

    public static class DemandListBean implements Comparable<DemandListBean> {
        private String class_id;
        /**
         * 0 公开课 1 标准课
         */
        private String type;
        private String course_name;
        /**
         * 秒
         */
        private String created;
        private String start_time;
        /**
         * 第一段视频，用来取缩略图
         */
        private String video_src;

        // 以下只用于列表中的月份标题行
        private boolean isTitle;
        private int month;
        /**
         * This int belongs to title rows and is set by callers. It is separate from the outer
         * String count, which is the list's total.
         */
        private int count;

        public String getClass_id() {
            return class_id;
        }

        public String getType() {
            return type;
        }

        public String getCourse_name() {
            return course_name;
        }

        public String getCreated() {
            return created;
        }

        public String getStart_time() {
            return start_time;
        }

        /**
         * start_time is the only course field with a setter, so callers can fill or replace it
         * before sorting.
         */
        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getVideo_src() {
            return video_src;
        }

        public boolean isTitle() {
            return isTitle;
        }

        public void setTitle(boolean title) {
            isTitle = title;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * 按开始时间从早到晚
         */
        @Override
        public int compareTo(DemandListBean other) {
            // Throws NumberFormatException if either start_time is null or not numeric. For
            // example, "100" against "250" gives a negative result, so the first row sorts
            // earlier.
            return Long.compare(Long.parseLong(start_time), Long.parseLong(other.start_time));
        }
    }
}
