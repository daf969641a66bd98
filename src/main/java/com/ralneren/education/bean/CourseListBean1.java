/*
 * Read-only holder for a page of public or standard courses. It holds an int total of matching
 * rows and a list of ListBean rows. Each row has an id, a name, a formatted start time, a status
 * code and the user's role code.
 */
package com.ralneren.education.bean;

import java.util.List;

/**
 * 课程列表（公开课、标准课）
 */
public class CourseListBean1 {
    /**
     * 符合条件的总数
     */
    private int totalCount;
    private List<ListBean> list;

    public int getTotalCount() {
        return totalCount;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String class_id;
        private String course_name;
        /**
         * 开始时间 yyyy.MM.dd HH:mm
         */
        private String class_btime;
        /**
         * 0 未开始 1、3、4 上课中 2 已结束
         */
        private String status;
        /**
         * 1 老师 2 助教 3 学生
         */
        private String role;

        public String getClass_id() {
            return class_id;
        }

        public String getCourse_name() {
            return course_name;
        }

        public String getClass_btime() {
            return class_btime;
        }

        public String getStatus() {
            return status;
        }

        public String getRole() {
            return role;
        }

        /**
         * Prints every field for logging. Each value is quoted as it stands, so a null field shows
         * as 'null'.
         */
        @Override
        public String toString() {
            return "ListBean{class_id='" + class_id + "', course_name='" + course_name + "', class_btime='"
                    + class_btime + "', status='" + status + "', role='" + role + "'}";
        }
    }
}
