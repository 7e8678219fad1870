/*
 * Binds each Subject to an item_home_subject row, loading its cover URL into a circular image with
 * Glide and showing its name.
 */
package com.mh.cookbook.home.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mh.cookbook.R;
import com.mh.cookbook.model.parse.Subject;

import de.hdodenhof.circleimageview.CircleImageView;

public class SubjectAdapter extends BaseQuickAdapter<Subject, BaseViewHolder> {
    public SubjectAdapter() {
        super(R.layout.item_home_subject);
    }

    @Override
    protected void convert(BaseViewHolder helper, Subject item) {
        CircleImageView imageView = helper.getView(R.id.cover_image_view);
        // Calling into() on a recycled view cancels that view's earlier load, so a reused row does
        // not end up with another subject's cover.
        Glide.with(imageView).load(item.getCoverUrl()).into(imageView);

        helper.setText(R.id.name_text_view, item.getName());
    }

}
