package com.ixdetia.educationroom.Interface;

/**
 * 聊天输入框发送消息
 */
public interface ChatTextInterface {
    /**
     * @param type "1" 文字 "2" 图片
     */
    void textChatMessage(String text, String type);
}
