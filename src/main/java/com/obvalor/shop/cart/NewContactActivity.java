/*
 * Lets the user create a new delivery contact or edit an existing one, with a name, phone, address
 * and a main-contact flag. The intent extras choose the mode, and in edit mode they supply the
 * contact whose fields prefill the form. The activity registers on the event bus in onCreate and
 * unregisters in onDestroy, and it copies the address from any EBSelectedLocation event received
 * in that window into the address field. Saving validates the fields and shows a non-cancelable
 * progress dialog. It then sends the contact through CartLoader to be added or updated, and the
 * result callback turns the same dialog into a success or error state.
 */
package com.obvalor.shop.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.suke.widget.SwitchButton;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.alert.SweetAlertDialog;
import com.obvalor.shop.cart.loader.CartLoader;
import com.obvalor.shop.cart.model.ContactModel;
import com.obvalor.shop.events.EBSelectedLocation;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.location.ChooseLocationActivity;
import com.obvalor.shop.utils.EventBusUtil;
import com.obvalor.shop.utils.ThemeUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class NewContactActivity extends BaseWithAnimActivity implements
        View.OnClickListener{

    /**
     * Boolean extra where true selects create mode; CONTACT names the parcelable ContactModel to
     * edit.
     */
    public static final String TYPE = "TYPE";
    public static final String CONTACT = "CONTACT";

    protected ImageView navBgImg;
    protected TextView titleTxt;

    protected EditText nameEdit;
    protected EditText numberEdit;
    protected EditText addressEdit;
    protected SwitchButton switchButton;
    protected TextView saveTxt;

    /**
     * Stays true when the intent has no extras at all.
     */
    private boolean isNew = true;
    private CartLoader loader;
    /**
     * Created anew on each save; the loader callbacks change this instance, so they rely on
     * saveData having assigned it before the request starts.
     */
    private SweetAlertDialog dialog;
    /**
     * Holds the contact being edited; its id is copied into the model sent for update.
     */
    private ContactModel contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_contact);

        // Paired with the unregister in onDestroy so that events stop reaching views of a
        // destroyed activity.
        EventBusUtil.register(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getBoolean returns false for a missing key, so any extras bundle without TYPE selects
            // edit mode, which falls back to create mode when no CONTACT is supplied.
            isNew = bundle.getBoolean(TYPE);
            if (!isNew) {
                contact = bundle.getParcelable(CONTACT);
                // After this line, isNew is false only when contact is non-null, which saveData
                // relies on when it reads contact.getId().
                isNew = contact == null;
            }
        }
        loader = new CartLoader(this);
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBusUtil.unregister(this);
    }

    private void initUI() {
        navBgImg = (ImageView) findViewById(R.id.back_img);
        titleTxt = (TextView) findViewById(R.id.title_txt);
        if (isNew) {
            titleTxt.setText(R.string.create_contact);
        } else {
            titleTxt.setText(R.string.update_contact);
        }

        findViewById(R.id.back_btn).setOnClickListener(this);
        // Hidden because onClick has no case for right_btn.
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);

        nameEdit = (EditText) findViewById(R.id.name_edit);
        numberEdit = (EditText) findViewById(R.id.number_edit);
        addressEdit = (EditText) findViewById(R.id.address_edit);
        if (!isNew && contact != null) {
            nameEdit.setText(contact.getName());
            numberEdit.setText(contact.getPhone());
            addressEdit.setText(contact.getAddress());
        }

        findViewById(R.id.select_txt).setOnClickListener(this);
        findViewById(R.id.select_img).setOnClickListener(this);

        switchButton = (SwitchButton) findViewById(R.id.switch_button);
        saveTxt = (TextView) findViewById(R.id.save_txt);
        saveTxt.setOnClickListener(this);
        // Runs after the view lookups above because it tints navBgImg and saveTxt.
        setTheme();
    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(this, navBgImg,
                ThemeUtils.TYPE.IMAGE);
        ThemeUtils.changeThemeColors(this, saveTxt,
                ThemeUtils.TYPE.BUTTON);
    }

    /**
     * Reuses the progress dialog already shown by saveData. On success it switches to the success
     * style, waits 1000 ms, then closes the dialog and the activity. On failure it shows errorMsg
     * in the error style and leaves the activity open so the user can try again.
     */
    private void addContact(ContactModel model) {
        loader.addContact(model, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                dialog.setTitleText(getResources().
                        getString(R.string.success)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                // The delay keeps the success state on screen for one second before finish().
                titleTxt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void onFailure(String errorMsg) {
                dialog.setTitleText(getResources().
                        getString(R.string.fail)).setContentText(errorMsg).changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        });
    }

    /**
     * Same dialog handling as addContact, but sent through loader.updateContact, so the model must
     * already carry the existing contact's id.
     */
    private void updateContact(ContactModel model) {
        loader.updateContact(model, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                dialog.setTitleText(getResources().
                        getString(R.string.success)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                titleTxt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void onFailure(String errorMsg) {
                dialog.setTitleText(getResources().
                        getString(R.string.fail)).setContentText(errorMsg).changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        });
    }

    /**
     * Stops before building the model or opening a dialog if any field is empty.
     */
    private void saveData() {
        if (!isValid()) return;
        ContactModel m = new ContactModel();
        m.setName(nameEdit.getText().toString());
        m.setPhone(numberEdit.getText().toString());
        m.setAddress(addressEdit.getText().toString());
        m.setMain(switchButton.isChecked());

        dialog = new SweetAlertDialog(this,
                SweetAlertDialog.PROGRESS_TYPE).setTitleText("");
        // Not cancelable, so the dialog stays up until a callback changes it; on failure it stays
        // open showing the error.
        dialog.setCancelable(false);
        dialog.show();

        if (isNew) {
            addContact(m);
        } else {
            // Safe to dereference: in edit mode onCreate guarantees that contact was supplied.
            m.setId(contact.getId());
            updateContact(m);
        }
    }

    /**
     * Checks name, number and address in that order, shows a toast for the first empty one only
     * and returns false. A value of only spaces passes, because the text is not trimmed.
     */
    private boolean isValid() {
        if (nameEdit.getText().toString().isEmpty()) {
            Toast.makeText(NewContactActivity.this,
                    R.string.input_receipt_name, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (numberEdit.getText().toString().isEmpty()) {
            Toast.makeText(NewContactActivity.this,
                    R.string.input_contact_number, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (addressEdit.getText().toString().isEmpty()) {
            Toast.makeText(NewContactActivity.this,
                    R.string.input_contact_detail, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.select_txt:
            case R.id.select_img:
                // Started without expecting a result; the chosen address comes back through
                // onSelectedLocation.
                Intent intent = new Intent(this, ChooseLocationActivity.class);
                startActivity(intent);
                break;
            case R.id.save_txt:
                saveData();
                break;
        }
    }

    /**
     * MAIN delivery keeps setText on the UI thread whatever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedLocation(EBSelectedLocation event) {
        addressEdit.setText(event.address);
    }
}
