/*
 * Drives LoginActivity through AppTestCase's logIn with a chosen menu tab, a phone or account
 * name, and a password. It checks the dialogs, stored preferences and server state that follow. A
 * success is detected by SharedPrefs reporting a login, after which the main looper is idled for a
 * second so the screen's delayed close runs. The wallet-tab test passes through a verify dialog
 * that asks for a phone and SMS code before the linked account is registered. The shown helper is
 * shared with SignupTest.
 */
package com.obvalor.shop.login_signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.server.User;
import com.obvalor.shop.utils.SharedPrefs;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

    /**
     * Reads the text of the dialog's view with that id. The cast fails if the view is not a
     * TextView, and a missing id throws NullPointerException.
     */
    static String shown(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The token's user on the server. */
    private User loggedInUser(Context c) {
        // Ties what the app saved to a real server account by looking up the owner of the stored
        // token.
        return server.state().userOfToken(SharedPrefs.getToken(c));
    }

    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        LoginActivity login = logIn(R.id.menu_lay2, "13800000002", "secret2");
        Context c = login.getApplicationContext();
        waitFor(() -> SharedPrefs.isLoggedIn(c));
        // The screen closes about a second after the reply, so the looper is advanced that far
        // before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("Login success", shown(ShadowDialog.getLatestDialog(), android.R.id.title));
        assertTrue(login.isFinishing());
        assertEquals(2, loggedInUser(c).id);
        assertEquals(2, SharedPrefs.getMyID(c));
        assertEquals("Zhang Min", SharedPrefs.getMyProfile(c).getName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = logIn(R.id.menu_lay2, "13800000001", "secret9");
        // The message view being shown marks the error dialog as filled with the server's reply.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message).isShown());

        assertEquals("Fail", shown(ShadowDialog.getLatestDialog(), android.R.id.title));
        assertEquals("The phone number or password is incorrect.",
                shown(ShadowDialog.getLatestDialog(), android.R.id.message));
        assertFalse(SharedPrefs.isLoggedIn(login));
        // A failed login leaves no token stored.
        assertEquals("", SharedPrefs.getToken(login));
    }

    @Test
    public void emptyPhoneAsksForIt() {
        // A phone of only a space counts as no phone. The toast appears, no dialog opens, and the
        // screen stays open.
        LoginActivity login = logIn(R.id.menu_lay2, " ", "secret1");

        assertEquals("Input phone number", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(login.isFinishing());
    }

    @Test
    public void piWalletLoginRegistersTheLinkedAccountOnFirstUse() throws Exception {
        // Menu tab 1 logs in by account name. A name seen for the first time leads to the phone
        // verify dialog.
        LoginActivity login = logIn(R.id.menu_lay1, "newpi", "pipass5");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.phone_number_edit) != null);
        Dialog verify = ShadowDialog.getLatestDialog();
        ((EditText) verify.findViewById(R.id.phone_number_edit)).setText("13900000005");
        verify.findViewById(R.id.send_code_txt).performClick();
        waitFor(() -> server.smsCode("13900000005") != null);
        ((EditText) verify.findViewById(R.id.verify_code_edit)).setText(server.smsCode("13900000005"));
        // The verify button sends the phone and code, which registers the linked account.
        verify.findViewById(R.id.verify_txt).performClick();
        Context c = login.getApplicationContext();
        waitFor(() -> SharedPrefs.isLoggedIn(c));
        // The screen closes a second after the reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(login.isFinishing());
        assertEquals("Register success", shown(ShadowDialog.getLatestDialog(), android.R.id.title));
        assertTrue(SharedPrefs.isLoggedIn(c));
        User user = loggedInUser(c);
        assertEquals("newpi", user.pai_name);
        // The stored linked phone is the last four digits of the verified number, here 0005.
        assertEquals("0005", user.pai_phone);
        // The wallet password typed at login becomes the new account's password.
        assertEquals("pipass5", user.password);
        assertEquals("13900000005", SharedPrefs.getMyProfile(c).getPhone_number());
    }
}
