/*
 * Shows the user's help tickets in a paged pull-to-refresh list and lets them open, create or
 * delete tickets. onCreate builds the views, asks HelpLoader for page 1, and on a fresh start
 * opens the conversation named by a support intent. Refresh reloads page 1, and load-more asks for
 * the page after pageModel's current one. Each load response replaces pageModel and goes through
 * fetchSuccess, which clears the shared adapterData on page 1 and appends to it otherwise, so the
 * list and the adapter always read the same data. Create and delete responses edit that list in
 * place and notify the adapter.
 */
package com.obvalor.shop.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.account.adapter.TicketListAdapter;
import com.obvalor.shop.account.holder.TicketListHolder;
import com.obvalor.shop.account.loader.HelpLoader;
import com.obvalor.shop.account.model.TicketModel;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.model.PageModel;
import com.obvalor.shop.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpCenterActivity extends BaseWithAnimActivity implements View.OnClickListener, TicketListHolder.ClickListener {

    protected TextView titleTxt;
    protected ImageView navBgImg;
    protected XRecyclerView recyclerView;
    private TicketListAdapter adapter;
    /**
     * One list shared with the adapter; it is cleared and refilled in place rather than replaced,
     * so the adapter keeps seeing current data.
     */
    private List<TicketModel> adapterData;
    /**
     * Paging state from the latest successful load; it stays null until the first response
     * arrives, which onLoadMore checks for.
     */
    private PageModel pageModel;
    private HelpLoader loader;
    /**
     * Both are set each time the create dialog is shown; onClick reads contentEdit for create_txt
     * clicks, which come from that dialog.
     */
    private Dialog dialog;
    private EditText contentEdit;
    protected ImageView rightBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        initUI();
        // The loader must exist before the first load call just below.
        loader = new HelpLoader(this);
        loadAllTickets(1);
        // A null bundle means a fresh launch, so a support intent opens its conversation once and
        // not again after the activity is recreated.
        if (savedInstanceState == null) {
            handleAction();
        }
    }

    private void initUI() {
        titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(R.string.manage_customer_service);

        findViewById(R.id.back_btn).setOnClickListener(this);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        rightBtn.setBackground(getResources().getDrawable(R.drawable.ic_my_top_img1));
        rightBtn.setOnClickListener(this);
        adapterData = new ArrayList<>();

        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                loadAllTickets(1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");
                // The next page is requested only when the last response reported more pages. For
                // example, current 2 of last 3 loads page 3, while 3 of 3, or no response yet,
                // just stops the footer.
                if (pageModel != null && pageModel.getCurrent_page() < pageModel.getLast_page()) {
                    loadAllTickets(pageModel.getCurrent_page() + 1);
                } else {
                    // The stop is posted with zero delay rather than called directly, so it runs
                    // after the current load-more callback returns.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.loadMoreComplete();
                        }
                    }, 0);
                }
            }
        });

        adapter = new TicketListAdapter(this, adapterData, this);
        recyclerView.setAdapter(adapter);

        navBgImg = (ImageView) findViewById(R.id.back_img);
        setTheme();
    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
    }

    /**
     * Needs pageModel set from the same response. Page 1 ends the refresh spinner and replaces the
     * list; later pages end the load-more footer and append.
     */
    private void fetchSuccess(List<TicketModel> tickets) {
        if (pageModel.getCurrent_page() == 1) {
            recyclerView.refreshComplete();
            adapterData.clear();
        } else {
            recyclerView.loadMoreComplete();
        }

        adapterData.addAll(tickets);
        adapter.notifyDataSetChanged();
    }

    private void loadAllTickets(final int page) {
        loader.getHelpTickets(page, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // pageModel is set before fetchSuccess because fetchSuccess reads its current
                    // page to choose between replacing and appending.
                    pageModel = PageModel.parseJSON(response);
                    List<TicketModel> tickets = TicketModel.parseArray(response.optJSONArray("data"));
                    fetchSuccess(tickets);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
                // Uses the requested page rather than pageModel, which still holds the previous
                // successful response after a failure.
                if (page == 1) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    private void loadCreateTicket(String content) {
        loader.createTicket(content, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // The new ticket is parsed from the response's ticket object, given status 2,
                // appended at the end of the list and opened at once with ticket_status false.
                TicketModel ticket = TicketModel.parseJSON(response.optJSONObject("ticket"));
                ticket.setStatus(2);

                adapterData.add(ticket);
                adapter.notifyDataSetChanged();
                gotoConversation(ticket.getId(), false);
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
                Toast.makeText(getApplicationContext(), R.string.fail, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void loadDeleteTicket(final long ticketId, final int position) {
        loader.deleteTicket(ticketId, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // The row removed is the one whose id matches the deleted ticket when the
                // response arrives.
                for (int i = 0; i < adapterData.size(); i++) {
                    if (adapterData.get(i).getId() == ticketId) {
                        adapterData.remove(i);
                        break;
                    }
                }
                // The adapter is notified even when no row matched, for example when a refresh
                // already dropped the ticket.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
                Toast.makeText(getApplicationContext(), R.string.fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a fresh untitled dialog on each call and replaces the dialog and contentEdit fields,
     * so onClick acts on the latest one.
     */
    private void showCreateDiaolg() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_help_create);

        contentEdit = (EditText) dialog.findViewById(R.id.content_edit);
        dialog.findViewById(R.id.create_txt).setOnClickListener(this);
        dialog.show();
    }

    /**
     * Opens ConversationActivity with the ticket id under room_id and the flag under
     * ticket_status.
     */
    private void gotoConversation(long ticketId, boolean ticketEnable) {
        Intent intent = new Intent(HelpCenterActivity.this, ConversationActivity.class);
        intent.putExtra("room_id", ticketId);
        intent.putExtra("ticket_status", ticketEnable);
        startActivity(intent);
    }

    /**
     * Acts only on the INTENT_ACTION_SUPPORT action with extras present; per Bundle.getLong,
     * room_id is 0 when it is missing.
     */
    private void handleAction() {
        String action = getIntent().getAction();
        Logger.d("action=" + action);
        final Bundle extras = getIntent().getExtras();

        if ("INTENT_ACTION_SUPPORT".equals(action) && extras != null) {
            final long ticketId = extras.getLong("room_id");
            Logger.d("ticketId=" + ticketId);

            // The conversation is started 200 ms later through a view post, after onCreate has
            // finished setting up the list.
            titleTxt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getApplicationContext(), ConversationActivity.class);
                    intent.putExtra("room_id", ticketId);
                    intent.putExtra("ticket_status", false);
                    startActivity(intent);
                }
            }, 200);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case (R.id.back_btn):
                finish();
                break;
            case (R.id.right_btn):
                showCreateDiaolg();
                break;
            case (R.id.create_txt):
                // Empty text only shows a hint toast and keeps the dialog open. Otherwise the
                // request is sent and the dialog is closed without waiting for the response.
                if (!contentEdit.getText().toString().isEmpty()) {
                    loadCreateTicket(contentEdit.getText().toString());
                    dialog.cancel();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.input_in_here, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void itemClick(int position) {
        Logger.d("position=" + position);
        // The flag is true only when the ticket's status is 0, so a ticket given status 2 on
        // creation yields false.
        boolean ticketStatus = adapterData.get(position).getStatus() == 0;
        gotoConversation(adapterData.get(position).getId(), ticketStatus);
    }

    @Override
    public void deleteClick(int position) {
        // The row is removed only after the server call succeeds, and it is looked up again by
        // this id at that point.
        loadDeleteTicket(adapterData.get(position).getId(), position);
    }
}
