package com.obvalor.shop.social;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.home.Screens;
import com.tangxiaolv.telegramgallery.GalleryActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Config;

/** Helpers of the Discover tests: a host for fragments, the screen's texts, photos, the other party. */
@Config(qualifiers = "w360dp-h1280dp")
public abstract class SocialTestCase extends AppTestCase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Shows the fragment in a plain activity, as the main pager does. */
    protected static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** Lets the main looper's clock run on, for posted delays and frames. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts of the shown TextViews under the view, after a layout pass. */
    protected static List<String> texts(View view) {
        idle(20);
        return Screens.texts(view);
    }

    /** The screen that this one opened for a result, running. */
    protected static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands what the opened screen finished with back to the screen that opened it. */
    protected static void answer(Activity from, Activity child) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Ticks the gallery's photos at these positions (one in single mode) and confirms. */
    protected static void pick(Activity from, int... positions) {
        GalleryActivity gallery = opened(from, GalleryActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(1);
        for (int p : positions) {
            grid.performItemClick(null, p, p);
        }
        if (!gallery.isFinishing()) {
            root.getChildAt(0).performClick();
        }
        answer(from, gallery);
    }

    /** Lets the app take pictures and read the gallery. */
    protected static void grantCameraAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Puts JPEG photos into the folder the gallery lists; returns their paths. */
    protected String[] photos(String... names) throws Exception {
        File dir = folder.newFolder("gallery");
        System.setProperty("shop.gallery.dir", dir.getPath());
        String[] paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
            paths[i] = file.getPath();
        }
        return paths;
    }

    /** The other party posts to the server as the seeded user with this id. */
    protected String postAs(long userId, String path, String json) throws Exception {
        String token;
        synchronized (server.state()) {
            token = server.state().issueToken(server.state().user(userId));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(server.origin() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.setRequestProperty("Authorization", "Bearer " + token);
        http.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
        }
        return body.toString("UTF-8");
    }
}
