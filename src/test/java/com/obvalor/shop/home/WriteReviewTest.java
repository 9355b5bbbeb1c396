/*
 * Logs in as user 1, opens product 3's detail, switches to the review tab, and types and sends a
 * review. It then waits for the text to show in the list and checks the success toast. Finally it
 * reads the last row of the server's comments table to confirm the same text was stored.
 */
package com.obvalor.shop.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "w360dp-h2000dp")
public class WriteReviewTest extends AppTestCase {

    @Test
    public void sentReviewIsStoredAndShown() throws Exception {
        startApp();
        logIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra(ProductDetailActivity.PRODUCT_ID, 3L);
        ProductDetailActivity screen = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> Screens.withText(root, "Android phone") != null);
        // The review tab must be opened before its edit field and send button are used.
        root.findViewById(R.id.review_menu_lay).performClick();

        ((EditText) screen.findViewById(R.id.com_edit)).setText("Works well.");
        screen.findViewById(R.id.comm_send_lay).performClick();

        waitFor(() -> Screens.withText(root, "Works well.") != null);
        assertEquals(screen.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        // The last row of the comments table is the one the send appended.
        assertEquals("Works well.", server.state().table("comments").get(server.state().table("comments").size() - 1)
                .get("text").getAsString());
    }
}
