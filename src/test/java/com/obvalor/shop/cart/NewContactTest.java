/*
 * Fills name, phone and address on the new-contact screen, turns the default switch on and saves,
 * then checks the first row of the contacts table on the server. The test takes the saved contact
 * to be row 0, so the user starts with no contacts.
 */
package com.obvalor.shop.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.suke.widget.SwitchButton;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A new contact marked as default is saved for the user. */
public class NewContactTest extends AppTestCase {

    @Test
    public void savingANewDefaultContact() throws Exception {
        logIn("13800000001");
        Activity screen = Robolectric.buildActivity(NewContactActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.name_edit)).setText("Li Wei");
        ((EditText) screen.findViewById(R.id.number_edit)).setText("13900000009");
        ((EditText) screen.findViewById(R.id.address_edit)).setText("Tianhe Road 9, Guangzhou");
        ((SwitchButton) screen.findViewById(R.id.switch_button)).setChecked(true);
        // The main looper is advanced by one second so that work posted after setChecked runs
        // before save is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.save_txt).performClick();

        // Saving ends in a dialog titled Success once the reply arrives.
        waitFor(() -> Ui.dialogTitle().equals("Success"));
        JsonObject contact = server.state().table("contacts").get(0);
        assertEquals("Li Wei", contact.get("name").getAsString());
        assertEquals("Tianhe Road 9, Guangzhou", contact.get("address").getAsString());
        // The main field holds the state of the default switch.
        assertTrue(contact.get("main").getAsBoolean());
    }
}
