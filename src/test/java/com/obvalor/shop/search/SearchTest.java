/*
 * Types keywords into SearchActivity and checks the result list against the test server's
 * products. "phone" shows two matching items but not the mango bag, and a tap on one opens product
 * 4. Clearing the keyword empties the list, and a keyword with no match shows the no_search_result
 * toast. The 2000dp-tall screen lets more result rows be laid out at once for Screens.withText to
 * find.
 */
package com.obvalor.shop.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.home.ProductDetailActivity;
import com.obvalor.shop.home.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "w360dp-h2000dp")
public class SearchTest extends AppTestCase {

    @Test
    public void typedKeywordListsMatchingProducts() throws Exception {
        startApp();
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();

        ((EditText) screen.findViewById(R.id.search_edit)).setText("phone");

        // Results come in asynchronously, so the test waits for both expected rows before checking
        // that the mango row is absent.
        waitFor(() -> Screens.withText(root, "64 GB, black") != null && Screens.withText(root, "Fits most phones") != null);
        assertNull(Screens.withText(root, "500 g bag"));

        Screens.withText(root, "Fits most phones").performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        // The row "Fits most phones" must open the product with id 4, read from the "product_id"
        // extra.
        assertEquals(4L, next.getLongExtra("product_id", 0));
    }

    @Test
    public void emptyKeywordClearsTheListAndNoMatchSaysSo() throws Exception {
        startApp();
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        EditText edit = screen.findViewById(R.id.search_edit);
        edit.setText("mango");
        waitFor(() -> Screens.withText(root, "500 g bag") != null);

        edit.setText("");
        // Waits for the mango row to go once the keyword is empty.
        waitFor(() -> Screens.withText(root, "500 g bag") == null);

        edit.setText("bicycle");
        waitFor(() -> screen.getString(R.string.no_search_result).equals(ShadowToast.getTextOfLatestToast()));
    }
}
