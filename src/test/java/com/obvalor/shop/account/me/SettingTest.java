/*
 * Tests the settings screen: logging out, a failed logout, the password-reset row, the
 * version-update row with the sound toggle, and the red theme. Each test logs in, builds
 * SettingActivity and taps a row, then checks the stored preferences, the started intent or the
 * server's tokens. The theme test keeps a settings screen open while ThemeActivity changes the
 * theme, so the recolouring of a screen that already exists is what gets checked.
 */
package com.obvalor.shop.account.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.shop.R;
import com.obvalor.shop.account.SettingActivity;
import com.obvalor.shop.account.ThemeActivity;
import com.obvalor.shop.login_signup.ForgotActivity;
import com.obvalor.shop.utils.SharedPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends MeTestCase {

    /**
     * The application context for reading the stored token, login state and preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void logoutEndsTheSession() throws Exception {
        logIn("13800000001");
        // The token is read before logout because logout clears it locally.
        String token = SharedPrefs.getToken(app);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.logout_txt).performClick();
        // Local logout and finishing happen at once on the tap, while removal of the token on the
        // server is awaited afterwards.
        assertFalse(SharedPrefs.isLoggedIn(app));
        assertTrue(settings.isFinishing());
        waitFor(() -> !server.state().tokens.containsKey(token));
    }

    @Test
    public void failedLogoutIsShown() throws Exception {
        logIn("13800000001");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Clearing the server's tokens makes the logout request fail, and that failure is shown as
        // a toast.
        server.state().tokens.clear();
        settings.findViewById(R.id.logout_txt).performClick();
        waitFor(() -> "Unknown error".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginPasswordRowOpensThePasswordReset() throws Exception {
        logIn("13800000001");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.login_pw_lay).performClick();
        assertEquals(ForgotActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsShowTheNewVersionAndOpenItsDownload() throws Exception {
        // Version 2.9 is shown formatted with two decimals as 2.90, and the update row's text
        // changes to the update label.
        server.state().settings.addProperty("android_version", "2.9");
        server.state().settings.addProperty("android_url", "http://download.example/shop.apk");
        logIn("13800000001");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView update = settings.findViewById(R.id.update_txt);
        waitFor(() -> update.getText().toString().equals(settings.getString(R.string.version_update)));
        assertEquals(settings.getString(R.string.latest_version) + ": 2.90",
                ((TextView) settings.findViewById(R.id.latest_version_txt)).getText().toString());
        update.performClick();
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://download.example/shop.apk", browser.getDataString());
        CheckBox sound = settings.findViewById(R.id.sound_check);
        // The sound checkbox is read first so the test holds whichever way it starts: one tap
        // stores the opposite value.
        boolean before = sound.isChecked();
        sound.performClick();
        assertEquals(!before, SharedPrefs.enabledNotification(app));
    }

    @Test
    public void redThemeIsSavedAndRecoloursSettings() throws Exception {
        logIn("13800000001");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The settings screen is built before the theme changes, so its back icon must pick up the
        // red drawable without being recreated.
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        theme.findViewById(R.id.red_lay).performClick();
        assertEquals(SharedPrefs.Theme.RED, SharedPrefs.getPrefTheme(app));
        assertEquals(View.VISIBLE, theme.findViewById(R.id.red_check_img).getVisibility());
        assertEquals(View.GONE, theme.findViewById(R.id.default_check_img).getVisibility());
        ImageView header = settings.findViewById(R.id.back_img);
        assertEquals(R.drawable.theme_red_back, shadowOf(header.getDrawable()).getCreatedFromResId());
    }
}
