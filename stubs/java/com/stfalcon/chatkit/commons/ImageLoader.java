/*
 * Stand-in for the chatkit library's ImageLoader (com.stfalcon.chatkit), which no registry serves
 * here: the app's callback that puts an image url into an ImageView.
 */
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {

    void loadImage(ImageView imageView, String url);
}
