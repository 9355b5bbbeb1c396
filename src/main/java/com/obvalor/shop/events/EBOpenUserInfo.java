package com.obvalor.shop.events;

import com.obvalor.shop.account.model.UserProfileModel;

/**
 * Posted when a chat avatar is tapped and the sender's profile has loaded.
 */
public class EBOpenUserInfo {
    private UserProfileModel user;

    public EBOpenUserInfo(UserProfileModel user){
        this.user = user;
    }

    public UserProfileModel getUser() {
        return user;
    }
}
