package com.obvalor.shop.account.orders;

import com.obvalor.shop.R;
import com.obvalor.shop.account.MyVideoManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My live videos; showing a hidden replay again. */
public class MyVideoManageTest extends OrdersTestCase {

    @Test
    public void activatesAHiddenReplay() throws Exception {
        logIn("13800000002");
        MyVideoManageActivity activity = Robolectric.buildActivity(MyVideoManageActivity.class).setup().get();
        waitFor(() -> find(activity.getWindow().getDecorView(), "New shirts") != null
                && find(activity.getWindow().getDecorView(), "Mango tasting") != null);

        row(find(activity.getWindow().getDecorView(), "New shirts")).findViewById(R.id.up_down_img).performClick();
        waitFor(() -> server.state().row("live_videos", 2).get("active").getAsInt() == 1);
    }
}
