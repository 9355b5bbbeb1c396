/*
 * Checks the money screen for two users. One sees a π balance of 1200.0 and 0.00 points, and the
 * deposit entry starts MyWalletActivity. The other has no Pi account and gets a dialog with the
 * no-Pi-account string as its title instead. Both read values right after setup(), with no wait.
 */
package com.obvalor.shop.account.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.account.MyMoneyActivity;
import com.obvalor.shop.account.MyWalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The wallet shows the balances, and deposit needs a Pi account. */
public class WalletOverviewTest extends AppTestCase {

    @Test
    public void showsBalancesAndOpensTheWallet() throws Exception {
        logIn("13800000003");
        MyMoneyActivity money = Robolectric.buildActivity(MyMoneyActivity.class).setup().get();
        // The π balance shows one decimal here, while points show two.
        assertEquals("1200.0", ((TextView) money.findViewById(R.id.pi_amount)).getText().toString());
        assertEquals("0.00", ((TextView) money.findViewById(R.id.point_amount)).getText().toString());
        money.findViewById(R.id.deposit_manage_lay).performClick();
        assertEquals(MyWalletActivity.class.getName(),
                shadowOf(money).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutPiAccountDepositIsRefused() throws Exception {
        logIn("13800000001");
        MyMoneyActivity money = Robolectric.buildActivity(MyMoneyActivity.class).setup().get();
        money.findViewById(R.id.deposit_manage_lay).performClick();
        // The refusal is a dialog rather than a started activity, and it is read right after the
        // click.
        TextView title = ShadowDialog.getLatestDialog().findViewById(android.R.id.title);
        assertEquals(money.getString(R.string.you_have_not_pi_account), title.getText().toString());
    }
}
