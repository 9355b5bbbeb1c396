package com.obvalor.shop.account.model;

import com.stfalcon.chatkit.commons.models.IUser;

/**
 * Sender of a ticket message as chatkit sees it. The id is "1" for the user's own messages and "0"
 * for support's.
 */
public class TicketUserModel implements IUser {

    private String id;
    private String name;
    private String avatar;

    public TicketUserModel(String id, String name, String avatar) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }
}
