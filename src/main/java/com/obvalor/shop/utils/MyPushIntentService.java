/*
 * Turns Umeng push messages into local notifications, app events and session changes. onMessage
 * stores the delivery context in contextPush, parses the JSON body into a UMessage and picks a
 * branch by the "type" entry of its extra map: chat, order, support, new_item, payment, logout, or
 * a plain notification when the extra map is absent or empty. The chat and support branches first
 * post an EventBus event so open screens can update, then notify only if the matching screen is
 * not in front. Each show method builds a notification in two ways: with a notification channel on
 * Android 8.0 (API 26) and later, and with the older builder and a large icon below that. The
 * logout branch asks the server whether the stored token is still valid and clears the session
 * only if that check fails.
 */
package com.obvalor.shop.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.orhanobut.logger.Logger;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;
import com.obvalor.shop.PaiShopApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.loader.ProfileLoader;
import com.obvalor.shop.account.model.TicketMsgModel;
import com.obvalor.shop.events.EBMessageArrived;
import com.obvalor.shop.events.EBSuccessRegister;
import com.obvalor.shop.events.EBSupportArrived;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.main.MainActivity;
import com.obvalor.shop.social.model.MessageModel;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push receiver run by the Umeng SDK, which calls onMessage once for each delivered message; all
 * work happens in that call or in the callback it starts.
 */
public class MyPushIntentService extends UmengMessageService {

    private static final String TAG = MyPushIntentService.class.getName();
    /**
     * Context from the latest onMessage call; the API 26+ branches of the show methods read it, so
     * they work only after onMessage has set it.
     */
    public Context contextPush;

    /**
     * Control returns without a notification for any type string that matches none of the
     * branches.
     */
    @Override
    public void onMessage(Context context, Intent intent) {
        // Any exception not caught further in, such as a body that is not valid JSON or an id
        // string that Long.valueOf or Integer.valueOf cannot parse, ends handling of this push in
        // the empty outer catch, so nothing is shown or posted.
        try {
            // Stored before any branch runs, because the show methods and the later token callback
            // read this field rather than taking the context as a parameter.
            contextPush = context;

            // The SDK sends the whole message as a JSON string in the "body" extra; UMessage
            // parses it into title, text, custom and the extra map used below.
            String message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));

            // The raw body and the custom field are both logged, framed by dashed lines, so one
            // push reads as a single block in the log.
            Logger.e("----------");
            Logger.json(message);
            Logger.json(msg.custom);
            Logger.d("title=" + msg.title);
            Logger.d("text=" + msg.text);
            Logger.e("----------");

            // Starts empty and is replaced by the "type" value once a non-empty extra map is
            // present.
            String message_type = "";
            // An absent or empty extra map means the push has no routing data, so only title and
            // text are shown, with no tap target.
            if (msg.extra == null || msg.extra.isEmpty()) {
                showUmengNotification(msg);
            } else {
                // If the map has entries but no "type" key, this is null, the equals call below
                // throws, and the outer catch ends handling.
                message_type = msg.extra.get("type");
                Logger.d("message_type=" + message_type);
                // Chat: the extra map carries an unread count in "badge" and the chat message as a
                // JSON string in "message".
                if (message_type.equals("chat")) {
                    try {
                        // A missing or non-numeric badge throws NumberFormatException, which the
                        // inner JSONException catch does not handle, so the outer catch ends
                        // handling before any event is posted.
                        int badge = Integer.valueOf(msg.extra.get("badge"));
                        // A string that is not valid JSON throws JSONException here, which the
                        // inner catch absorbs, so neither the event nor the notification happens.
                        JSONObject object = new JSONObject(msg.extra.get("message"));
                        Logger.json(object.toString());

                        // optLong is used only for this log line and yields 0 when "room_id" is
                        // missing; the getLong call below throws in that case and stops the
                        // branch.
                        Logger.d("type==" + message_type + "\nmessage=" + object.optLong("room_id"));

                        // The event is marked not clicked, which separates a push arrival from the
                        // event raised when the user taps the notification and MainActivity opens
                        // the room.
                        EBMessageArrived ebMessageArrived = new EBMessageArrived();
                        ebMessageArrived.setClicked(false);
                        ebMessageArrived.setRoomId(object.getLong("room_id"));
                        ebMessageArrived.setMessageModel(MessageModel.parseJSON(object));

                        // Posted every time, whether or not a notification follows, so a chat
                        // screen that is already open can add the message at once.
                        EventBus.getDefault().post(ebMessageArrived);

                        // When a chat screen is in front the user already sees the message, so the
                        // notification, the stored badge and the launcher badge are all skipped.
                        if (!SharedPrefs.isInChat(getApplicationContext())) {
                            // show notification
                            showChatNotification(ebMessageArrived.getMessageModel(), ebMessageArrived.getRoomId(), msg);
                            // The count is saved and then drawn on the launcher icon; it replaces
                            // any earlier value rather than adding to it.
                            SharedPrefs.setBadge(context,badge);
                            ShortcutBadger.applyCount(context, badge);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (message_type.equals("order")) {
                    long order_id;
                    // The order id comes as a decimal string under "order"; it becomes the tap
                    // extra and, cast to int, the PendingIntent request code.
                    order_id = Long.valueOf(msg.extra.get("order"));
                    showOrderNotification(order_id, msg);
                } else if (message_type.equals("support")) {
                    try {
                        // The support payload is a JSON string under "conversation"; a parse error
                        // is caught below and nothing is posted or shown.
                        JSONObject conversation = new JSONObject(msg.extra.get("conversation"));


                        Logger.json(conversation.toString());

                        EBSupportArrived ebSupportArrived = new EBSupportArrived();
                        // The parsed ticket message travels in the event, and
                        // showSupportNotification later reads its ticket id from that same event.
                        ebSupportArrived.setTicketMst(TicketMsgModel.parseJSON(conversation));
                        // As with chat, the event is posted first so an open help center view
                        // updates whether or not a notification follows.
                        EventBus.getDefault().post(ebSupportArrived);
                        // No notification while the help center is in front, because the user
                        // already sees the new reply there.
                        if (!SharedPrefs.isInHelpCenter(getApplicationContext())) {
                            showSupportNotification(ebSupportArrived,msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (message_type.equals("new_item")) {
                    long product_id;
                    // The product id comes as a decimal string under "item".
                    product_id = Long.valueOf(msg.extra.get("item"));
                    showNewProductNotification(product_id,msg);

                } else if (message_type.equals("payment")) {
                    long payment_id;

                    // The payment id comes as a decimal string under "payment"; an empty or
                    // non-numeric value throws and is absorbed by the outer catch.
                    payment_id = Long.valueOf(msg.extra.get("payment"));
                    Logger.d("push_payment_id=" + payment_id);

                    showPaymentNotification(payment_id,msg);
                }else if (message_type.equals("logout")) {
                    // A logout push does not end the session by itself; checkToken asks the server
                    // first, and the session is cleared only when the token is rejected.
                    checkToken(msg);
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * The check runs only when the user is logged in and the device has internet; otherwise it
     * returns at once and nothing changes. The callback can run after onMessage has returned, so
     * it depends on contextPush still holding a usable context.
     */
    private void checkToken(final UMessage msg) {
        ProfileLoader loader = new ProfileLoader(getApplicationContext());
        if (SharedPrefs.isLoggedIn(getApplicationContext()) && PaiShopApp.hasInternet(getApplicationContext())) {
            // On success the token is still valid, the push is ignored and only a log line is
            // written.
            loader.checkToken(new ResponseCallBack() {
                @Override
                public void onSuccess(JSONObject object) {
                    Logger.d("token_____success_____________________");
                }

                @Override
                public void onFailure(String message) {
                    // The notification is posted before the session data is cleared, so the user
                    // sees why the app logs out.
                    showLogoutNotification(msg);
                    // The token is cleared and the logged-in flag reset, then the LOGOUT event
                    // lets subscribed screens return to a signed-out state.
                    SharedPrefs.setToken(getApplicationContext(), "");
                    SharedPrefs.setLoggedIn(getApplicationContext(), false);
                    EventBus.getDefault().post(EBSuccessRegister.LOGOUT);
                    Logger.e("token______fail_______________________");
                }
            });
        }
    }

    /**
     * Shows a chat notification that opens MainActivity at the given room; the title and text come
     * from the push itself, not from messageModel.
     */
    private void showChatNotification(MessageModel messageModel, long roomID, UMessage msg) {
        // Notification channels exist only from API 26; below that the channel-less builder is
        // used, and that branch adds a large icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) contextPush.getSystemService(Context.NOTIFICATION_SERVICE);
            // Every show method uses this same channel id, name and high importance, so all pushes
            // share one channel the user can mute or configure as a whole.
            String id = "paishop_push";
            String channelName = "push";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Creating a channel that already exists leaves its importance alone, so the repeated
            // call on each push only makes sure the channel exists.
            NotificationChannel notificationChannel = new NotificationChannel(id, channelName, importance);
            // The channel is created only when the manager is not null, but the notify call at the
            // end of this branch does not check for null.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(contextPush, id);
            // White light, 100 ms on and 1500 ms off; auto-cancel removes the notification once it
            // is tapped.
            builder.setSmallIcon(R.mipmap.ic_launcher).setCategory("msg").setWhen(System.currentTimeMillis())
                    .setContentTitle(msg.title)
                    .setContentText(msg.text).setAutoCancel(true)
                    .setLights(Color.rgb(255, 255, 255), 100, 1500);

            // Sound follows the app's own notification setting; when it is off the notification is
            // shown without the default notification sound.
            if (SharedPrefs.enabledNotification(contextPush)) {
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }

            Intent intent = new Intent(contextPush, MainActivity.class);
            // REORDER_TO_FRONT brings a running MainActivity forward instead of starting a second
            // copy, and the action string tells it to open a chat room.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setAction("INTENT_ACTION_CHAT");
            intent.putExtra("room_id", roomID);
            // The room id is the request code, so each chat room resolves to its own
            // PendingIntent. FLAG_UPDATE_CURRENT rewrites its extras when a later push for the
            // same room arrives. The other types use different actions, so they get separate
            // PendingIntents.
            PendingIntent pendingIntent = PendingIntent.getActivity(contextPush, (int) roomID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            // The id is the current time in milliseconds cut to its low 32 bits, so each push gets
            // a new entry instead of replacing the last; for example 1700000000000 becomes
            // -807049216.
            notificationManager.notify((int) System.currentTimeMillis(), builder.build());
        } else {
            // Below API 26 no channel is passed; the settings match the other branch, plus a large
            // icon built from the launcher mipmap.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext()).setCategory("msg")
                    .setContentTitle(msg.title)
                    .setContentText(msg.text).setAutoCancel(true).setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(ImageUtil.getBitmapFromDrawable(getApplicationContext(), R.mipmap.ic_launcher))
                    .setWhen(System.currentTimeMillis())
                    .setLights(Color.rgb(255, 255, 255), 100, 1500);

            if (SharedPrefs.enabledNotification(getApplicationContext())) {
                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setAction("INTENT_ACTION_CHAT");
            intent.putExtra("room_id", roomID);
            // The long room id is cut to int for the request code; ids above the int range wrap,
            // for example 4294967301 becomes 5.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) roomID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);

            // Same time-based id as the API 26+ branch, so notifications stack rather than replace
            // each other.
            int NOTIFICATION_ID = (int) System.currentTimeMillis();

            ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, mBuilder.build());
        }
    }

    /**
     * Shows an order notification whose tap opens MainActivity with the order id and an origin
     * marker.
     */
    private void showOrderNotification(long orderId, UMessage msg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) contextPush.getSystemService(Context.NOTIFICATION_SERVICE);
            String id = "paishop_push";
            String channelName = "push";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(id, channelName, importance);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(contextPush, id);
            builder.setSmallIcon(R.mipmap.ic_launcher).setCategory("msg").setWhen(System.currentTimeMillis())
                    .setContentTitle(msg.title)
                    .setContentText(msg.text).setAutoCancel(true)
                    .setLights(Color.rgb(255, 255, 255), 100, 1500);

            if (SharedPrefs.enabledNotification(contextPush)) {
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }

            Intent intent = new Intent(contextPush, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The action selects order handling in MainActivity, and "FROM" with "ORDER_MANAGE"
            // tells it which screen the order was opened from.
            intent.setAction("INTENT_ACTION_ORDER");
            intent.putExtra("ORDER_ID", orderId);
            intent.putExtra("FROM", "ORDER_MANAGE");
            // The order id, cut to int, is the request code, so each order keeps its own
            // PendingIntent and a later push for the same order refreshes its extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(contextPush, (int) orderId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            notificationManager.notify((int) System.currentTimeMillis(), builder.build());
        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext()).setCategory("msg")
                    .setContentTitle(msg.title)
                    .setContentText(msg.text).setAutoCancel(true).setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(ImageUtil.getBitmapFromDrawable(getApplicationContext(), R.mipmap.ic_launcher))
                    .setWhen(System.currentTimeMillis())
                    .setLights(Color.rgb(255, 255, 255), 100, 1500);

            if (SharedPrefs.enabledNotification(getApplicationContext())) {
                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setAction("INTENT_ACTION_ORDER");
            intent.putExtra("ORDER_ID", orderId);
            intent.putExtra("FROM", "ORDER_MANAGE");
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) orderId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);

            int NOTIFICATION_ID = (int) System.currentTimeMillis();

            ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, mBuilder.build());
        }
    }

    /**
     * Shows a support notification whose target is the ticket id taken from the event built in
     * onMessage.
     */
    private void showSupportNotification(EBSupportArrived ebSupportArrived, UMessage msg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) contextPush.getSystemService(Context.NOTIFICATION_SERVICE);
            String id = "paishop_push";
            String channelName = "push";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(id, channelName, importance);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(contextPush, id);
            builder.setSmallIcon(R.mipmap.ic_launcher).setCategory("msg").setWhen(System.currentTimeMillis())
                    .setContentTitle(msg.title)
                    .setContentText(msg.text).setAutoCancel(true)
                    .setLights(Color.rgb(255, 255, 255), 100, 1500);

            if (SharedPrefs.enabledNotification(contextPush)) {
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }

            Intent intent = new Intent(contextPush, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setAction("INTENT_ACTION_SUPPORT");
            // The ticket id is stored under "room_id", the same key chat uses, so MainActivity
            // must read it in the context of the support action.
            intent.putExtra("room_id", ebSupportArrived.getTicketMst().getTicket_id());
            // The ticket id, cut to int, is the request code; a ticket and a chat room with the
            // same number still get separate PendingIntents because their actions differ.
            PendingIntent pendingIntent = PendingIntent.getActivity(contextPush, (int) ebSupportArrived.getTicketMst().getTicket_id(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            notificationManager.notify((int) System.currentTimeMillis(), builder.build());
        } else {
            // Pre-API 26 version of the same notification, built on the application context.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext()).setCategory("msg")
                    .setContentTitle(msg.title)
                    .setContentText(msg.text).setAutoCancel(true).setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(ImageUtil.getBitmapFromDrawable(getApplicationContext(), R.mipmap.ic_launcher))
                    .setWhen(System.currentTimeMillis())
                    .setLights(Color.rgb(255, 255, 255), 100, 1500);

            if (SharedPrefs.enabledNotification(getApplicationContext())) {
                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setAction("INTENT_ACTION_SUPPORT");
            intent.putExtra("room_id", ebSupportArrived.getTicketMst().getTicket_id());
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) ebSupportArrived.getTicketMst().getTicket_id(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);

            int NOTIFICATION_ID = (int) System.currentTimeMillis();

            ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, mBuilder.build());
        }
    }

    /**
     * Shows a new-product notification that opens MainActivity with the product id.
     */
    private void showNewProductNotification(long product_id, UMessage msg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) contextPush.getSystemService(Context.NOTIFICATION_SERVICE);
            String id = "paishop_push";
            String channelName = "push";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(id, channelName, importance);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(contextPush, id);
            builder.setSmallIcon(R.mipmap.ic_launcher).setCategory("msg").setWhen(System.currentTimeMillis())
                    .setContentTitle(msg.title)
                    .setContentText(msg.text).setAutoCancel(true)
                    .setLights(Color.rgb(255, 255, 255), 100, 1500);

            if (SharedPrefs.enabledNotification(contextPush)) {
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
            Intent intent = new Intent(contextPush, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The action tells MainActivity to open a product page, and the id is passed as a long
            // under "product_id".
            intent.setAction("INTENT_ACTION_NEW_PRODUCT");
            intent.putExtra("product_id", product_id);
            // The product id, cut to int, is the request code, so repeated pushes for one product
            // reuse and refresh a single PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(contextPush, (int) product_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            notificationManager.notify((int) System.currentTimeMillis(), builder.build());
        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext()).setCategory("msg")
                    .setContentTitle(msg.title)
                    .setContentText(msg.text).setAutoCancel(true).setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(ImageUtil.getBitmapFromDrawable(getApplicationContext(), R.mipmap.ic_launcher))
                    .setWhen(System.currentTimeMillis())
                    .setLights(Color.rgb(255, 255, 255), 13100, 1500);

            if (SharedPrefs.enabledNotification(getApplicationContext())) {
                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setAction("INTENT_ACTION_NEW_PRODUCT");
            intent.putExtra("product_id", product_id);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) product_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);

            int NOTIFICATION_ID = (int) System.currentTimeMillis();

            ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, mBuilder.build());
        }
    }


    /**
     * Shows a payment notification that opens MainActivity with the payment id.
     */
    private void showPaymentNotification(long payment_id, UMessage msg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) contextPush.getSystemService(Context.NOTIFICATION_SERVICE);
            String id = "paishop_push";
            String channelName = "push";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(id, channelName, importance);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(contextPush, id);
            builder.setSmallIcon(R.mipmap.ic_launcher).setCategory("msg").setWhen(System.currentTimeMillis())
                    .setContentTitle(msg.title)
                    .setContentText(msg.text).setAutoCancel(true)
                    .setLights(Color.rgb(255, 255, 255), 100, 1500);

            if (SharedPrefs.enabledNotification(contextPush)) {
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
            Intent intent = new Intent(contextPush, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The payment id is passed as a long under "PAYMENT_ID" together with the payment
            // action.
            intent.setAction("INTENT_ACTION_PAYMENT");
            intent.putExtra("PAYMENT_ID", payment_id);

            // The payment id, cut to int, is the request code, so each payment keeps its own
            // PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(contextPush, (int) payment_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            notificationManager.notify((int) System.currentTimeMillis(), builder.build());
        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext()).setCategory("msg")
                    .setContentTitle(msg.title)
                    .setContentText(msg.text).setAutoCancel(true).setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(ImageUtil.getBitmapFromDrawable(getApplicationContext(), R.mipmap.ic_launcher))
                    .setWhen(System.currentTimeMillis())
                    .setLights(Color.rgb(255, 255, 255), 13100, 1500);

            if (SharedPrefs.enabledNotification(getApplicationContext())) {
                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setAction("INTENT_ACTION_PAYMENT");
            intent.putExtra("PAYMENT_ID", payment_id);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) payment_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);

            int NOTIFICATION_ID = (int) System.currentTimeMillis();

            ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, mBuilder.build());
        }
    }

    /**
     * Tells the user the session has ended; only the failure callback of checkToken calls it.
     */
    private void showLogoutNotification(UMessage msg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) contextPush.getSystemService(Context.NOTIFICATION_SERVICE);
            String id = "paishop_push";
            String channelName = "push";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(id, channelName, importance);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // No content intent is set in either branch, so tapping the notification opens no
            // screen.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), id);
            builder.setSmallIcon(R.mipmap.ic_launcher).setCategory("msg").setWhen(System.currentTimeMillis())
                    .setContentTitle(msg.title)
                    .setContentText(msg.text).setAutoCancel(true)
                    .setLights(Color.rgb(255, 255, 255), 100, 1500);

            if (SharedPrefs.enabledNotification(getApplicationContext())) {
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
            notificationManager.notify((int) System.currentTimeMillis(), builder.build());
        } else {
            // The older branch uses the ic_launcher_notify drawable for the large icon instead of
            // the launcher mipmap the other types use.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext()).setCategory("msg")
                    .setContentTitle(msg.title)
                    .setContentText(msg.text).setAutoCancel(true).setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(ImageUtil.getBitmapFromDrawable(getApplicationContext(), R.drawable.ic_launcher_notify))
                    .setWhen(System.currentTimeMillis())
                    .setLights(Color.rgb(255, 255, 255), 13100, 1500);
            if (SharedPrefs.enabledNotification(getApplicationContext())) {
                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }

            int NOTIFICATION_ID = (int) System.currentTimeMillis();

            ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, mBuilder.build());
        }
    }


    /**
     * Shows a plain notification for pushes that carry no extra data.
     */
    private void showUmengNotification(UMessage msg) {
        // This is the only path for pushes without routing data, so it sets no content intent and
        // posts no event.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) contextPush.getSystemService(Context.NOTIFICATION_SERVICE);
            String id = "paishop_push";
            String channelName = "push";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(id, channelName, importance);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(contextPush, id);
            builder.setSmallIcon(R.mipmap.ic_launcher).setCategory("msg").setWhen(System.currentTimeMillis())
                    .setContentTitle(msg.title)
                    .setContentText(msg.text).setAutoCancel(true)
                    .setLights(Color.rgb(255, 255, 255), 100, 1500);

            if (SharedPrefs.enabledNotification(contextPush)) {
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
            // Time-based id as elsewhere, so plain pushes stack next to the typed ones.
            notificationManager.notify((int) System.currentTimeMillis(), builder.build());
        } else {
            // Pre-API 26 plain notification with the ic_launcher_notify large icon, and sound only
            // when the app setting allows it.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext()).setCategory("msg")
                    .setContentTitle(msg.title)
                    .setContentText(msg.text).setAutoCancel(true).setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(ImageUtil.getBitmapFromDrawable(getApplicationContext(), R.drawable.ic_launcher_notify))
                    .setWhen(System.currentTimeMillis())
                    .setLights(Color.rgb(255, 255, 255), 13100, 1500);

            if (SharedPrefs.enabledNotification(getApplicationContext())) {
                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }

            int NOTIFICATION_ID = (int) System.currentTimeMillis();

            ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, mBuilder.build());
        }
    }

}
