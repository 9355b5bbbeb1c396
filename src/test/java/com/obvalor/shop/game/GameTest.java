/*
 * Checks the URL the game page's WebView loads after logIn: the user id 1 and the device token
 * stored in SharedPrefs go into the query.
 */
package com.obvalor.shop.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.home.Screens;
import com.obvalor.shop.utils.SharedPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GameTest extends AppTestCase {

    @Test
    public void loggedInUserGetsTheirGamePage() throws Exception {
        logIn("13800000001");

        WebView web = Screens.host(new GameFragment()).findViewById(R.id.webView);

        // The token is read back after logIn, so the key must match what is stored on the device.
        assertEquals("https://www.game-host.example/game_api/loading.php?user=1&key="
                + SharedPrefs.getDeviceToken(RuntimeEnvironment.getApplication()),
                shadowOf(web).getLastLoadedUrl());
    }
}
