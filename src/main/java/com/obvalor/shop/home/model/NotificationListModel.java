package com.obvalor.shop.home.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The notifications shown together in the home feed's ad strip. A new instance holds an empty
 * list.
 */
public class NotificationListModel {

    private List<NotificationModel> notifications;

    public NotificationListModel() {
        this.notifications = new ArrayList<>();
    }

    /**
     * A null array gives an instance with an empty list.
     */
    public static NotificationListModel parseArray(JSONArray array) {
        NotificationListModel model = new NotificationListModel();
        model.setNotifications(NotificationModel.parseArray(array));
        return model;
    }

    public List<NotificationModel> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<NotificationModel> notifications) {
        this.notifications = notifications;
    }
}
