/*
 * Stand-in for the chatkit library's MessageContentType (com.stfalcon.chatkit), which no registry
 * serves here. A message that implements Image and gives a non-null url is shown by the image
 * holders.
 */
package com.stfalcon.chatkit.commons.models;

public interface MessageContentType extends IMessage {

    interface Image extends IMessage {

        String getImageUrl();
    }
}
