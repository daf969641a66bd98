package com.ixdetia.educationroom.room.socket;

/**
 * 房间 socket 的事件回调
 */
public interface WsListener {
    /**
     * 第一次连接成功
     */
    void onSocketConnected();

    /**
     * 收到服务器消息
     *
     * @param data  消息内容 {"messageType":…,"data":…}
     * @param seqId 消息序号
     */
    void handleData(String data, String seqId);

    /**
     * 断线重连成功
     */
    void webSocketDiSuccessful();

    /**
     * 断线重连中
     */
    void webSocketDisIng();
}
