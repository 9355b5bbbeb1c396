/*
 * Shows one top-level category row and reports taps on it, drawing the row's selection from the
 * model's selected flag. bindViews stores the model and the listener, then styles the row. A
 * selected flag of 1 shows the mark with a white background and red text; any other value hides
 * the mark and uses a transparent background with the main text color. A tap on the row reports
 * its position at once. A tap on the inner layout flips the flag on the model and reports only
 * when the flag goes from 0 to 1.
 */
package com.obvalor.shop.category.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalor.shop.R;
import com.obvalor.shop.home.model.CategoryModel;

public class MainCategoryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    protected LinearLayout selected_lay;
    protected RelativeLayout selected_mark;
    protected TextView category_txt;

    private ClickListener listener;
    private CategoryModel category;

    public MainCategoryItemHolder(View view) {
        super(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the listener stored by the latest bindViews, so the row must be bound
                // before it is tapped.
                listener.onMainItemClick(getAdapterPosition());
            }
        });

        selected_lay = (LinearLayout) view.findViewById(R.id.selected_lay);
        selected_lay.setOnClickListener(this);
        selected_mark = (RelativeLayout) view.findViewById(R.id.selected_mark);
        category_txt = (TextView) view.findViewById(R.id.category_txt);
    }


    public void bindViews(CategoryModel category, ClickListener listener) {
        this.category = category;
        this.listener = listener;
        // instanceof is false for null, so a null category leaves the text and styling as they
        // were.
        if (category instanceof CategoryModel) {

            category_txt.setText(category.getName());

            if (category.getSelected() == 1) {
                selected_mark.setVisibility(View.VISIBLE);
                selected_lay.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.white));
                category_txt.setTextColor(itemView.getContext().getResources().getColor(R.color.main_red));
            } else {
                selected_mark.setVisibility(View.GONE);
                selected_lay.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.transparent));
                category_txt.setTextColor(itemView.getContext().getResources().getColor(R.color.main_text_color));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selected_lay: {
                // Only the model changes here and the row is not restyled; the new look appears on
                // the next bindViews. Going from 1 to 0 reports nothing to the listener.
                if (category.getSelected() == 0) {
                    category.setSelected(1);
                    listener.onMainItemClick(getAdapterPosition());
                } else {
                    category.setSelected(0);
                }
                break;
            }
        }

    }

    public interface ClickListener {
        void onMainItemClick(int pos);
    }
}
