/*
 * Stand-in for the chatkit library's IUser (com.stfalcon.chatkit), which no registry serves here:
 * the author of a message.
 */
package com.stfalcon.chatkit.commons.models;

public interface IUser {

    String getId();

    String getName();

    String getAvatar();
}
