/*
 * Binds each Mine item to one row inflated from item_mine in a BaseQuickAdapter list. The row's
 * icon comes from the item's drawable resource id and is tinted with the primary color, and the
 * row's title text comes from the item.
 */
package com.mh.cookbook.mine.adapter;

import android.content.res.Resources;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mh.cookbook.R;
import com.mh.cookbook.model.Mine;

public class MineListAdapter extends BaseQuickAdapter<Mine, BaseViewHolder> {

    public MineListAdapter() {
        super(R.layout.item_mine);
    }

    @Override
    protected void convert(BaseViewHolder helper, Mine item) {
        // Resources are taken from the row view's own context, so the adapter needs no Context
        // when it is constructed.
        ImageView iconImageView = helper.getView(R.id.icon_imageview);
        Resources resources = iconImageView.getContext().getResources();
        iconImageView.setImageDrawable(resources.getDrawable(item.getIcon()));
        // The color filter replaces the drawable's own colors, so every row's icon shows the same
        // primary color.
        iconImageView.setColorFilter(resources.getColor(R.color.colorPrimary));
        helper.setText(R.id.title_textview, item.getTitle());
    }
}
