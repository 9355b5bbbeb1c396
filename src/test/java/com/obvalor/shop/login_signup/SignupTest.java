/*
 * Signs up a new phone number. It requests an SMS code from the test server, enters the code with
 * a password, and registers. Once SharedPrefs reports a login and the main looper has been idled a
 * second for the delayed close, it checks the success dialog and the closed screen. It also checks
 * that the token's server user, the saved id and the saved profile all match the new account.
 */
package com.obvalor.shop.login_signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.server.User;
import com.obvalor.shop.utils.SharedPrefs;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SignupTest extends AppTestCase {

    @Test
    public void signsUpWithPhoneCodeAndPassword() throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) signup.findViewById(R.id.register_number_edit)).setText("13900000009");
        signup.findViewById(R.id.send_code_txt).performClick();
        // The code is read back from the server once issued, in place of a real SMS.
        waitFor(() -> server.smsCode("13900000009") != null);
        ((EditText) signup.findViewById(R.id.verify_code_edit)).setText(server.smsCode("13900000009"));
        ((EditText) signup.findViewById(R.id.password_edit)).setText("newpass9");
        signup.findViewById(R.id.register_btn).performClick();
        Context c = signup.getApplicationContext();
        waitFor(() -> SharedPrefs.isLoggedIn(c));
        // A second of looper time lets the screen's delayed finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("Register success", LoginTest.shown(ShadowDialog.getLatestDialog(), android.R.id.title));
        assertTrue(signup.isFinishing());
        User user = server.state().userOfToken(SharedPrefs.getToken(c));
        assertEquals("13900000009", user.phone_number);
        assertEquals("newpass9", user.password);
        // The saved id matching the server user's id shows the preferences point at the new
        // account.
        assertEquals(user.id, SharedPrefs.getMyID(c));
        assertEquals("13900000009", SharedPrefs.getMyProfile(c).getPhone_number());
    }
}
