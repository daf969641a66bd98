/*
 * Parcelable holder for an SDK event, carried as an extra in the handler's broadcast. Each event
 * sets only the fields it needs, and the rest stay 0, false or null.
 */
package com.ixdetia.educationroom.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SDK事件的广播内容，mJniType 为事件类型
 */
public class JniObjs implements Parcelable {
    /**
     * Set by MyTTTRtcEngineEventHandler to 0, 1, 2, 6, 30, 31 or 32, depending on the callback.
     */
    public int mJniType;
    public int mErrorType;
    public int mIdentity;
    public int mWidth;
    public int mHeight;
    public int mVideoType;
    public int error;
    public int mRole;
    public long mUid;
    public String mDeviceID;
    public String msSeqID;
    public boolean mIsEnableVideo;

    public JniObjs() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; adding a field means adding it at the
     * same place in both.
     */
    protected JniObjs(Parcel in) {
        mJniType = in.readInt();
        mErrorType = in.readInt();
        mIdentity = in.readInt();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mVideoType = in.readInt();
        error = in.readInt();
        mRole = in.readInt();
        mUid = in.readLong();
        mDeviceID = in.readString();
        msSeqID = in.readString();
        // Parcel has no boolean reader here, so the flag is stored as a byte: 1 for true, 0 for
        // false.
        mIsEnableVideo = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mJniType);
        dest.writeInt(mErrorType);
        dest.writeInt(mIdentity);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mVideoType);
        dest.writeInt(error);
        dest.writeInt(mRole);
        dest.writeLong(mUid);
        dest.writeString(mDeviceID);
        dest.writeString(msSeqID);
        dest.writeByte((byte) (mIsEnableVideo ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract so the receiver can rebuild the object from the intent
     * extra.
     */
    public static final Creator<JniObjs> CREATOR = new Creator<JniObjs>() {
        @Override
        public JniObjs createFromParcel(Parcel in) {
            return new JniObjs(in);
        }

        @Override
        public JniObjs[] newArray(int size) {
            return new JniObjs[size];
        }
    };
}
