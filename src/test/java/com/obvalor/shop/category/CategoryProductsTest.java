/*
 * Walks the category page of the main screen. Tapping a main category and then one of its
 * sub-categories opens the products page, which must list both phones. Tapping the price filter
 * must put Phone case ahead of Android phone, and the snack product must never be listed.
 */
package com.obvalor.shop.category;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.home.Screens;
import com.obvalor.shop.main.MainActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The 2000dp height lets more rows be laid out at once, so text lookups can reach them.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class CategoryProductsTest extends AppTestCase {

    @Test
    public void subCategoryTapListsItsProductsSortedByPrice() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 1 switches the main screen to its category page before the fragment is looked up.
        main.setMainCategoryFragment(1);
        View categories = page(main, SecondCategoryFragment.class);
        waitFor(() -> Screens.withText(categories, "数码") != null);
        ((View) Screens.withText(categories, "数码").getParent()).performClick();
        waitFor(() -> Screens.withText(categories, "手机") != null);

        ((View) Screens.withText(categories, "手机").getParent()).performClick();
        View pager = page(main, CategoryFragment.class);

        waitFor(() -> Screens.withText(pager, "Android phone") != null && Screens.withText(pager, "Phone case") != null);
        pager.findViewById(R.id.filter_price_txt).performClick();
        // The indexOf >= 0 check is needed because an absent Phone case gives -1, which would also
        // be less than the phone's index.
        waitFor(() -> {
            List<String> texts = Screens.texts(pager);
            return texts.indexOf("Phone case") >= 0 && texts.indexOf("Phone case") < texts.indexOf("Android phone");
        });
        assertTrue(Screens.withText(pager, "Dried mango") == null);
    }

    /**
     * Returns the view of the first support fragment of the given type, or throws an
     * AssertionError naming the type, which fails the test.
     */
    private static View page(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type + " not in the pager");
    }
}
