/*
 * Maps a resolution name such as "480P", compared without regard to case, to the integer video
 * profile value the SDK expects. Any name not listed, "360P" included, falls to the default value.
 */
package com.ixdetia.educationroom.room.global;

/**
 * 分辨率名称转成SDK的视频档位
 */
public class ProfileTransform {

    public static int transform(String profile) {
        // profile must not be null, because toUpperCase is called on it directly.
        switch (profile.toUpperCase()) {
            case "120P":
                return 160220;
            case "180P":
                return 160221;
            case "240P":
                return 160222;
            case "480P":
                return 160224;
            case "720P":
                return 160225;
            case "1080P":
                return 160226;
            default://360P
                return 160223;
        }
    }
}
