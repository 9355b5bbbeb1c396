/*
 * Exercises the help centre: the ticket list, creating and deleting a ticket, refusing an empty
 * one, and the support chat with text and a picked photo. Each test logs in, drives the activities
 * through their views and dialogs, then checks both the screen and the server's tables through
 * table(), which reads a named table from server.state(). Item counts follow the list's layout of
 * rows plus a refresh header and a load-more footer, so one ticket shows as 1 + 2.
 */
package com.obvalor.shop.account.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvalor.shop.R;
import com.obvalor.shop.account.ConversationActivity;
import com.obvalor.shop.account.HelpCenterActivity;
import com.stfalcon.chatkit.messages.MessageInput;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HelpCenterTest extends MeTestCase {

    /**
     * Returns the server's current rows for the named table, so assertions see what the app's
     * requests actually stored.
     */
    private List<JsonObject> table(String name) {
        return server.state().table(name);
    }

    /** The ticket list: its rows plus the refresh header and the load-more footer. */
    @Test
    public void openListAndDeleteTickets() throws Exception {
        logIn("13800000001");
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        RecyclerView list = help.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 2);
        // The right-hand title button opens the create dialog, taken as the latest dialog.
        help.findViewById(R.id.right_btn).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.content_edit)).setText("My parcel is late");
        // Sending grows the list from 1 + 2 to 2 + 2, stores the text as the second ticket, and
        // opens its chat with room_id 2.
        create.findViewById(R.id.create_txt).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2 + 2);
        assertEquals("My parcel is late", table("tickets").get(1).get("content").getAsString());
        Intent chat = shadowOf(help).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2L, chat.getLongExtra("room_id", 0));

        layOut(list);
        // Position 1 is the first row after the header and holds the older ticket, not the one
        // just created.
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(1);
        assertEquals("Where is my refund?", ((TextView) first.itemView.findViewById(R.id.title_txt)).getText().toString());
        // Deleting that row brings the count back to 1 + 2 and leaves one server row with id 2,
        // the ticket whose chat was opened above.
        first.itemView.findViewById(R.id.deleteopt).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 2);
        assertEquals(1, table("tickets").size());
        assertEquals(2L, table("tickets").get(0).get("id").getAsLong());
    }

    @Test
    public void anEmptyTicketIsNotSent() throws Exception {
        logIn("13800000001");
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        help.findViewById(R.id.right_btn).performClick();
        // Tapping create with the text box left empty shows a toast and keeps the dialog open; the
        // tickets table stays at its one row.
        ShadowDialog.getLatestDialog().findViewById(R.id.create_txt).performClick();
        assertEquals(help.getString(R.string.input_in_here), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, table("tickets").size());
    }

    /** The input row is: attachment button, text box, send button. */
    @Test
    public void chatWithSupportInTextAndPhoto() throws Exception {
        logIn("13800000001");
        // Puts one photo in a temporary gallery folder and grants camera and storage permission,
        // ahead of the photo step below.
        galleryPhoto();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                new Intent().putExtra("room_id", 1L).putExtra("ticket_status", false)).setup().get();
        RecyclerView messages = chat.findViewById(R.id.messagesList);
        // Messages arrive on their own, so the test waits for any item; position 0 is taken as the
        // newest message, both here and after sending.
        waitFor(() -> messages.getAdapter().getItemCount() > 0);
        layOut(messages);
        TextView newest = messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.messageText);
        assertEquals("It is on its way.", newest.getText().toString());

        MessageInput input = chat.findViewById(R.id.input);
        input.getInputEditText().setText("Thanks, when will it come?");
        // The count is taken before sending so the wait below can tell when the sent message has
        // been added.
        int shown = messages.getAdapter().getItemCount();
        ((ViewGroup) input).getChildAt(2).performClick();
        waitFor(() -> messages.getAdapter().getItemCount() > shown);
        layOut(messages);
        TextView sent = messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.messageText);
        assertEquals("Thanks, when will it come?", sent.getText().toString());
        // Three server rows after one text send; the photo then makes a fourth, read at index 3.
        assertEquals(3, table("ticket_messages").size());

        ((ViewGroup) input).getChildAt(0).performClick();
        // Item 1 of the attachment dialog is the choice that leads into the gallery, which
        // pickPhoto then completes for this activity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickPhoto(chat);
        waitFor(() -> table("ticket_messages").size() == 4);
        JsonObject photo = table("ticket_messages").get(3);
        // A photo message is stored with type 2 and, as its text, a link under the server's
        // uploads path.
        assertEquals(2, photo.get("type").getAsInt());
        assertTrue(photo.get("message").getAsString().startsWith(server.origin() + "/uploads/"));
    }
}
