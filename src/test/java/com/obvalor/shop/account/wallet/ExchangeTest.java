/*
 * Drives the exchange screen to turn points into π, checking the dialog's result title and the
 * user's balances on the server. Asking for more points than held must fail there and leave them
 * unchanged. A third case shows the conversion screen stopping an amount above the points with a
 * toast.
 */
package com.obvalor.shop.account.wallet;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.account.ExchangeActivity;
import com.obvalor.shop.account.PointConversionActivity;
import com.obvalor.shop.server.User;
import com.obvalor.shop.utils.SharedPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Points become π; more points than held are refused (by the server, and by the conversion screen). */
public class ExchangeTest extends AppTestCase {

    /**
     * Opens the exchange screen, submits the amount and returns the result dialog's title once it
     * is no longer empty.
     */
    private String exchange(String amount) throws Exception {
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        ((EditText) exchange.findViewById(R.id.amount_edit)).setText(amount);
        exchange.findViewById(R.id.create_txt).performClick();
        // The dialog is read right after the tap; its title stays empty until the reply fills it.
        TextView title = ShadowDialog.getLatestDialog().findViewById(android.R.id.title);
        waitFor(() -> !title.getText().toString().isEmpty());
        return title.getText().toString();
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void pointsBecomePi() throws Exception {
        User user = logIn("13800000001");
        // Exchanging 150 takes the user's points from 200 to 50.
        assertEquals(app().getString(R.string.success), exchange("150"));
        assertEquals(50, user.point, 0.001);
        // π rises to 650 with the same exchange.
        assertEquals(650, user.pai_balance, 0.001);
        // The profile stored on the device shows the new point count too, not only the server.
        assertEquals(50, SharedPrefs.getMyProfile(app()).getPoint(), 0.001);
    }

    @Test
    public void moreThanThePointsIsRefused() throws Exception {
        User user = logIn("13800000001");
        // 300 is more than the 200 points held, so the dialog reports failure.
        assertEquals(app().getString(R.string.fail), exchange("300"));
        // A refused exchange leaves the points at 200.
        assertEquals(200, user.point, 0.001);
    }

    @Test
    public void conversionAboveThePointsIsStopped() throws Exception {
        startApp();
        logIn("13800000002");
        PointConversionActivity conversion = Robolectric.buildActivity(PointConversionActivity.class).setup().get();
        GridView prices = conversion.findViewById(R.id.price_grid);
        // The price grid offers one choice here; the test waits for it to appear.
        waitFor(() -> prices.getChildCount() == 1);
        prices.getChildAt(0).findViewById(R.id.price_txt).performClick();
        conversion.findViewById(R.id.create_txt).performClick();
        // The screen's own toast shows that the choice exceeds the second user's points.
        assertEquals(app().getString(R.string.your_point_not_enough), ShadowToast.getTextOfLatestToast());
    }
}
