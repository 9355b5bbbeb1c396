/*
 * Hosts the sub-category fragment on its own and taps 数码. Its sub-categories must replace the ones
 * shown at first, and the heading must name the chosen category.
 */
package com.obvalor.shop.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.home.Screens;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h2000dp")
public class SecondCategoryTest extends AppTestCase {

    @Test
    public void mainCategoryTapShowsItsSubCategories() throws Exception {
        View page = Screens.host(new SecondCategoryFragment()).findViewById(android.R.id.content);
        // The first list has to be loaded before the tap, or the assertNull below would prove
        // nothing.
        waitFor(() -> Screens.withText(page, "T恤") != null);

        ((View) Screens.withText(page, "数码").getParent()).performClick();

        waitFor(() -> Screens.withText(page, "手机") != null);
        // The old entry is gone, so the list was replaced rather than added to.
        assertNull(Screens.withText(page, "T恤"));
        assertEquals("数码列表", ((TextView) page.findViewById(R.id.selected_main_category_txt)).getText().toString());
    }
}
