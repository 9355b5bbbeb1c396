/*
 * Edits cart rows through the cart tab and checks the server's carts table. openCart seeds cart
 * row 1 with a count of 2 and cart row 2 with a count of 1, opens the tab and waits for the list.
 * The tests cover plus followed by Done, deleting a ticked row, saving the count of a row that
 * scrolls away mid-edit, and minus stopping at 1.
 */
package com.obvalor.shop.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.account.BuyOrderList2Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Changing a cart row's quantity and deleting the ticked rows reach the server. */
@Config(qualifiers = "h1200dp")
public class CartEditTest extends AppTestCase {

    private View openCart() throws Exception {
        logIn("13800000001");
        Ui.cart(server, 1, 1, 1, 2);
        Ui.cart(server, 2, 1, 4, 1);
        Intent intent = new Intent().putExtra(BuyOrderList2Activity.TAP, 1);
        View screen = Robolectric.buildActivity(BuyOrderList2Activity.class, intent).setup().get()
                .getWindow().getDecorView();
        waitFor(() -> Ui.text(screen, "Phone case") != null);
        return screen;
    }

    /**
     * Reads a cart row's stored count from the server; this is called only while the row still
     * exists.
     */
    private long count(long cartId) {
        return server.state().row("carts", cartId).get("count").getAsLong();
    }

    @Test
    public void plusThenDoneSavesTheCountAndDeleteRemovesTickedRows() throws Exception {
        View screen = openCart();
        Ui.inRow(screen, "Dried mango", R.id.edit_img).performClick();
        Ui.inRow(screen, "Dried mango", R.id.plus_img).performClick();
        Ui.inRow(screen, "Dried mango", R.id.complete_txt).performClick();
        // Plus took Dried mango from 2 to 3, and tapping Done sends the new count.
        waitFor(() -> count(1) == 3);

        Ui.inRow(screen, "Phone case", R.id.item_check).performClick();
        screen.findViewById(R.id.right_txt_btn).performClick();
        screen.findViewById(R.id.delete_lay).findViewById(R.id.delete_txt).performClick();
        // The row must be gone from the server, and the assertion that follows checks that it is
        // also gone from the screen.
        waitFor(() -> server.state().row("carts", 2) == null);
        assertNull(Ui.text(screen, "Phone case"));
    }

    @Test
    public void aRowScrolledAwayWhileEditingSavesItsCount() throws Exception {
        // Cart rows 3 to 20 add more Phone case rows, enough for the list to scroll well past its
        // first row.
        for (long id = 3; id <= 20; id++) {
            Ui.cart(server, id, 1, 4, 1);
        }
        View screen = openCart();
        // These rows come first in the cart: the first one shown is cart row 3.
        Ui.inRow(screen, "Phone case", R.id.edit_img).performClick();
        Ui.inRow(screen, "Phone case", R.id.plus_img).performClick();
        // Scrolling far down recycles the edited row's view while its count change is unsaved,
        // without Done ever being tapped.
        screen.findViewById(R.id.recycler_view).scrollBy(0, 100000);
        // Row 3 started at 1 and plus made it 2; scrolling alone must save it.
        waitFor(() -> count(3) == 2);
        // The row now shows a later item, without the edit layout.
        assertNull(Ui.text(screen, "Done"));
    }

    @Test
    public void minusNeverGoesBelowOne() throws Exception {
        View screen = openCart();
        Ui.inRow(screen, "Phone case", R.id.edit_img).performClick();
        // This row already has a count of 1, so minus must leave it at 1.
        Ui.inRow(screen, "Phone case", R.id.minus_img).performClick();
        assertEquals("1", ((android.widget.TextView) Ui.inRow(screen, "Phone case", R.id.count_txt1)).getText().toString());
    }
}
