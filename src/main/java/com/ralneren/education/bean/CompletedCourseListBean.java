/*
 * Read-only holder for a page of completed courses. It holds a total count and a list of ListBean
 * rows. Each row carries the class id, course name, start time in seconds, replay flag and the
 * teacher's id, name and avatar.
 */
package com.ralneren.education.bean;

import java.util.List;

/**
 * 已完成课程列表
 */
public class CompletedCourseListBean {
    /**
     * The total is kept as a String, unlike the int total in CourseListBean1, so any numeric use
     * needs parsing.
     */
    private String totalCount;
    private List<ListBean> list;

    public String getTotalCount() {
        return totalCount;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String class_id;
        private String course_name;
        /**
         * 开始时间（秒），"0" 表示未知
         */
        private String class_btime;
        /**
         * "1" 有直播回放
         */
        private String record;
        private String teacher_id;
        private String teacher_name;
        private String teacher_avatar;

        public String getClass_id() {
            return class_id;
        }

        public String getCourse_name() {
            return course_name;
        }

        public String getClass_btime() {
            return class_btime;
        }

        public String getRecord() {
            return record;
        }

        public String getTeacher_id() {
            return teacher_id;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public String getTeacher_avatar() {
            return teacher_avatar;
        }
    }
}
