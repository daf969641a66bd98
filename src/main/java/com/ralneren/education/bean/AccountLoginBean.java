/*
 * Holds a login result: a UID, a safeKey with timeStamp and expires_in, profile details in a
 * nested UserInfoBean, two classroom URLs, nCurrentTime and an environment string. Both classes
 * are Parcelable so they can be passed between Android components. For each class, writeToParcel
 * and the Parcel constructor must handle the same fields in the same order and with the same
 * types. The nested profile is written with writeParcelable and rebuilt through its own CREATOR.
 */
package com.ralneren.education.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountLoginBean implements Parcelable {

    private String UID;
    private String safeKey;
    /**
     * Held as a 32-bit int and parcelled with writeInt. UpdateInfo, by contrast, keeps timeStamp
     * as a String and expires_in as a long.
     */
    private int timeStamp;
    private int expires_in;
    private UserInfoBean userInfo;
    private String classRoomUrl;
    /**
     * A separate field from classRoomUrl, with the accessors getMClassRoomUrl and
     * setMClassRoomUrl. The two URLs are parcelled one after the other.
     */
    private String mClassRoomUrl;
    private int nCurrentTime;
    private String environment;

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getSafeKey() {
        return safeKey;
    }

    public void setSafeKey(String safeKey) {
        this.safeKey = safeKey;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public String getClassRoomUrl() {
        return classRoomUrl;
    }

    public void setClassRoomUrl(String classRoomUrl) {
        this.classRoomUrl = classRoomUrl;
    }

    public String getMClassRoomUrl() {
        return mClassRoomUrl;
    }

    public void setMClassRoomUrl(String mClassRoomUrl) {
        this.mClassRoomUrl = mClassRoomUrl;
    }

    public int getNCurrentTime() {
        return nCurrentTime;
    }

    public void setNCurrentTime(int nCurrentTime) {
        this.nCurrentTime = nCurrentTime;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    @Override
    public String toString() {
        return "AccountLoginBean{" +
                "UID='" + UID + '\'' +
                ", safeKey='" + safeKey + '\'' +
                ", timeStamp=" + timeStamp +
                ", expires_in=" + expires_in +
                ", userInfo=" + userInfo +
                ", classRoomUrl='" + classRoomUrl + '\'' +
                ", mClassRoomUrl='" + mClassRoomUrl + '\'' +
                ", nCurrentTime=" + nCurrentTime +
                ", environment='" + environment + '\'' +
                '}';
    }

    /**
     * Profile parcelled on its own. The outer class writes it through writeParcelable, so it needs
     * its own CREATOR.
     */
    public static class UserInfoBean implements Parcelable {

        private String userId;
        private String userName;
        private String nickName;
        private String avatar;
        private String mobile;
        private String email;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        @Override
        public String toString() {
            return "UserInfoBean{" +
                    "userId='" + userId + '\'' +
                    ", userName='" + userName + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", email='" + email + '\'' +
                    '}';
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.userId);
            dest.writeString(this.userName);
            dest.writeString(this.nickName);
            dest.writeString(this.avatar);
            dest.writeString(this.mobile);
            dest.writeString(this.email);
        }

        /**
         * Empty instance, to be filled through the setters.
         */
        public UserInfoBean() {
        }

        /**
         * Reads the strings in exactly the order writeToParcel wrote them. A mismatch would shift
         * values, for example putting the userName into userId.
         */
        protected UserInfoBean(Parcel in) {
            this.userId = in.readString();
            this.userName = in.readString();
            this.nickName = in.readString();
            this.avatar = in.readString();
            this.mobile = in.readString();
            this.email = in.readString();
        }

        /**
         * Android looks up this static field by the name CREATOR to rebuild instances. newArray
         * supplies typed arrays of them.
         */
        public static final Parcelable.Creator<UserInfoBean> CREATOR = new Parcelable.Creator<UserInfoBean>() {
            @Override
            public UserInfoBean createFromParcel(Parcel source) {
                return new UserInfoBean(source);
            }

            @Override
            public UserInfoBean[] newArray(int size) {
                return new UserInfoBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.UID);
        dest.writeString(this.safeKey);
        dest.writeInt(this.timeStamp);
        dest.writeInt(this.expires_in);
        // writeParcelable also records the class name, and a null userInfo is written as a null
        // marker that reads back as null.
        dest.writeParcelable(this.userInfo, flags);
        dest.writeString(this.classRoomUrl);
        dest.writeString(this.mClassRoomUrl);
        dest.writeInt(this.nCurrentTime);
        dest.writeString(this.environment);
    }

    /**
     * Empty instance, to be filled through the setters.
     */
    public AccountLoginBean() {
    }

    protected AccountLoginBean(Parcel in) {
        // Mirrors writeToParcel field by field, so an int read in place of a string would misalign
        // every later value.
        this.UID = in.readString();
        this.safeKey = in.readString();
        this.timeStamp = in.readInt();
        this.expires_in = in.readInt();
        // Passes the UserInfoBean class loader so the recorded class name resolves to the nested
        // type.
        this.userInfo = in.readParcelable(UserInfoBean.class.getClassLoader());
        this.classRoomUrl = in.readString();
        this.mClassRoomUrl = in.readString();
        this.nCurrentTime = in.readInt();
        this.environment = in.readString();
    }

    /**
     * Used by Android to rebuild AccountLoginBean instances from a Parcel.
     */
    public static final Parcelable.Creator<AccountLoginBean> CREATOR = new Parcelable.Creator<AccountLoginBean>() {
        @Override
        public AccountLoginBean createFromParcel(Parcel source) {
            return new AccountLoginBean(source);
        }

        @Override
        public AccountLoginBean[] newArray(int size) {
            return new AccountLoginBean[size];
        }
    };
}
