/*
 * Creates the gallery entry with its title, description and timestamps first, then writes the
 * bitmap into it as a JPEG at quality 90 through the resolver's output stream. A failure after the
 * entry exists deletes that entry again, so the caller gets either the URI string of a written
 * image or null.
 */
package com.obvalor.shop.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.orhanobut.logger.Logger;

import java.io.OutputStream;

/**
 * Saves a bitmap into the device gallery through MediaStore.
 */
public class CapturePhotoUtils {

    /**
     * Stores the bitmap as a JPEG in the gallery and returns its content URI as a string, or null
     * when it could not be stored.
     */
    public static String insertImage(ContentResolver cr, Bitmap source, String title, String description) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATE_ADDED is in seconds and DATE_TAKEN in milliseconds, so the same clock reading is
        // divided by 1000 for one column only.
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);

        Uri url = null;
        try {
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A null bitmap still gets an entry from insert, so that entry is removed instead of
            // being left empty.
            if (url == null || source == null) {
                if (url != null) {
                    cr.delete(url, null, null);
                }
                return null;
            }
            OutputStream out = cr.openOutputStream(url);
            try {
                source.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Logger.e("insertImage failed: " + e);
            // Deletes the entry when the stream or the compression failed midway, so no broken
            // image stays in the gallery.
            if (url != null) {
                cr.delete(url, null, null);
            }
            return null;
        }
        return url.toString();
    }
}
