/*
 * Logs in as the seeded store owner and checks that the hub's product entry starts the product
 * publishing screen.
 */
package com.obvalor.shop.account.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.obvalor.shop.R;
import com.obvalor.shop.account.MyStoreActivity;
import com.obvalor.shop.account.RegisterProductActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The store hub lets the owner of an active store publish a product. */
public class MyStoreHubTest extends OrdersTestCase {

    @Test
    public void activeStoreOpensProductPublishing() throws Exception {
        // The second seeded user owns the store these tests expect to be active.
        logIn("13800000002");
        MyStoreActivity activity = Robolectric.buildActivity(MyStoreActivity.class).setup().get();

        // Tapped right after setup, with no wait for any server reply.
        activity.findViewById(R.id.register_product_lay).performClick();
        assertEquals(RegisterProductActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
