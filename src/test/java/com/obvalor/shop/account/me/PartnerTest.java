/*
 * Covers the partner screens: the partner centre, the team with its invitees and member details,
 * profit by tab with the withdraw limit, and buying a membership level with pi. Tests reach each
 * screen either by building it directly or by building it from the intent the previous screen
 * started. advance idles the main looper for a given time, so delayed work, such as posted loads
 * and a navigation after a successful withdraw, runs before the test checks its result. Money and
 * level changes are checked both on screen and on the server's User row for the logged-in account.
 */
package com.obvalor.shop.account.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvalor.shop.R;
import com.obvalor.shop.account.MyMemberDetailActivity;
import com.obvalor.shop.account.MyPartnerActivity;
import com.obvalor.shop.account.MyTeamActivity;
import com.obvalor.shop.account.ProfitDetailActivity;
import com.obvalor.shop.account.ProfitWithdrawActivity;
import com.obvalor.shop.account.PurchaseLevelActivity;
import com.obvalor.shop.account.WebViewActivity;
import com.obvalor.shop.server.User;
import com.obvalor.shop.utils.SharedPrefs;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PartnerTest extends MeTestCase {

    /**
     * Runs main-looper tasks due within the given milliseconds, for work the screens post with a
     * delay instead of running at once.
     */
    private static void advance(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void partnerCentreShowsMeAndOpensItsPages() throws Exception {
        logIn("13800000001");
        MyPartnerActivity partner = Robolectric.buildActivity(MyPartnerActivity.class).setup().get();
        // The partner centre is ready once the name field shows the logged-in user's name.
        waitFor(() -> text(partner, R.id.name_txt).equals("Li Wei"));
        partner.findViewById(R.id.city_partner_lay).performClick();
        Intent page = shadowOf(partner).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Only the path and the token parameter name are checked, since the token value comes from
        // this test's login.
        assertTrue(page.getStringExtra("URL").contains("/cshhr?token_id="));
        partner.findViewById(R.id.our_team_lay).performClick();
        assertEquals(MyTeamActivity.class.getName(), shadowOf(partner).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myTeamShowsMembersTheirInviteesAndDetails() throws Exception {
        logIn("13800000001");
        MyTeamActivity team = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        // The total money text reaching 42 is the sign that the team data has been bound.
        waitFor(() -> text(team, R.id.total_money_txt).equals("42"));
        assertEquals("1 " + team.getString(R.string.pi_ren), text(team, R.id.first_member_txt));
        assertEquals("1 " + team.getString(R.string.pi_ren), text(team, R.id.second_member_txt));
        assertEquals("30 " + team.getString(R.string.pi_symbol), text(team, R.id.first_gain_txt));
        RecyclerView list = team.findViewById(R.id.recycler_view);
        layOut(list);
        // Position 1 is the first member row; its settings icon expands that member's invitee list
        // inside the row.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Zhang Min", text(row, R.id.name_txt));
        row.findViewById(R.id.setting_img_lay).performClick();
        // Laid out again because the tap changes the row, and the nested list is only reachable
        // from the row's new view holder.
        layOut(list);
        RecyclerView invitees = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recycler_view);
        // Lets posted work run before waiting for the nested list to get its adapter.
        advance(200);
        waitFor(() -> invitees.getAdapter() != null);
        layOut(invitees);
        View wang = invitees.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Wang Fang", text(wang, R.id.name_txt));
        wang.performClick();
        Intent member = shadowOf(team).getNextStartedActivity();
        // Built from the intent the invitee tap started, so the contact shown comes from the
        // extras that tap passed.
        MyMemberDetailActivity detail = Robolectric.buildActivity(MyMemberDetailActivity.class, member).setup().get();
        assertEquals("13800000003", text(detail, R.id.contact_txt));
    }

    @Test
    public void myProfitByTabAndTheWithdrawLimit() throws Exception {
        logIn("13800000001");
        ProfitDetailActivity profit = Robolectric.buildActivity(ProfitDetailActivity.class).setup().get();
        // Posted loads are run before the totals are awaited; total profit 120 and already
        // converted 20 feed the limit checked below.
        advance(200);
        waitFor(() -> text(profit, R.id.total_profit_txt).equals("总收益：120"));
        assertEquals("已转π：20", text(profit, R.id.total_exchan_txt));
        assertEquals("60", text(profit, R.id.money_by_recommend_txt));
        RecyclerView list = profit.findViewById(R.id.recycler_view);
        // The first tab shows two entries plus header and footer; the second tab shows one.
        assertEquals(2 + 2, list.getAdapter().getItemCount());
        profit.findViewById(R.id.tab_title2).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 2);
        layOut(list);
        assertEquals("Zhang Min became a silver member",
                text(list.findViewHolderForAdapterPosition(1).itemView, R.id.detail_txt));

        profit.findViewById(R.id.point_withdraw_lay).performClick();
        Intent open = shadowOf(profit).getNextStartedActivity();
        ProfitWithdrawActivity withdraw = Robolectric.buildActivity(ProfitWithdrawActivity.class, open).setup().get();
        EditText amount = withdraw.findViewById(R.id.amount_edit);
        // The hint shows 120 - 20 = 100, and the total button fills in that same 100.
        assertEquals("最多可转出 100", amount.getHint().toString());
        withdraw.findViewById(R.id.total_btn).performClick();
        assertEquals("100", amount.getText().toString());

        // Above total - out_point the server refuses; 60 goes through, counted as withdrawn profit.
        User me = server.state().user(1);
        // 101 is one over the limit and leaves out_point at 20; 60 succeeds and raises it to 20 +
        // 60 = 80.
        assertEquals(withdraw.getString(R.string.fail), tapWithdraw(withdraw, "101"));
        assertEquals(20, me.out_point, 0);
        assertEquals(withdraw.getString(R.string.success), tapWithdraw(withdraw, "60"));
        assertEquals(80, me.out_point, 0);
        assertEquals(140, me.point, 0);
        assertEquals(560, me.pai_balance, 0);
        // The stored profile is updated to the same point value as the server's row.
        assertEquals(140, SharedPrefs.getMyProfile(withdraw).getPoint(), 0);
        // After a successful withdraw the screen starts the partner centre after a delay, so the
        // looper is advanced one second before the check.
        advance(1000);
        assertEquals(MyPartnerActivity.class.getName(), shadowOf(withdraw).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Enters the amount, taps withdraw and returns the result dialog's title once it is non-empty,
     * since the title is only filled in after the server answers.
     */
    private String tapWithdraw(ProfitWithdrawActivity withdraw, String amount) throws Exception {
        ((EditText) withdraw.findViewById(R.id.amount_edit)).setText(amount);
        withdraw.findViewById(R.id.withdraw_btn).performClick();
        TextView title = ShadowDialog.getLatestDialog().findViewById(android.R.id.title);
        waitFor(() -> !title.getText().toString().isEmpty());
        return title.getText().toString();
    }

    @Test
    public void buyTheSilverLevelWithPi() throws Exception {
        logIn("13800000001");
        PurchaseLevelActivity buy = Robolectric.buildActivity(PurchaseLevelActivity.class).setup().get();
        RadioGroup levels = buy.findViewById(R.id.level_group);
        // Three radio buttons once the levels load; the label starts at the first level's name.
        waitFor(() -> levels.getChildCount() == 3);
        assertEquals("铜卡会员", text(buy, R.id.level_txt));
        // Choosing the second level shows its price of 300 pi.
        levels.getChildAt(1).performClick();
        assertEquals("π 300", text(buy, R.id.amount_txt));
        buy.findViewById(R.id.confirm_btn).performClick();
        // Asked once to set a payment password first: the user declines and buys at once.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        User me = server.state().user(1);
        // The label switching to the second level's name marks the purchase as done; the server
        // then has level_id 2 and a pai_balance of 200.
        waitFor(() -> text(buy, R.id.level_txt).equals("银卡会员"));
        assertEquals(2, me.level_id);
        assertEquals(200, me.pai_balance, 0);
    }
}
