package com.obvalor.shop.account.orders;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.obvalor.shop.R;
import com.obvalor.shop.account.AfterSaleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** #60: the after-sale list, which loads nothing and says so. */
public class AfterSaleTest extends OrdersTestCase {

    @Test
    public void showsTheEmptyNote() throws Exception {
        logIn("13800000001");
        AfterSaleActivity activity = Robolectric.buildActivity(AfterSaleActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_txt).getVisibility());
        assertEquals("No orders", ((TextView) activity.findViewById(R.id.no_txt)).getText().toString());
    }
}
