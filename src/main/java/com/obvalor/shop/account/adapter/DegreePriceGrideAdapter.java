/*
 * Backs a list of degree price options where exactly one row shows as checked. getView fills each
 * row with a DegreeModel's fee and period, and checks the radio button only on the row at curPos.
 * Tapping a different row moves curPos through setDegreeCheck, which redraws every row with
 * notifyDataSetChanged. It then reports the new position and that model's id to the
 * ChangeCheckListener. The host can reset the selection and the list together with the
 * two-argument setDegreeCheck, and reads the chosen id back with getCheckedDegreeId.
 */
package com.obvalor.shop.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvalor.shop.R;
import com.obvalor.shop.account.model.DegreeModel;

import java.util.List;
import java.util.Locale;

public class DegreePriceGrideAdapter extends BaseAdapter {

    private Context context;
    private List<DegreeModel> degrees;
    /**
     * Position of the checked row. It starts at 0, so the first row shows as checked before any
     * tap, and it is changed only through the setDegreeCheck overloads.
     */
    private int curPos;

    private ChangeCheckListener listener;

    public DegreePriceGrideAdapter(Context context, List<DegreeModel> degrees, ChangeCheckListener listener) {
        this.context = context;
        this.degrees = degrees;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return degrees.size();
    }

    @Override
    public Object getItem(int position) {
        return degrees.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DegreePriceItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_degree_price_view, parent, false);
            holder = new DegreePriceItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DegreePriceItemHolder) convertView.getTag();
        }

        final DegreeModel model = degrees.get(position);
        // Both branches are needed because convertView is recycled, and a reused view may still
        // carry the check state of another row.
        if (curPos == position) {
            holder.paymentCheck.setChecked(true);
        } else {
            holder.paymentCheck.setChecked(false);
        }

        holder.priceTxt.setText(String.format(Locale.CHINA, "π %s", model.getFee()));
        holder.periodTxt.setText(String.format(Locale.CHINA, "/ %d 天", model.getPeriod()));
        // A new click listener is set on every bind so that the captured position matches the row
        // now shown in a recycled view.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedPos = curPos;
                // Tapping the row that is already checked does nothing. For example, with curPos
                // 2, tapping row 2 makes no call, while tapping row 4 sets curPos to 4 and calls
                // changedCheck(4, id of item 4).
                if (checkedPos != position) {
                    // The selection is updated before the listener runs, so a listener that calls
                    // getCheckedDegreeId already gets the new id.
                    setDegreeCheck(position);
                    listener.changedCheck(position, degrees.get(position).getId());
                }
            }
        });
        return convertView;
    }

    public void setDegreeCheck(int pos) {
        this.curPos = pos;
        notifyDataSetChanged();
    }

    public void setDegreeCheck(int pos, List<DegreeModel> degrees) {
        this.curPos = pos;
        this.degrees = degrees;
        notifyDataSetChanged();
    }

    /**
     * Returns 0 only when curPos is -1, which happens only if the host passes -1 to
     * setDegreeCheck. Otherwise it reads the id at curPos in the current list.
     */
    public int getCheckedDegreeId() {
        int id = 0;
        if (curPos != -1) {
            id = degrees.get(curPos).getId();
        }
        return id;
    }

    public interface ChangeCheckListener {
        void changedCheck(int position, int degreeId);
    }

    class DegreePriceItemHolder {

        private View container;
        private RadioButton paymentCheck;
        private TextView priceTxt, periodTxt;

        public DegreePriceItemHolder(View root) {
            this.container = root;
            this.paymentCheck = container.findViewById(R.id.payment_check);
            this.priceTxt = container.findViewById(R.id.price_txt);
            this.periodTxt = container.findViewById(R.id.period_txt);
        }
    }

}
