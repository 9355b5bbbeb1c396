/*
 * Seeds two contacts, opens the contact list in management mode (EXTRA_TYPE false), taps the
 * delete area of the non-default contact, and checks that the row leaves the screen and only
 * contact 1 stays on the server.
 */
package com.obvalor.shop.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The managed contact list drops a contact once the server has deleted it. */
public class ContactListTest extends AppTestCase {

    @Test
    public void deletingAContactRemovesItHereAndOnTheServer() throws Exception {
        logIn("13800000001");
        Ui.contact(server, 1, 1, "Li Home", true);
        Ui.contact(server, 2, 1, "Li Office", false);
        Intent intent = new Intent().putExtra(ContactListActivity.EXTRA_TYPE, false);
        View screen = Robolectric.buildActivity(ContactListActivity.class, intent).setup().get()
                .getWindow().getDecorView();
        waitFor(() -> Ui.text(screen, "Li Office") != null);

        Ui.inRow(screen, "Li Office", R.id.delete_lay).performClick();
        // The row disappears only after the server's reply, so the test waits for it to vanish.
        waitFor(() -> Ui.text(screen, "Li Office") == null);
        // Only the default contact, row 1, is left.
        assertEquals(1, server.state().table("contacts").size());
        assertNull(server.state().row("contacts", 2));
    }
}
