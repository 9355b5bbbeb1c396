/*
 * Drives the chat screen for one support ticket. It reads the ticket id and finished flag from the
 * launching intent, loads the ticket's history through HelpLoader into a ChatKit adapter, and adds
 * each newer entry at the newest end. Typed text goes out through the loader, and the server's
 * echo is shown as an outgoing message; replies from support arrive as EventBus events and are
 * kept only when their ticket id matches. Attaching a photo runs in order: permission check,
 * camera or gallery chooser, background upload, then posting the returned path as an image
 * message. The chosen photo path passes from the result handler to the upload thread through a
 * field.
 */
package com.obvalor.shop.account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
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
import com.obvalor.shop.account.loader.HelpLoader;
import com.obvalor.shop.account.model.TicketMsgModel;
import com.obvalor.shop.account.model.TicketUserModel;
import com.obvalor.shop.account.ticket_message_holder.TicketIncomingImageMsgHolder;
import com.obvalor.shop.account.ticket_message_holder.TicketIncomingTextMsgHolder;
import com.obvalor.shop.account.ticket_message_holder.TicketOutcomingImageMsgHolder;
import com.obvalor.shop.account.ticket_message_holder.TicketOutcomingTextMsgHolder;
import com.obvalor.shop.events.EBClosedScreen;
import com.obvalor.shop.events.EBSupportArrived;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.utils.EventBusUtil;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.UploadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.client.WebSocketClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity is its own listener for text input, the attach button, paging, date headers and
 * permission results, so these callbacks share the fields below.
 */
public class ConversationActivity extends AppCompatActivity implements
        MessageInput.InputListener,
        MessageInput.AttachmentsListener,
        MessagesListAdapter.OnLoadMoreListener,
        DateFormatter.Formatter, EasyPermissions.PermissionCallbacks {

    /**
     * If extras are present but a key is missing, the Bundle getters fall back to 0 and false, so
     * ticketId stays 0 and the ticket counts as open.
     */
    public static final String TICKET_ID = "room_id";
    public static final String TICKET_STATUS = "ticket_status";
    /**
     * Request codes let onActivityResult and the permission callback tell the camera, gallery and
     * permission flows apart.
     */
    static final int REQUEST_CAMERA = 100;
    static final int REQUEST_GALLERY = 200;
    static final int REQUEST_PERMISSION = 300;
    /**
     * This is set before the camera starts so the result handler can find the file the camera
     * wrote.
     */
    private File filePathImageCamera;
    protected TextView titleTxt;
    protected MessagesList messagesList;
    protected MessagesListAdapter<TicketMsgModel> messagesAdapter;
    protected MessageInput messageInput;
    private WebSocketClient mWebSocketClient;
    private HelpLoader loader;
    private long ticketId = 0;
    private boolean isFinished = false;
    private List<TicketMsgModel> messages;
    // upload image part
    private UploadUtil uploadUtil;
    /**
     * This is written on the UI thread in onActivityResult just before sendImage starts the thread
     * that reads it, so each upload sees the path chosen for it.
     */
    private String selectedPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        // Registration lasts until onDestroy, so support events are still delivered while the
        // screen is paused.
        EventBusUtil.register(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ticketId = extras.getLong(TICKET_ID);
            isFinished = extras.getBoolean(TICKET_STATUS);
            Logger.d("ticketId===" + ticketId);
        }
        // initUI has to run before getMessages because the load callback writes into messages and
        // messagesAdapter, which initUI creates.
        initUI();
        loader = new HelpLoader(this);
        getMessages();
        uploadUtil = new UploadUtil(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is true only between onResume and onPause, so it marks whether this screen is
        // in the foreground.
        SharedPrefs.setInHelpCenter(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPrefs.setInHelpCenter(this, false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    private void initUI() {
        titleTxt = findViewById(R.id.title_txt);
        titleTxt.setText(R.string.my_help_manage);
        findViewById(R.id.back_btn).setOnClickListener(view -> {
            // The close event is posted before finish so subscribers hear it while this activity
            // still exists.
            EventBus.getDefault().post(EBClosedScreen.CHAT);
            this.finish();
            this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        });
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);

        messages = new ArrayList<>();
        this.messagesList = findViewById(R.id.messagesList);
        this.messageInput = findViewById(R.id.input);
        this.messageInput.setInputListener(this);
        this.messageInput.setAttachmentsListener(this);
        this.messageInput.setPadding(10, 5, 10, 5);
        initAdapter();
        // For a finished ticket the edit text cannot take focus, so nothing new can be typed. The
        // attach button is not disabled by this.
        if (isFinished) {
            messageInput.getInputEditText().setFocusable(false);
        }
    }

    private void initAdapter() {
        SharedPrefs.getMyID(this);
        ImageLoader imageLoader = new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url) {
                // Concatenating with an empty string turns a null url into the text "null" instead
                // of passing null to Glide.
                Glide.with(getApplicationContext()).load("" + url).into(imageView);
            }
        };
        MessageHolders holders = new MessageHolders()
                .setIncomingTextConfig(
                        TicketIncomingTextMsgHolder.class,
                        R.layout.item_custom_incoming_text_message)
                .setIncomingImageConfig(
                        TicketIncomingImageMsgHolder.class,
                        R.layout.item_custom_incoming_image_message)
                .setOutcomingTextConfig(
                        TicketOutcomingTextMsgHolder.class,
                        R.layout.item_custom_outcoming_text_message)
                .setOutcomingImageConfig(
                        TicketOutcomingImageMsgHolder.class,
                        R.layout.item_custom_outcoming_image_message);
        // own messages are marked with sender id "1"
        messagesAdapter = new MessagesListAdapter<>("1", holders, imageLoader);
        // Date headers are built by this activity's format method.
        messagesAdapter.setDateHeadersFormatter(this);
        messagesList.setAdapter(messagesAdapter);
    }

    private void getMessages() {
        loader.getMessages(ticketId, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A parse failure is only logged, and in that case neither the local list nor
                    // the adapter gets any history.
                    JSONArray messageArray = response.optJSONArray("conversations");
                    List<TicketMsgModel> arrays = TicketMsgModel.parseArray(messageArray);
                    messages.addAll(arrays);
                    // The true argument asks the adapter to reverse the batch before appending it
                    // to the older end of the list.
                    messagesAdapter.addToEnd(arrays, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
            }
        });
    }

    private void sendMessage(String text) {
        // The third argument marks the entry as text. postImage sends "2" in the same position for
        // images.
        loader.sendMessage(ticketId, text, 1, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                TicketMsgModel ticketMsgModel = TicketMsgModel.parseJSON(response.optJSONObject("conversation"));
                // The server entry is given sender id "1" so the adapter draws it with the
                // outgoing holders, whatever sender it carried.
                ticketMsgModel.setUser(new TicketUserModel("1", "", ""));
                messagesAdapter.addToStart(ticketMsgModel, true);
            }

            @Override
            public void onFailure(String error) {
                Logger.d("error=" + error);
                Toast.makeText(getApplicationContext(), R.string.fail, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onSubmit(CharSequence input) {
        // The input is cleared at once, before the server answers. A failed send only shows a
        // toast, and the typed text is lost.
        sendMessage(input.toString());
        messageInput.getInputEditText().setText("");
        return true;
    }

    @Override
    public String format(Date date) {
        // The pattern gives a two-digit year, month and day, then the am/pm marker, an unpadded
        // 12-hour hour and two-digit minutes.
        return DateFormatter.format(date, "yy.MM.dd. ah:mm");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArrivedMessage(EBSupportArrived msg) {
        Logger.d("support_activity__message_received---");
        // Events for other tickets are dropped, so one subscription works no matter which ticket
        // is open.
        if (msg.getTicketMst().getTicket_id() == ticketId) {
            TicketMsgModel msgModel = msg.getTicketMst();
            messagesAdapter.addToStart(msgModel, true);
        }
    }

    private void sendImage() {
        // The upload runs off the UI thread. Its callbacks hop back with runOnUiThread because
        // postImage and Toast touch the UI and the adapter.
        Thread uploadImageProfileTh = new Thread(new Runnable() {
            @Override
            public void run() {
                // The ticket id is passed as a string together with the PROFILE upload type.
                uploadUtil.uploadFile(UploadUtil.UploadType.PROFILE, ticketId + "", selectedPhoto, new UploadUtil.UploadSingleListener() {
                    @Override
                    public void onSingleSuccess(final String imagePath) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                postImage(imagePath);
                            }
                        });
                    }

                    @Override
                    public void onSingleFailure(String result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ConversationActivity.this, R.string.upload_img_fail, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
        uploadImageProfileTh.start();
    }

    private void postImage(String imagePath) {
        // The path returned by the upload is sent as an image entry. The reply is handled like a
        // sent text, with sender id "1" forced.
        loader.sendImageMessage(ticketId, imagePath, "2", new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                TicketMsgModel ticketMsgModel = TicketMsgModel.parseJSON(response.optJSONObject("conversation"));
                ticketMsgModel.setUser(new TicketUserModel("1", "", ""));
                messagesAdapter.addToStart(ticketMsgModel, true);
            }

            @Override
            public void onFailure(String error) {
                Logger.d("error=" + error);
                Toast.makeText(getApplicationContext(), R.string.fail, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void selectImage() {
        final CharSequence[] items = {"拍 照", "相 册"};
        final CharSequence[] finalItems = items;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("添加照片");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The clicked label is matched against the same literals shown in the list: the
                // first opens the camera, the second the gallery. Dismissing the dialog does
                // nothing.
                if (finalItems[which].equals("拍 照")) {
                    cameraIntent();
                } else if (finalItems[which].equals("相 册")) {
                    galleryIntent();
                }
            }
        });
        builder.show();
    }

    private void cameraIntent() {
        // A timestamp prefix keeps each capture in its own file under the public Pictures folder.
        String timeStamp = DateFormat.format("yyyy-MM-dd_HHmmss", new Date()).toString();
        filePathImageCamera = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), (timeStamp + "camera.jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // FileProvider only grants the camera app write access if this authority matches a
        // provider declared in the manifest.
        Uri uri = FileProvider.getUriForFile(this, "com.obvalor.shop.provider", filePathImageCamera);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // With EXTRA_OUTPUT set, the camera writes the full image to that uri, so the result is
        // read from filePathImageCamera rather than from the returned intent.
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void galleryIntent() {
        GalleryActivity.openActivity(this, REQUEST_GALLERY, new GalleryConfig.Build().singlePhoto(true).build());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers return other codes and are ignored, so no upload starts.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // The existence check skips the upload when the camera returned OK but no file was
                // written.
                if (filePathImageCamera != null && filePathImageCamera.exists()) {
                    selectedPhoto = filePathImageCamera.getAbsolutePath();
                    sendImage();
                }
            } else if (requestCode == REQUEST_GALLERY) {
                // The gallery returns its picks as a serializable list under "PHOTOS". Only the
                // first is used, and an empty list sends nothing.
                List<String> photos = (List<String>) data.getSerializableExtra("PHOTOS");
                if (photos.size() > 0) {
                    selectedPhoto = photos.get(0);
                    Logger.d("gallery_uri=" + selectedPhoto);
                    sendImage();
                }
            }
        }
    }

    /**
     * Forwarding the raw result is what lets EasyPermissions call the callbacks below and re-run
     * requestPermissions through its annotation.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Once every permission asked for under REQUEST_PERMISSION is granted, EasyPermissions calls
     * this method again. hasPermissions then passes and the chooser opens, so the attach flow
     * resumes without another tap.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION)
    private void requestPermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.permission_required),
                    REQUEST_PERMISSION, perms);
        } else {
            // Already have permission
            selectImage();
        }
    }

    /**
     * This only logs, and only when both permissions are in the granted list. Opening the chooser
     * is left to the annotated method.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Some permissions have been granted
        if (perms.contains(Manifest.permission.CAMERA) && perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The picker is opened by requestPermissions through @AfterPermissionGranted.
            Logger.d("attach permissions granted");
        }
    }

    /**
     * A denial only logs, and the attach request ends without opening the chooser.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Some permissions have been denied
        if (perms.contains(Manifest.permission.CAMERA)) {
            Logger.d("You need CAMERA permission for uploading photo");
        } else if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger.d("You need this READ_EXTERNAL_STORAGE for uploading photo");
        }
    }

    @Override
    public void onAddAttachments() {
        Logger.d("attached_click---");
        // Every attach tap goes through the permission check first, so the chooser never opens
        // without camera and storage access.
        requestPermissions();
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        Logger.d("load_more=" + page + "\n total= " + totalItemsCount);
    }
}
