/*
 * Holds one class session's data as filled in through its setters: times, teacher and assistant
 * identities, stream and replay addresses, and room settings. It flattens that data into an
 * Android Parcel so it can pass between components inside an Intent or Bundle. writeToParcel
 * writes 39 strings, one int and the nested ConfigBean in a fixed sequence, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same sequence. ConfigBean follows
 * the same pattern for its three int settings and is stored inside CourseInfo as a nested
 * Parcelable. No method checks or derives a value; each getter returns what was last set or read.
 */
package com.ixdetia.educationroom.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程信息实体类
 */
public class CourseInfo implements Parcelable {

    /**
     * 普通班
     */
    public static final String CLASS_TYPE_STANDARD = "0";

    /**
     * 公开课
     */
    public static final String CLASS_TYPE_OPEN = "1";

    /**
     * 体验班
     */
    public static final String CLASS_TYPE_EXPERIENCE = "2";

    /**
     * 一对一
     */
    public static final String CLASS_TYPE_CONSULTS = "3";

    /**
     * 应用ID
     */
    private String appId;

    /**
     * 课程ID
     */
    private String course_id;

    /**
     * 班级ID
     */
    private String class_id;

    /**
     * 课程名称
     */
    private String course_name;

    /**
     * 班级名称
     */
    private String class_name;

    /**
     * 上课开始时间
     */
    private String class_btime;

    /**
     * 上课结束时间
     */
    private String class_etime;

    /**
     * 座位号
     */
    private String seat_num;

    /**
     * 上课日期
     */
    private String class_date;

    /**
     * 老师账号
     */
    private String teacher_account;

    /**
     * 老师名称
     */
    private String teacher_name;

    /**
     * 助教账号
     */
    private String assistant_account;

    /**
     * 助教名称
     */
    private String assistant_name;

    /**
     * 录制地址
     */
    private String record;

    /**
     * 直播地址
     */
    private String live;

    /**
     * 回看地址
     */
    private String replay;

    /**
     * 视频地址
     */
    private String video_src;

    /**
     * 房间最大容量
     */
    private String capacity;

    /**
     * 房间公告
     */
    private String notice;

    /**
     * 资料文件夹id
     */
    private String folderId;

    /**
     * 课程类型，取值见 CLASS_TYPE_* 常量
     */
    private String type;

    /**
     * 课堂持续时间
     */
    private String duration;

    /**
     * 课堂状态
     */
    private String status;

    /**
     * 进入房间是否需要审核
     */
    private String needVerify;

    /**
     * 老师头像
     */
    private String teacher_avatar;

    /**
     * 推流地址
     */
    private String pushRtmpRecord;

    /**
     * 拉流地址
     */
    private String pullRtmpRecord;

    /**
     * hls拉流地址
     */
    private String pullM3u8Record;

    /**
     * 老师id
     */
    private String teacherId;

    /**
     * 助教id
     */
    private String assistantId;

    /**
     * 助教头像
     */
    private String assistant_avatar;

    /**
     * 用户角色
     */
    private String role;

    /**
     * 头像
     */
    private String avatar;

    /**
     * rtmp推流地址
     */
    private String push_rtmp;

    /**
     * rtmp拉流地址
     */
    private String pull_rtmp;

    /**
     * flv地址
     */
    private String pull_flv;

    /**
     * hls地址
     */
    private String pull_m3u8;

    /**
     * 房间路径
     */
    private String room_url;

    /**
     * 小程序码
     */
    private String weAppCodeImg;

    /**
     * 当前时间
     */
    private int nCurrentTime;

    /**
     * 配置参数
     */
    private ConfigBean config;

    /**
     * The getters and setters below each read or replace one field, with no checking, trimming or
     * defaulting, so any string field may be null when nothing set it.
     */
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getClass_btime() {
        return class_btime;
    }

    public void setClass_btime(String class_btime) {
        this.class_btime = class_btime;
    }

    public String getClass_etime() {
        return class_etime;
    }

    public void setClass_etime(String class_etime) {
        this.class_etime = class_etime;
    }

    public String getSeat_num() {
        return seat_num;
    }

    public void setSeat_num(String seat_num) {
        this.seat_num = seat_num;
    }

    public String getClass_date() {
        return class_date;
    }

    public void setClass_date(String class_date) {
        this.class_date = class_date;
    }

    public String getTeacher_account() {
        return teacher_account;
    }

    public void setTeacher_account(String teacher_account) {
        this.teacher_account = teacher_account;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getAssistant_account() {
        return assistant_account;
    }

    public void setAssistant_account(String assistant_account) {
        this.assistant_account = assistant_account;
    }

    public String getAssistant_name() {
        return assistant_name;
    }

    public void setAssistant_name(String assistant_name) {
        this.assistant_name = assistant_name;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public String getReplay() {
        return replay;
    }

    public void setReplay(String replay) {
        this.replay = replay;
    }

    public String getVideo_src() {
        return video_src;
    }

    public void setVideo_src(String video_src) {
        this.video_src = video_src;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    /**
     * type is meant to hold one of the CLASS_TYPE_* strings "0" to "3". Because these are strings,
     * compare by content, for example CLASS_TYPE_OPEN.equals(getType()), which gives false rather
     * than an exception when type is null.
     */
    public String getType() {
        return type;
    }

    /**
     * Any string is accepted here, so a value outside "0" to "3" is stored and parcelled
     * unchanged.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNeedVerify() {
        return needVerify;
    }

    public void setNeedVerify(String needVerify) {
        this.needVerify = needVerify;
    }

    public String getTeacher_avatar() {
        return teacher_avatar;
    }

    public void setTeacher_avatar(String teacher_avatar) {
        this.teacher_avatar = teacher_avatar;
    }

    public String getPushRtmpRecord() {
        return pushRtmpRecord;
    }

    public void setPushRtmpRecord(String pushRtmpRecord) {
        this.pushRtmpRecord = pushRtmpRecord;
    }

    public String getPullRtmpRecord() {
        return pullRtmpRecord;
    }

    public void setPullRtmpRecord(String pullRtmpRecord) {
        this.pullRtmpRecord = pullRtmpRecord;
    }

    public String getPullM3u8Record() {
        return pullM3u8Record;
    }

    public void setPullM3u8Record(String pullM3u8Record) {
        this.pullM3u8Record = pullM3u8Record;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getAssistantId() {
        return assistantId;
    }

    public void setAssistantId(String assistantId) {
        this.assistantId = assistantId;
    }

    public String getAssistant_avatar() {
        return assistant_avatar;
    }

    public void setAssistant_avatar(String assistant_avatar) {
        this.assistant_avatar = assistant_avatar;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPush_rtmp() {
        return push_rtmp;
    }

    public void setPush_rtmp(String push_rtmp) {
        this.push_rtmp = push_rtmp;
    }

    public String getPull_rtmp() {
        return pull_rtmp;
    }

    public void setPull_rtmp(String pull_rtmp) {
        this.pull_rtmp = pull_rtmp;
    }

    public String getPull_flv() {
        return pull_flv;
    }

    public void setPull_flv(String pull_flv) {
        this.pull_flv = pull_flv;
    }

    public String getPull_m3u8() {
        return pull_m3u8;
    }

    public void setPull_m3u8(String pull_m3u8) {
        this.pull_m3u8 = pull_m3u8;
    }

    public String getRoom_url() {
        return room_url;
    }

    public void setRoom_url(String room_url) {
        this.room_url = room_url;
    }

    public String getWeAppCodeImg() {
        return weAppCodeImg;
    }

    public void setWeAppCodeImg(String weAppCodeImg) {
        this.weAppCodeImg = weAppCodeImg;
    }

    /**
     * nCurrentTime is the only int among the top-level fields. Left unset it is 0, and 0 also
     * comes back after a Parcel round trip, so a 0 here cannot tell an unset value from a real
     * zero.
     */
    public int getNCurrentTime() {
        return nCurrentTime;
    }

    public void setNCurrentTime(int nCurrentTime) {
        this.nCurrentTime = nCurrentTime;
    }

    /**
     * Returns null when no config was set. writeToParcel and the Parcel constructor carry that
     * null through, so a caller must check it before reading any ConfigBean value.
     */
    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }


    /**
     * Groups three integer settings. It is Parcelable in its own right so CourseInfo can store it
     * with writeParcelable instead of writing its ints inline.
     */
    public static class ConfigBean implements Parcelable {
        /**
         * 分享开关
         */
        private int switchShare;

        /**
         * 心跳间隔
         */
        private int heartbeatInterval;

        /**
         * IM心跳间隔
         */
        private int imHeartbeatInterval;

        /**
         * switchShare is a plain int, not a boolean, and nothing in this class maps its values to
         * on or off.
         */
        public int getSwitchShare() {
            return switchShare;
        }

        public void setSwitchShare(int switchShare) {
            this.switchShare = switchShare;
        }

        /**
         * Both interval fields are stored with no unit or lower bound, and 0 is both the default
         * and a value that can be stored.
         */
        public int getHeartbeatInterval() {
            return heartbeatInterval;
        }

        public void setHeartbeatInterval(int heartbeatInterval) {
            this.heartbeatInterval = heartbeatInterval;
        }

        public int getImHeartbeatInterval() {
            return imHeartbeatInterval;
        }

        public void setImHeartbeatInterval(int imHeartbeatInterval) {
            this.imHeartbeatInterval = imHeartbeatInterval;
        }


        /**
         * 0 declares that no file descriptors are among the written values, which holds because
         * only ints are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The three ints are written in the order switchShare, heartbeatInterval,
         * imHeartbeatInterval, and the Parcel constructor must read them in that same order
         * because a Parcel keeps values by position only. For example, if 1, 30 and 60 were
         * written and the reads were swapped, 30 would land in switchShare without any error.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.switchShare);
            dest.writeInt(this.heartbeatInterval);
            dest.writeInt(this.imHeartbeatInterval);
        }

        /**
         * A no-argument constructor for building a ConfigBean by hand; all three ints start at 0.
         */
        public ConfigBean() {
        }

        /**
         * Reads the ints by position. Adding a field means adding a writeInt and a readInt at the
         * same position in both methods, or every later value shifts.
         */
        protected ConfigBean(Parcel in) {
            this.switchShare = in.readInt();
            this.heartbeatInterval = in.readInt();
            this.imHeartbeatInterval = in.readInt();
        }

        /**
         * Android finds this public static field by the name CREATOR when it unmarshals a
         * ConfigBean, including when CourseInfo calls readParcelable for its config. Renaming or
         * removing the field makes that read fail at runtime.
         */
        public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>() {
            @Override
            public ConfigBean createFromParcel(Parcel source) {
                return new ConfigBean(source);
            }

            // Lets the platform allocate a typed ConfigBean array of the given size when reading
            // an array of them.
            @Override
            public ConfigBean[] newArray(int size) {
                return new ConfigBean[size];
            }
        };

        /**
         * Prints the three ints as plain numbers and is used wherever CourseInfo.toString prints
         * its config.
         */
        @Override
        public String toString() {
            return "ConfigBean{" +
                    "switchShare=" + switchShare +
                    ", heartbeatInterval=" + heartbeatInterval +
                    ", imHeartbeatInterval=" + imHeartbeatInterval +
                    '}';
        }
    }


    /**
     * Returns 0 because no field is a file descriptor; the nested ConfigBean also reports 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order, and the Parcel constructor mirrors it line for line.
     * writeString accepts null and marks it, so readString returns null again. Any added, removed
     * or reordered write must be matched in the constructor. For example, if the read for
     * course_id were dropped, class_id would receive the course id and every later field would be
     * one place off.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appId);
        dest.writeString(this.course_id);
        dest.writeString(this.class_id);
        dest.writeString(this.course_name);
        dest.writeString(this.class_name);
        dest.writeString(this.class_btime);
        dest.writeString(this.class_etime);
        dest.writeString(this.seat_num);
        dest.writeString(this.class_date);
        dest.writeString(this.teacher_account);
        dest.writeString(this.teacher_name);
        dest.writeString(this.assistant_account);
        dest.writeString(this.assistant_name);
        dest.writeString(this.record);
        dest.writeString(this.live);
        dest.writeString(this.replay);
        dest.writeString(this.video_src);
        dest.writeString(this.capacity);
        dest.writeString(this.notice);
        dest.writeString(this.folderId);
        dest.writeString(this.type);
        dest.writeString(this.duration);
        dest.writeString(this.status);
        dest.writeString(this.needVerify);
        dest.writeString(this.teacher_avatar);
        dest.writeString(this.pushRtmpRecord);
        dest.writeString(this.pullRtmpRecord);
        dest.writeString(this.pullM3u8Record);
        dest.writeString(this.teacherId);
        dest.writeString(this.assistantId);
        dest.writeString(this.assistant_avatar);
        dest.writeString(this.role);
        dest.writeString(this.avatar);
        dest.writeString(this.push_rtmp);
        dest.writeString(this.pull_rtmp);
        dest.writeString(this.pull_flv);
        dest.writeString(this.pull_m3u8);
        dest.writeString(this.room_url);
        dest.writeString(this.weAppCodeImg);
        // The single int comes after all the strings, so its read must also follow the 39
        // readString calls.
        dest.writeInt(this.nCurrentTime);
        // writeParcelable records the object's class name before its contents, or a null marker
        // when config is null, and passes flags on to ConfigBean.writeToParcel.
        dest.writeParcelable(this.config, flags);
    }

    /**
     * Leaves every string null, nCurrentTime 0 and config null until setters fill them.
     */
    public CourseInfo() {
    }

    /**
     * Reached through CREATOR and reads in exactly the order writeToParcel wrote. Being protected,
     * it can be called directly only from this package or from subclasses.
     */
    protected CourseInfo(Parcel in) {
        this.appId = in.readString();
        this.course_id = in.readString();
        this.class_id = in.readString();
        this.course_name = in.readString();
        this.class_name = in.readString();
        this.class_btime = in.readString();
        this.class_etime = in.readString();
        this.seat_num = in.readString();
        this.class_date = in.readString();
        this.teacher_account = in.readString();
        this.teacher_name = in.readString();
        this.assistant_account = in.readString();
        this.assistant_name = in.readString();
        this.record = in.readString();
        this.live = in.readString();
        this.replay = in.readString();
        this.video_src = in.readString();
        this.capacity = in.readString();
        this.notice = in.readString();
        this.folderId = in.readString();
        this.type = in.readString();
        this.duration = in.readString();
        this.status = in.readString();
        this.needVerify = in.readString();
        this.teacher_avatar = in.readString();
        this.pushRtmpRecord = in.readString();
        this.pullRtmpRecord = in.readString();
        this.pullM3u8Record = in.readString();
        this.teacherId = in.readString();
        this.assistantId = in.readString();
        this.assistant_avatar = in.readString();
        this.role = in.readString();
        this.avatar = in.readString();
        this.push_rtmp = in.readString();
        this.pull_rtmp = in.readString();
        this.pull_flv = in.readString();
        this.pull_m3u8 = in.readString();
        this.room_url = in.readString();
        this.weAppCodeImg = in.readString();
        this.nCurrentTime = in.readInt();
        // The ConfigBean class loader is passed so the class name stored by writeParcelable can be
        // resolved to ConfigBean and its CREATOR found. A null marker yields a null config.
        this.config = in.readParcelable(ConfigBean.class.getClassLoader());
    }

    /**
     * The platform calls createFromParcel when it reads an Intent extra or Bundle value of this
     * type. The field must keep this name and stay public and static.
     */
    public static final Creator<CourseInfo> CREATOR = new Creator<CourseInfo>() {
        @Override
        public CourseInfo createFromParcel(Parcel source) {
            return new CourseInfo(source);
        }

        @Override
        public CourseInfo[] newArray(int size) {
            return new CourseInfo[size];
        }
    };

    /**
     * Wraps string fields in single quotes, so null prints as 'null' and an empty string as ''.
     * config is printed through ConfigBean.toString, or as null when absent. The output includes
     * every stream and room address, so it can be long.
     */
    @Override
    public String toString() {
        return "CourseInfo{" +
                "appId='" + appId + '\'' +
                ", course_id='" + course_id + '\'' +
                ", class_id='" + class_id + '\'' +
                ", course_name='" + course_name + '\'' +
                ", class_name='" + class_name + '\'' +
                ", class_btime='" + class_btime + '\'' +
                ", class_etime='" + class_etime + '\'' +
                ", seat_num='" + seat_num + '\'' +
                ", class_date='" + class_date + '\'' +
                ", teacher_account='" + teacher_account + '\'' +
                ", teacher_name='" + teacher_name + '\'' +
                ", assistant_account='" + assistant_account + '\'' +
                ", assistant_name='" + assistant_name + '\'' +
                ", record='" + record + '\'' +
                ", live='" + live + '\'' +
                ", replay='" + replay + '\'' +
                ", video_src='" + video_src + '\'' +
                ", capacity='" + capacity + '\'' +
                ", notice='" + notice + '\'' +
                ", folderId='" + folderId + '\'' +
                ", type='" + type + '\'' +
                ", duration='" + duration + '\'' +
                ", status='" + status + '\'' +
                ", needVerify='" + needVerify + '\'' +
                ", teacher_avatar='" + teacher_avatar + '\'' +
                ", pushRtmpRecord='" + pushRtmpRecord + '\'' +
                ", pullRtmpRecord='" + pullRtmpRecord + '\'' +
                ", pullM3u8Record='" + pullM3u8Record + '\'' +
                ", teacherId='" + teacherId + '\'' +
                ", assistantId='" + assistantId + '\'' +
                ", assistant_avatar='" + assistant_avatar + '\'' +
                ", role='" + role + '\'' +
                ", avatar='" + avatar + '\'' +
                ", push_rtmp='" + push_rtmp + '\'' +
                ", pull_rtmp='" + pull_rtmp + '\'' +
                ", pull_flv='" + pull_flv + '\'' +
                ", pull_m3u8='" + pull_m3u8 + '\'' +
                ", room_url='" + room_url + '\'' +
                ", weAppCodeImg='" + weAppCodeImg + '\'' +
                ", nCurrentTime=" + nCurrentTime +
                ", config=" + config +
                '}';
    }
}
