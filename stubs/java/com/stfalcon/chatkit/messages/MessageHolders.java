/*
 * Stand-in for the chatkit library's MessageHolders (com.stfalcon.chatkit), which no registry
 * serves here. It keeps the holder class and layout of each message kind (incoming or outgoing,
 * text or image), picks the kind of a message and builds its holder through the holder class's
 * (View) constructor. The base holders fill the views with the app's ids R.id.messageText (text)
 * and R.id.image (image); the app's own holders fill the rest.
 */
package com.stfalcon.chatkit.messages;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.shop.R;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.MessageContentType;

/**
 * Each base holder sets only its text or its image, unlike chatkit, whose holders also fill the
 * message time and, for incoming messages, the author's avatar.
 */
public class MessageHolders {

    static final int INCOMING_TEXT = 1;
    static final int OUTCOMING_TEXT = 2;
    static final int INCOMING_IMAGE = 3;
    static final int OUTCOMING_IMAGE = 4;

    private final Class<?>[] holderClasses = new Class<?>[5];
    private final int[] layouts = new int[5];

    public MessageHolders setIncomingTextConfig(
            Class<? extends BaseMessageViewHolder<? extends IMessage>> holder, int layout) {
        return set(INCOMING_TEXT, holder, layout);
    }

    public MessageHolders setOutcomingTextConfig(
            Class<? extends BaseMessageViewHolder<? extends IMessage>> holder, int layout) {
        return set(OUTCOMING_TEXT, holder, layout);
    }

    public MessageHolders setIncomingImageConfig(
            Class<? extends BaseMessageViewHolder<? extends IMessage>> holder, int layout) {
        return set(INCOMING_IMAGE, holder, layout);
    }

    public MessageHolders setOutcomingImageConfig(
            Class<? extends BaseMessageViewHolder<? extends IMessage>> holder, int layout) {
        return set(OUTCOMING_IMAGE, holder, layout);
    }

    private MessageHolders set(int type, Class<?> holder, int layout) {
        holderClasses[type] = holder;
        layouts[type] = layout;
        return this;
    }

    /**
     * Outgoing when the author's id is the sender id given to the adapter; image when the message
     * is an image message with a url.
     */
    int getViewType(IMessage message, String senderId) {
        boolean outgoing = message.getUser().getId().equals(senderId);
        boolean image = message instanceof MessageContentType.Image
                && ((MessageContentType.Image) message).getImageUrl() != null;
        if (image) {
            return outgoing ? OUTCOMING_IMAGE : INCOMING_IMAGE;
        }
        return outgoing ? OUTCOMING_TEXT : INCOMING_TEXT;
    }

    BaseMessageViewHolder<?> createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layouts[viewType], parent, false);
        try {
            return (BaseMessageViewHolder<?>) holderClasses[viewType]
                    .getDeclaredConstructor(View.class).newInstance(view);
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + holderClasses[viewType], e);
        }
    }

    public abstract static class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {

        ImageLoader imageLoader;

        public BaseMessageViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBind(MESSAGE message);
    }

    public static class IncomingTextMessageViewHolder<MESSAGE extends IMessage>
            extends BaseMessageViewHolder<MESSAGE> {

        protected TextView text;

        public IncomingTextMessageViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.messageText);
        }

        @Override
        public void onBind(MESSAGE message) {
            text.setText(message.getText());
        }
    }

    public static class OutcomingTextMessageViewHolder<MESSAGE extends IMessage>
            extends BaseMessageViewHolder<MESSAGE> {

        protected TextView text;

        public OutcomingTextMessageViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.messageText);
        }

        @Override
        public void onBind(MESSAGE message) {
            text.setText(message.getText());
        }
    }

    public static class IncomingImageMessageViewHolder<MESSAGE extends MessageContentType.Image>
            extends BaseMessageViewHolder<MESSAGE> {

        protected ImageView image;

        public IncomingImageMessageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }

        @Override
        public void onBind(MESSAGE message) {
            // Calls the loader without checking that the image view or the loader is set, whereas
            // chatkit loads only when both are present.
            imageLoader.loadImage(image, message.getImageUrl());
        }
    }

    public static class OutcomingImageMessageViewHolder<MESSAGE extends MessageContentType.Image>
            extends BaseMessageViewHolder<MESSAGE> {

        protected ImageView image;

        public OutcomingImageMessageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }

        @Override
        public void onBind(MESSAGE message) {
            imageLoader.loadImage(image, message.getImageUrl());
        }
    }
}
