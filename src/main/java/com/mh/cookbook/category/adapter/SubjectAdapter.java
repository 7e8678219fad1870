/*
 * Binds a sectioned list of subjects: header entries show their header text through
 * section_subject, and content entries show a subject's cover image and name through item_subject.
 * The adapter starts with no data, so entries must be supplied to it later.
 */
package com.mh.cookbook.category.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mh.cookbook.R;
import com.mh.cookbook.category.SubjectEntity;
import com.mh.cookbook.model.parse.Subject;

public class SubjectAdapter extends BaseSectionQuickAdapter<SubjectEntity, BaseViewHolder> {

    public SubjectAdapter() {
        super(R.layout.item_subject, R.layout.section_subject, null);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SubjectEntity item) {
        helper.setText(R.id.name_text_view, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubjectEntity item) {
        ImageView coverImageView = helper.getView(R.id.cover_image_view);
        // For content entries the Subject is held in the entity's t field; header entries go to
        // convertHead instead.
        Subject subject = item.t;
        String url = subject.getCoverUrl();

        Glide.with(coverImageView).load(url).into(coverImageView);
        helper.setText(R.id.name_text_view, subject.getName());
    }
}
