package com.obvalor.shop.account.me;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.obvalor.shop.AppTestCase;
import com.tangxiaolv.telegramgallery.GalleryActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The Me tab's tests: lists laid out on a phone-sized screen, photos picked in the gallery. */
abstract class MeTestCase extends AppTestCase {

    @After
    public void clearGallery() {
        System.clearProperty("shop.gallery.dir");
    }

    /** Lays the view out on a 1080x1920 screen, so that a list binds its rows. */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Puts one photo in the gallery folder and lets the app use the camera and storage. */
    static File galleryPhoto() throws Exception {
        File dir = Files.createTempDirectory("gallery").toFile();
        File photo = new File(dir, "photo.png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        System.setProperty("shop.gallery.dir", dir.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return photo;
    }

    /** Taps the first photo in the gallery the caller just opened and hands its result back. */
    static void pickPhoto(Activity caller) {
        ShadowActivity.IntentForResult open = shadowOf(caller).getNextStartedActivityForResult();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, open.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) root.getChildAt(1)).performItemClick(null, 0, 0);
        shadowOf(caller).receiveResult(open.intent, shadowOf(gallery).getResultCode(),
                shadowOf(gallery).getResultIntent());
    }
}
