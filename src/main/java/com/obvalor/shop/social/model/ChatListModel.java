/*
 * Pairs paging data with a list of chat rooms parsed from one server JSON object. parseJSON hands
 * the whole object to PageModel for paging and the "data" array to ChatRoomModel.parseArray for
 * the rooms.
 */
package com.obvalor.shop.social.model;

import com.obvalor.shop.home.model.PageModel;

import java.util.List;

import org.json.JSONObject;

public class ChatListModel {
    private PageModel pageModel;
    private List<ChatRoomModel> rooms;

    public ChatListModel() {

    }

    public ChatListModel(PageModel pageModel, List<ChatRoomModel> rooms) {
        this.pageModel = pageModel;
        this.rooms = rooms;
    }

    /**
     * No null check is made, so the caller must pass a non-null object. Paging fields are read
     * from the same top-level object that holds "data".
     */
    public static ChatListModel parseJSON(JSONObject json) {

        ChatListModel chatList = new ChatListModel();
        chatList.setPageModel(PageModel.parseJSON(json));
        chatList.setRooms(ChatRoomModel.parseArray(json.optJSONArray("data")));
        return chatList;

    }

    public  PageModel getPageModel() {
        return pageModel;
    }

    public void setPageModel(PageModel pageModel) {
        this.pageModel = pageModel;
    }

    public List<ChatRoomModel> getRooms() {
        return rooms;
    }

    public void setRooms(List<ChatRoomModel> rooms) {
        this.rooms = rooms;
    }

}
