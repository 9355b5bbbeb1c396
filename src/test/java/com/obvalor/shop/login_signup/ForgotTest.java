/*
 * Covers the forgotten-password flow. The user enters a phone number, requests an SMS code from
 * the test server, enters the code, and moves on to ResetPWActivity with the number passed along.
 * The first test completes the reset and checks that the server stores the new password and that
 * both screens close. The second recreates the forgot screen after the code is sent, to show that
 * the number still in the field is the one forwarded.
 */
package com.obvalor.shop.login_signup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ForgotTest extends AppTestCase {

    @Test
    public void resetsAForgottenPassword() throws Exception {
        ForgotActivity forgot = Robolectric.buildActivity(ForgotActivity.class).setup().get();
        ((EditText) forgot.findViewById(R.id.register_number_edit)).setText("13800000001");
        forgot.findViewById(R.id.send_code_txt).performClick();
        // server.smsCode returns the code issued for the number and stays null until the send
        // request arrives.
        waitFor(() -> server.smsCode("13800000001") != null);
        ((EditText) forgot.findViewById(R.id.verify_code_edit)).setText(server.smsCode("13800000001"));
        forgot.findViewById(R.id.next_btn).performClick();
        // A one-slot array lets the lambda store the intent it found, since a lambda may only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // The next activity is polled because the code is checked with the server before the
        // screen moves on.
        waitFor(() -> (next[0] = shadowOf(forgot).getNextStartedActivity()) != null);
        assertEquals(ResetPWActivity.class.getName(), next[0].getComponent().getClassName());

        ResetPWActivity reset = Robolectric.buildActivity(ResetPWActivity.class, next[0]).setup().get();
        assertEquals("13800000001",
                ((EditText) reset.findViewById(R.id.register_number_edit)).getText().toString());
        ((EditText) reset.findViewById(R.id.password_edit)).setText("fresh123");
        reset.findViewById(R.id.reset_btn).performClick();
        waitFor(reset::isFinishing);

        // Finishing the reset also finishes the forgot screen that led to it.
        assertEquals(true, forgot.isFinishing());
        assertEquals("fresh123", server.state().userByPhone("13800000001").password);
    }

    @Test
    public void sendsTheNumberStillInTheFieldAfterTheScreenIsRecreated() throws Exception {
        ActivityController<ForgotActivity> controller = Robolectric.buildActivity(ForgotActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.register_number_edit)).setText("13800000001");
        controller.get().findViewById(R.id.send_code_txt).performClick();
        waitFor(() -> server.smsCode("13800000001") != null);
        // A rotation rebuilds the screen; the field keeps the number.
        ForgotActivity forgot = controller.recreate().get();
        ((EditText) forgot.findViewById(R.id.verify_code_edit)).setText(server.smsCode("13800000001"));
        forgot.findViewById(R.id.next_btn).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(forgot).getNextStartedActivity()) != null);

        assertEquals(ResetPWActivity.class.getName(), next[0].getComponent().getClassName());
        // The forwarded phone_number must come from the recreated screen's restored field.
        assertEquals("13800000001", next[0].getStringExtra("phone_number"));
    }
}
