package com.mall.fanxun.entity;

/**
 * The unread count and last message of one message type.
 */
public class MessagUnread {
    private Messag lastData;
    private int messageType;
    private int num;

    public Messag getLastData() {
        return lastData;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getNum() {
        return num;
    }
}
