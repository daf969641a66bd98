/*
 * Generic room message body: a type string that selects the kind of message, and a payload whose
 * class the caller chooses through T.
 */
package com.ixdetia.educationroom.room.messagebean;

/**
 * 房间消息的内容 {"messageType":…,"data":…}
 */
public class BaseData<T> {
    private String messageType;
    private T data;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
