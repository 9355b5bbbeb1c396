/*
 * Sets a payment password for the logged-in user and then removes it, checking the server's user
 * record, the screen and the saved profile after each step. submit builds a fresh settings screen,
 * fills the current, new and confirm fields, taps the given button and waits for a dialog titled
 * with the success string. The removal step depends on the password set by the first step.
 */
package com.obvalor.shop.account.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.account.TransPWSettingActivity;
import com.obvalor.shop.server.User;
import com.obvalor.shop.utils.SharedPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Set a payment password, then remove it with the current one. */
public class TransPWSettingTest extends AppTestCase {

    private TransPWSettingActivity submit(String current, String next, int button) throws Exception {
        TransPWSettingActivity screen = Robolectric.buildActivity(TransPWSettingActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.cur_pw_edit)).setText(current);
        ((EditText) screen.findViewById(R.id.new_pw_edit)).setText(next);
        ((EditText) screen.findViewById(R.id.confirm_edit)).setText(next);
        screen.findViewById(button).performClick();
        // The latest dialog is taken right after the click and only its title is polled, so the
        // result dialog must already exist at this point.
        TextView title = ShadowDialog.getLatestDialog().findViewById(android.R.id.title);
        waitFor(() -> title.getText().toString().equals(screen.getString(R.string.success)));
        return screen;
    }

    @Test
    public void setThenRemove() throws Exception {
        User user = logIn("13800000001");
        // There is no password yet, so the current-password field is left empty.
        TransPWSettingActivity screen = submit("", "2468", R.id.save_btn);
        assertEquals(View.GONE, screen.findViewById(R.id.cur_pw_lay).getVisibility());
        // user is the server-side record, so these checks cover both the server and the locally
        // saved profile.
        assertEquals("2468", user.payment_password);
        assertTrue(SharedPrefs.getMyProfile(screen).isGuard_payment());

        // Removal passes the password just set and leaves the new and confirm fields empty.
        submit("2468", "", R.id.remove_btn);
        assertFalse(user.guard_payment);
        assertFalse(SharedPrefs.getMyProfile(screen).isGuard_payment());
    }
}
