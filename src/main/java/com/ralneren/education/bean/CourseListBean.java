package com.ralneren.education.bean;

/**
 * 直播课列表（HomeApi.getCourseList），界面不读其中的字段
 */
public class CourseListBean {
}
