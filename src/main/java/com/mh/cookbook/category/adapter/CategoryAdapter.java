/*
 * Binds each Category to an item_category row. A selected category's name shows in the primary
 * colour on opaque white; any other shows in the normal text colour on a transparent background.
 * The selected flag stored on the model alone decides the look.
 */
package com.mh.cookbook.category.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mh.cookbook.R;
import com.mh.cookbook.model.parse.Category;

/**
 * One row per category name; the selected category is marked in the primary colour on white.
 */
public class CategoryAdapter extends BaseQuickAdapter<Category, BaseViewHolder> {

    public CategoryAdapter() {
        super(R.layout.item_category);
    }

    @Override
    protected void convert(BaseViewHolder helper, Category item) {
        TextView nameTextView = helper.getView(R.id.name_text_view);
        nameTextView.setText(item.getName());
        nameTextView.setTextColor(ContextCompat.getColor(nameTextView.getContext(),
                item.isSelected() ? R.color.colorPrimary : R.color.textNormal));
        // A value of 0 is fully transparent, so the list's own background shows through unselected
        // rows.
        nameTextView.setBackgroundColor(item.isSelected() ? 0xFFFFFFFF : 0);
    }
}
