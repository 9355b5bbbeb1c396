/*
 * Lists the user's contacts in one of two modes: picking (isSelect true) or managing. The list is
 * fetched again on every onStart, so returning from the create or edit screen shows fresh data. In
 * picking mode a tap posts the chosen contact on the default EventBus and finishes, and the manage
 * button opens a second instance of this screen with EXTRA_TYPE false. Deletion asks the server
 * first and removes the row only on success.
 */
package com.obvalor.shop.cart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.cart.adapter.ContactListAdapter;
import com.obvalor.shop.cart.holder.ContactItemHolder;
import com.obvalor.shop.cart.loader.CartLoader;
import com.obvalor.shop.cart.model.ContactModel;
import com.obvalor.shop.events.EBSelectedContact;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ContactListActivity extends BaseWithAnimActivity implements View.OnClickListener, ContactItemHolder.ClickListener {
    /**
     * Boolean extra choosing the mode.
     */
    public static final String EXTRA_TYPE = "TYPE";
    protected RecyclerView recyclerView;
    protected TextView manageBtn;
    private ContactListAdapter adapter;
    private List<ContactModel> contacts;

    private CartLoader loader;

    /**
     * 是否是可以选择的页面
     */
    private boolean isSelect = true;
    protected TextView createTxt;
    protected TextView titleTxt;
    protected ImageView navBgImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With extras present but no TYPE key, getBoolean returns false and the screen opens
            // in manage mode; with no extras at all it stays in picking mode.
            isSelect = bundle.getBoolean(EXTRA_TYPE);
        }
        // initUI must follow the mode read above, since it picks the title and whether the manage
        // button is shown.
        initUI();

        // Created after initUI but before onStart, which is the first caller of the loader.
        loader = new CartLoader(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getContactts();
    }

    private void initUI() {
        navBgImg = (ImageView) findViewById(R.id.back_img);
        titleTxt = (TextView) findViewById(R.id.title_txt);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);

        if (isSelect) {
            titleTxt.setText(R.string.select_contact);
            // manageBtn is bound only in picking mode and stays null otherwise.
            manageBtn = (TextView) findViewById(R.id.right_txt_btn);
            manageBtn.setVisibility(View.VISIBLE);
            manageBtn.setOnClickListener(this);
        } else {
            titleTxt.setText(R.string.manage_contact);
        }

        createTxt = (TextView) findViewById(R.id.create_txt);
        createTxt.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        contacts = new ArrayList<>();
        adapter = new ContactListAdapter(this, contacts, isSelect, this);
        recyclerView.setAdapter(adapter);

        setTheme();
    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
        ThemeUtils.changeThemeColors(this, createTxt, ThemeUtils.TYPE.BUTTON);
    }

    /**
     * Replaces the whole list on success; on failure the old rows stay and the server message is
     * shown as a toast.
     */
    private void getContactts() {
        loader.getContacts(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                contacts.clear();
                contacts.addAll(ContactModel.parseArray(response.optJSONArray("contacts")));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The row is looked up by contact id and removed only after the server confirms.
     */
    private void deleteContact(final int position, final String contactId) {
        loader.deleteContact(contactId, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // Searching by id rather than trusting position keeps the removal correct if the
                // list changed while the request was pending; only the first match is removed.
                for (int i = 0; i < contacts.size(); i++) {
                    if (contactId.equals(contacts.get(i).getId())) {
                        contacts.remove(i);
                        adapter.notifyItemRemoved(i);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.right_txt_btn:
                // Opens this same screen in manage mode on top of the current one; this instance
                // stays in picking mode.
                Intent intent = new Intent(this, ContactListActivity.class);
                intent.putExtra(EXTRA_TYPE, false);
                startActivity(intent);
                break;
            case R.id.create_txt:
                startActivity(new Intent(this, NewContactActivity.class));
                break;
        }
    }


    @Override
    public void onClickItem(int position, ContactModel model) {
        // In manage mode a tap on a row does nothing.
        if (isSelect) {
            EventBus.getDefault().post(new EBSelectedContact(model));
            finish();
        }
    }

    @Override
    public void onClickEdit(int position, ContactModel model) {
        // Opens the contact form with the chosen contact under "CONTACT" and TYPE false.
        Intent intent = new Intent(ContactListActivity.this, NewContactActivity.class);
        intent.putExtra("CONTACT", model);
        intent.putExtra("TYPE", false);
        startActivity(intent);

    }

    @Override
    public void onClickDelete(final int position, ContactModel model) {
        deleteContact(position, model.getId());
    }
}
