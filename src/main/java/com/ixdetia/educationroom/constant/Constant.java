/*
 * Holds app-wide settings as static fields: final keys, message-type codes and intervals, plus
 * mutable fields that other code assigns at runtime and reads later. The mutable fields include
 * the API base URL, the socket and video-SDK addresses, the shared WebSocketService, the room's
 * user count and the whiteboard resource paths. NetManager reads BaseUrl and iPLocationUrl each
 * time it builds a service, so those fields must be set before the matching call. A later change
 * affects only services built afterwards.
 */
package com.ixdetia.educationroom.constant;

import com.ixdetia.educationroom.room.socket.WebSocketService;

public class Constant {

    //服务器api地址
    public static String BaseUrl = "https://api.classroom.example";

    public static final String DATA = "data";

    public static final int VIEW_THROTTLE_SHORT_TIME = 100;//节流间隔时间
    public static final int VIEW_THROTTLE_MIDDLING_TIME = 3;//节流间隔时间
    public static final int VIEW_THROTTLE_LONG_TIME = 5;//节流间隔时间
    public static final int PHOTO_REQUEST_GALLERY = 2;//打开相册
    //直播间的节流间隔
    public static final int LIVE_ROOM_THROTTLE = 2;
    public static final int LIVE_ROOM_HEART_THROTTLE = 200;
    public static final int LIVE_ROOM_HEART_SECOND = 1;

    public static String DocUrl;

    public static final String MAIN_HOST_FOR_PING = "dev.api.demo.example";

    public static String EMPTY_AVATAR = "empty_avatar";


    /**
     * SOCKET_URL and SOCKET_URL_IP start as null and SOCKET_URL_PORT starts as 0, and each keeps
     * that value until other code assigns it.
     */
    public static String SOCKET_URL;//socket地址
    public static int SOCKET_URL_PORT = 0;//socket连接端口
    public static String SOCKET_URL_IP;//socketIP

    /**
     * NetManager.ipLocation appends "/" to this value. Left empty, the base URL becomes "/".
     */
    public static String iPLocationUrl = "";//IP定位的URL

    public static int EQUIPMENT_WIDTH = 0;//设备的宽度
    //房间内使用的sdkVideo  端口号和URL地址
    public static int SDKVideo_port = 0;
    /**
     * Like SDKVideo_port above, this stays at its default, null, until other code assigns it.
     */
    public static String SDKVideo_url;
    public static final String FIELD_TYPE = "messageType";
    public static final String USER_ID = "userId";

    /**
     * Message types are compared as strings, so the text type is the string "1" and not the
     * integer 1.
     */
    public static final String SEND_MESSAGE_TYPE_TEXT = "1";
    public static final String SEND_MESSAGE_TYPE_IMAGE = "2";

    public static final String RIGHT_CHAT_LAYOUT_VIEW = "0x1";

    //答题卡弹窗样式
    public static boolean popupType;

    //当前房间的人数
    public static int NOW_ROOM_LIVE_USER_SIZE = 0;

    //声明wsService对象
    public static WebSocketService wsService;

    //获取服务协议的URl
    public static String SERVER_CLAUSE_URL;
    //当前APP的版本名
    public static String APP_VERSION_NAME;
    //申请SD卡写权限的标记
    public static final String APP_WRITE_EXTERNAL_STORAGE = "app_write_external_storage";
    //当前登陆用户是否支持OSS
    public static int OSS_SUPPORTED = 0;
    //当前分享房间的URL地址
    public static String SHARE_CLASS_ROOM_URL;
    //当前分享图片的URL地址(默认的网址)
    public static final String SHARE_IMAGE_URL = "http://cdn.share.example/share/144_ic_launcher_APP.png";

    //加载网页的URL
    public static String load_web_doc_html_url = "/resources/docsWbH5/docs-wb.html";
    /**
     * These whiteboard script and zip paths, like the page path above, start with "/" and hold no
     * host. They are non-final, so code may replace them at runtime.
     */
    public static String load_web_docs_wb_js_url = "/resources/docsWbH5/3ttlive-wb/docs-wb.js";
    public static String load_web_doc_whiteboard_min_js_url = "/resources/docsWbH5/3ttlive-wb/ttt-whiteboard.min.js";

    public static String load_web_doc_zip_url = "/resources/docsWbH5.zip";
}
