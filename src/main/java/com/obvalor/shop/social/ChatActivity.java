/*
 * Runs one chat room screen with ChatKit. It loads history page by page from SocialLoader and
 * sends text and image messages over HTTP. After the first page load it opens a WebSocket for live
 * messages, and it also takes messages posted on the EventBus. History fills the shared messages
 * list and the adapter, while new messages go only into the adapter through addToStart. The
 * pageModel from the latest page load drives paging. The destroyed flag and the single socket
 * field make sure the socket is opened at most once and never after the screen is torn down.
 */
package com.obvalor.shop.social;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.stfalcon.chatkit.utils.DateFormatter;
import com.tangxiaolv.telegramgallery.GalleryActivity;
import com.tangxiaolv.telegramgallery.GalleryConfig;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.events.EBClosedScreen;
import com.obvalor.shop.events.EBMessageArrived;
import com.obvalor.shop.events.EBOpenUserInfo;
import com.obvalor.shop.guide.MainStoreDetailActivity;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.model.PageModel;
import com.obvalor.shop.social.loader.SocialLoader;
import com.obvalor.shop.social.messageviewholders.CustomIncomingImageMessageViewHolder;
import com.obvalor.shop.social.messageviewholders.CustomIncomingTextMessageViewHolder;
import com.obvalor.shop.social.messageviewholders.CustomOutcomingImageMessageViewHolder;
import com.obvalor.shop.social.messageviewholders.CustomOutcomingTextMessageViewHolder;
import com.obvalor.shop.social.model.ChatRoomModel;
import com.obvalor.shop.social.model.MessageModel;
import com.obvalor.shop.utils.EventBusUtil;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.StringUtil;
import com.obvalor.shop.utils.UploadUtil;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ChatActivity extends AppCompatActivity
        implements MessageInput.InputListener,
        MessageInput.AttachmentsListener,
        MessagesListAdapter.OnLoadMoreListener, DateFormatter.Formatter, EasyPermissions.PermissionCallbacks {
    /**
     * Intent extra keys the caller uses to pass the room id, the room name shown as a provisional
     * title, and an optional text sent once after history loads.
     */
    public static final String ROOM_ID = "room_id";
    public static final String ROOM_NAME = "room_name";
    public static final String INIT_MSG = "INITAL_MSG";
    protected MessagesList messagesList;
    protected MessagesListAdapter<MessageModel> messagesAdapter;
    protected MessageInput messageInput;
    protected TextView titleTxt;
    /**
     * Only the fetched history pages are kept here; messages added later through addToStart go to
     * the adapter alone, so index 0 is the newest message of the first loaded page.
     */
    private List<MessageModel> messages;
    private SocialLoader loader;
    /**
     * Paging info from the most recent getChatMessage response; it is null until the first page
     * arrives, which onLoadMore checks for.
     */
    private PageModel pageModel;
    private long roomId = 0;
    private String roomName = "";
    private String initMsg = "";
    private WebSocketClient mWebSocketClient;
    private ChatRoomModel roomModel;
    /**
     * Set in onDestroy so that a page-load callback arriving later does not open a new socket.
     */
    private boolean destroyed = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the extras are missing, roomId stays 0 and roomName stays empty, and both loads below
        // still run with those values.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        EventBusUtil.register(this);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            roomId = bundle.getLong(ROOM_ID);
            roomName = bundle.getString(ROOM_NAME);
            initMsg = bundle.getString(INIT_MSG);
            Logger.d("roomId===" + roomId + "\nroomName=" + roomName);
        }
        // initUI must run before the loads start, because their callbacks write to titleTxt and
        // messagesAdapter.
        initUI();
        loader = new SocialLoader(this);
        getChatMessage(roomId, 1);
        getChatDetail(roomId);
        uploadUtil = new UploadUtil(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The in-chat flag is true only while this screen is in the foreground, and is cleared
        // again in onPause.
        SharedPrefs.setIsInchat(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPrefs.setIsInchat(this, false);
    }

    private void initUI() {
        titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(roomName);
        findViewById(R.id.back_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Other screens are told that the chat closed before it finishes, with a
                        // slide-out animation to match.
                        EventBus.getDefault().post(EBClosedScreen.CHAT);
                        finish();
                        overridePendingTransition(R.anim.slide_from_left,
                                R.anim.slide_to_right);
                    }
                });
        findViewById(R.id.right_btn)
                .setVisibility(View.INVISIBLE);

        messages = new ArrayList<>();
        messagesList = (MessagesList) findViewById(R.id.messagesList);
        messageInput = (MessageInput) findViewById(R.id.input);
        messageInput.setInputListener(this);
        messageInput.setAttachmentsListener(this);
        messageInput.setPadding(10, 5, 10, 5);
        initAdapter();
    }

    /**
     * Request codes that onActivityResult uses to tell camera results from gallery results.
     */
    static final int REQUEST_CAMERA = 100;
    static final int REQUEST_GALLERY = 200;

    private void initAdapter() {
        // The adapter is given this user's id as its sender id, which ChatKit compares with each
        // message's author to choose the outgoing or incoming holders configured below.
        long uid = SharedPrefs.getMyID(this);
        ImageLoader imageLoader = new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url) {
                Glide.with(getApplicationContext()).load("" + url).into(imageView);
            }
        };

        MessageHolders holdersConfig = new MessageHolders()
                .setIncomingTextConfig(
                        CustomIncomingTextMessageViewHolder.class,
                        R.layout.item_custom_incoming_text_message)
                .setIncomingImageConfig(
                        CustomIncomingImageMessageViewHolder.class,
                        R.layout.item_custom_incoming_image_message)
                .setOutcomingTextConfig(
                        CustomOutcomingTextMessageViewHolder.class,
                        R.layout.item_custom_outcoming_text_message)
                .setOutcomingImageConfig(
                        CustomOutcomingImageMessageViewHolder.class,
                        R.layout.item_custom_outcoming_image_message);
        messagesAdapter = new MessagesListAdapter<>(Long.toString(uid), holdersConfig, imageLoader);
        messagesAdapter.setLoadMoreListener(this);
        messagesAdapter.setOnMessageClickListener(new MessagesListAdapter.OnMessageClickListener<MessageModel>() {
            @Override
            public void onMessageClick(MessageModel message) {
                // Type "2" is the type postImage sends, so only image messages open the
                // full-screen viewer; text messages ignore clicks.
                if (message.getType().equals("2")) {
                    Intent intent = new Intent(getApplicationContext(), ImageFullScreenActivity.class);
                    intent.putExtra("IMAGE_URL", message.getImageUrl());
                    startActivity(intent);
                }
            }
        });

        messagesAdapter.setDateHeadersFormatter(this);
        messagesList.setAdapter(messagesAdapter);
    }


    /**
     * Page 1 replaces the local list, and later pages append to it. addToEnd places each page
     * after the older end of ChatKit's list, so older history shows above what is already there.
     */
    private void fetchSuccess(List<MessageModel> msgList) {
        if (pageModel.getCurrent_page() == 1) {
            messages.clear();
        }
        messages.addAll(msgList);
        messagesAdapter.addToEnd(msgList, false);
    }


    private void getChatMessage(long roomId, int page) {
        loader.getChatMessage(roomId, page, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject message) {
                try {
                    // pageModel is assigned before fetchSuccess, which reads its current page to
                    // decide whether to clear the list.
                    pageModel = PageModel.parseJSON(message);
                    JSONArray array = message.optJSONArray("data");
                    List<MessageModel> msgList = MessageModel.parseArray(array);
                    fetchSuccess(msgList);
                    // This is called after every successful page, and the null check inside
                    // connectWebSocket limits it to one client.
                    connectWebSocket();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This check sits outside the try, so the initial text is sent even if parsing
                // failed. Nulling the field before sending makes later page loads skip it.
                if (initMsg != null && !initMsg.isEmpty()) {
                    //send the initial message to server, only once
                    String firstMsg = initMsg;
                    initMsg = null;
                    sendMessage(firstMsg);
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.d("error=" + error);
            }
        });
    }

    private void getChatDetail(long roomId) {
        loader.getChatDetail(roomId, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject msg) {
                roomModel = ChatRoomModel.parseJSON(msg.optJSONObject("room"));
                // Room type "1" takes the room's own name. Any other type uses the first member's
                // name, or a name derived from the phone number when that name is null, empty or
                // the literal text "null". With no members, roomName stays.
                if (roomModel.getType().equals("1")) {
                    titleTxt.setText(roomModel.getName());
                } else {
                    //otherwise use the first user's name as title
                    if (roomModel.getUsers().size() > 0) {
                        String user_name = roomModel.getUsers().get(0).getName();
                        if (user_name != null && !user_name.isEmpty() && !user_name.equals("null")) {
                            titleTxt.setText(user_name);
                        } else {
                            titleTxt.setText(StringUtil.getNameFromPhone(roomModel.getUsers().get(0).getPhone_number()));
                        }
                    }
                }

            }

            @Override
            public void onFailure(String error) {
                Logger.d("error=" + error);
            }
        });
    }

    private void sendMessage(String text) {
        loader.sendMessage(roomId, text, "1", new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject msg) {
                MessageModel rm = MessageModel.parseJSON(msg.optJSONObject("message"));
                Logger.d("msg=" + msg);
                // The server's message is added at the newest end unless its id equals the newest
                // entry of the loaded history, for example when the socket or an event already
                // produced that same record.
                if (messages.size() == 0 || (messages.size() > 0 && !messages.get(0).get_id().equals(rm.get_id()))) {
                    Logger.d("add=" + rm.get_id());
                    messagesAdapter.addToStart(rm, true);
                }
            }

            @Override
            public void onFailure(String error) {
                //TODO send fail
                Logger.d("send_message_fail");
            }
        });
    }

    private String selectedPhoto;
    private UploadUtil uploadUtil;
    private File filePathImageCamera;

    /**
     * The upload runs on a new thread, and both result callbacks go back to the UI thread because
     * postImage and the Toast touch views. selectedPhoto must be set before this is called.
     */
    private void sendImage() {
        //upload image first and then post its url
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The room id is passed as a string to the upload helper together with the chosen
                // local path.
                uploadUtil.uploadFile(UploadUtil.UploadType.PROFILE, roomId + "", selectedPhoto, new UploadUtil.UploadSingleListener() {
                    @Override
                    public void onSingleSuccess(final String url) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                postImage(url);
                            }
                        });
                    }

                    @Override
                    public void onSingleFailure(final String errorMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ChatActivity.this, R.string.upload_img_fail, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    private void postImage(String imgUrl) {
        // Type "2" marks an image message; the uploaded URL is sent as the content, and the result
        // is added with the same id check as text messages.
        loader.sendImageMessage1(roomId, imgUrl, "2", new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject msg) {
                MessageModel rm = MessageModel.parseJSON(msg.optJSONObject("message"));
                if (messages.size() == 0 || (messages.size() > 0 && !messages.get(0).get_id().equals(rm.get_id()))) {
                    messagesAdapter.addToStart(rm, true);
                }
            }

            @Override
            public void onFailure(String error) {
                //TODO send fail
                Logger.d("send_message_fail");
                Toast.makeText(ChatActivity.this, R.string.fail, Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void connectWebSocket() {
        // If this returns early, no second client is built. So only the first page load that
        // reaches here connects, and none does after onDestroy.
        if (mWebSocketClient != null || destroyed) {
            //already connected by an earlier page load, or the screen is gone
            return;
        }
        URI uri;
        try {
            // The endpoint can be overridden through the shop.chat.ws system property; without it,
            // a fixed default URI is used. A malformed value leaves the screen without live
            // updates.
            uri = new URI(System.getProperty("shop.chat.ws", "ws://203.0.113.8:3000"));
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }

        mWebSocketClient = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                Logger.d("Websocket Opened");
                // The greeting is sent once per open and names the device maker and model.
                mWebSocketClient.send("Hello from " + Build.MANUFACTURER + " " + Build.MODEL);
            }

            @Override
            public void onMessage(String s) {
                Logger.json(s);
                // Socket callbacks run off the main thread, so the parsed JSON is handed to the UI
                // thread before the adapter is touched. Text that is not valid JSON is dropped.
                try {
                    final JSONObject jsonObject = new JSONObject(s);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fetchSocketMsgSuccess(jsonObject);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClose(int i, String s, boolean b) {
                Logger.d("Websocket Closed " + s);
            }

            @Override
            public void onError(Exception e) {
                Logger.d("Websocket Error " + e.getMessage());
            }
        };
        Logger.d("lost_timeout=" + mWebSocketClient.getConnectionLostTimeout());
        // In Java-WebSocket a value of zero or less turns off the lost-connection check, so a
        // silent drop is not detected by pings.
        mWebSocketClient.setConnectionLostTimeout(-1);
        mWebSocketClient.connect();
    }

    private void fetchSocketMsgSuccess(JSONObject message) {
        Logger.e("fetchSocketMsgSuccess-----");
        Logger.json(message.toString());
        String action = message.optString("action");
        long room_id = message.optLong("room");
        // Only "chat" actions for this room are shown. optLong returns 0 when "room" is missing,
        // which matches only when roomId is also 0.
        if (action.equals("chat") && room_id == roomId) {
            //receive message
            MessageModel mm = MessageModel.parseJSON(message.optJSONObject("message"));
            // The user's own messages are skipped here because sendMessage and postImage already
            // add them from the HTTP response.
            if (mm.getUser_id() != SharedPrefs.getMyID(this)) {
                //message of others
                messagesAdapter.addToStart(mm, true);
            }
        }
    }

    private void selectImage() {
        final CharSequence[] items = {"拍 照", "相 册"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("添加照片");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The two dialog items lead to the camera and the gallery picker, in that order; a
                // tap elsewhere closes the dialog with no action.
                if (items[item].equals("拍 照")) {
                    cameraIntent();
                } else if (items[item].equals("相 册")) {
                    galleryIntent();
                }
            }
        });
        builder.show();

    }

    private void cameraIntent() {
        // The timestamp in the file name gives each capture a separate file in the public Pictures
        // folder, so an earlier photo is not overwritten.
        String currentDateandTime = android.text.format.DateFormat.format("yyyy-MM-dd_HHmmss", new java.util.Date()).toString();
        filePathImageCamera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), currentDateandTime + "camera.jpg");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The camera writes the full image to a content URI from FileProvider. This authority must
        // match a provider declared for the app, or getUriForFile throws.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.obvalor.shop.provider", filePathImageCamera));
        startActivityForResult(cameraIntent, REQUEST_CAMERA);

    }

    private void galleryIntent() {
        // The gallery picker is limited to one photo, which onActivityResult reads back from its
        // "PHOTOS" extra.
        GalleryActivity.openActivity(this, REQUEST_GALLERY, new GalleryConfig.Build()
                .singlePhoto(true)
                .build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored, and so is a camera result whose target file was not
        // created.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                if (filePathImageCamera != null && filePathImageCamera.exists()) {
                    selectedPhoto = filePathImageCamera.getAbsolutePath();
                    sendImage();
                }
            } else if (requestCode == REQUEST_GALLERY) {
                // Only the first returned path is used, matching the single-photo setting of
                // galleryIntent.
                List<String> path = (List<String>) data.getSerializableExtra("PHOTOS");
                if (path.size() > 0) {
                    selectedPhoto = path.get(0);
                    Logger.d("gallery_uri=" + selectedPhoto);
                    sendImage();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus callbacks reaching a finished screen. The flag is set
        // before the close so that no new client can replace the one being closed.
        EventBusUtil.unregister(this);
        destroyed = true;
        if (mWebSocketClient != null) {
            mWebSocketClient.close();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are passed to EasyPermissions, which calls the granted/denied
        // callbacks below and reruns the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    static final int REQUEST_PERMISSION = 300;

    /**
     * If camera and storage access are already granted, the picker opens at once. Otherwise the
     * system prompt is shown, and once all are granted EasyPermissions calls this method again,
     * reaching selectImage.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION)
    private void requestPermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_required),
                    REQUEST_PERMISSION, perms);
        } else {
            selectImage();
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The picker is opened by the annotated requestPermissions once both are granted.
        if (perms.contains(Manifest.permission.CAMERA) && perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger.d("Camera and storage permissions granted");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denial only writes a log entry, so the picker simply does not open; camera is checked
        // first when both are denied.
        if (perms.contains(Manifest.permission.CAMERA)) {
            Logger.d("You need CAMERA permission for uploading photo");
        } else if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger.d("You need this READ_EXTERNAL_STORAGE for uploading photo");
        }
    }

    @Override
    public void onAddAttachments() {
        //image picker
        Logger.d("attached_click---");
        // The attachment button never opens the picker directly; it always goes through the
        // permission check.
        requestPermissions();
    }

    @Override
    public boolean onSubmit(CharSequence input) {
        // The typed text is sent as is, and the bubble appears only after the server reply comes
        // back in sendMessage. The field is cleared here directly, so false is returned.
        sendMessage(input.toString());
        messageInput.getInputEditText().setText("");
        return false;
    }

    @Override
    public void onLoadMore(int page, int totalCount) {
        Logger.d("load_more=" + page + "\n total= " + totalCount);
        // The next page is requested only when more pages remain. For example, with current page 2
        // of 5, page 3 is fetched; on the last page, or before any page has loaded, nothing
        // happens.
        if (pageModel != null) {
            if (pageModel.getCurrent_page() < pageModel.getLast_page()) {
                getChatMessage(roomId, pageModel.getCurrent_page() + 1);
            }
        }
    }

    @Override
    public String format(Date date) {
        // The date header pattern puts the AM/PM marker before the 12-hour hour, after a two-digit
        // year, month and day.
        return DateFormatter.format(date, "yy.MM.dd. ah:mm");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArrivedMessage(EBMessageArrived message) {
        Logger.d("chat_activity__message_received---");
        long uid = SharedPrefs.getMyID(this);
        // This event path uses the same room and author filters as the socket path, and also skips
        // events flagged as clicked.
        if (message.getRoomId() == roomId && message.getMessageModel().getUser_id() != uid && !message.isClicked()) {
            MessageModel mm = message.getMessageModel();
            messagesAdapter.addToStart(mm, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBOpenUserInfo eto) {
        //User profile
        UserProfileModel user = eto.getUser();
        // Store owners open their first store's detail page. Other users are serialized with Gson
        // and passed as JSON to the profile screen.
        if (user.isHasStore()) {
            Intent intent = new Intent(ChatActivity.this, MainStoreDetailActivity.class);
            intent.putExtra("STORE_ID", user.getStores().get(0).getStoreId());
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else {
            Gson gson = new Gson();
            String json = gson.toJson(user);
            Intent intent = new Intent(ChatActivity.this, UserInfoActivity.class);
            intent.putExtra("USER_INFO", json);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
    }
}
