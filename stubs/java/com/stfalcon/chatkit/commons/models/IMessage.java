/*
 * Stand-in for the chatkit library's IMessage (com.stfalcon.chatkit), which no registry serves
 * here: the message interface that the app's chat models implement.
 */
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

public interface IMessage {

    String getId();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
