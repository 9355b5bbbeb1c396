/*
 * Holder that pairs a chat room id with a MessageModel and a clicked flag. All three fields are
 * private and reached through getters and setters.
 */
package com.obvalor.shop.events;

import com.obvalor.shop.social.model.MessageModel;

public class EBMessageArrived {
    private boolean clicked;
    private long roomId;
    private MessageModel messageModel;

    /**
     * The no-arg form leaves clicked false, roomId 0 and messageModel null until the setters fill
     * them.
     */
    public EBMessageArrived(){}

    public EBMessageArrived(boolean clicked, long roomId, MessageModel messageModel){
        this.clicked = clicked;
        this.roomId = roomId;
        this.messageModel = messageModel;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public MessageModel getMessageModel() {
        return messageModel;
    }

    public void setMessageModel(MessageModel messageModel) {
        this.messageModel = messageModel;
    }
}
