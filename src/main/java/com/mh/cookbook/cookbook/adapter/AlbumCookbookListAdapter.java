/*
 * Binds Cookbook objects to album rows: Glide loads the cover image from its URL, the name is set
 * as text, and the play icon is shown only when the cookbook has a video URL.
 */
package com.mh.cookbook.cookbook.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mh.cookbook.R;
import com.mh.cookbook.model.parse.Cookbook;

public class AlbumCookbookListAdapter extends BaseQuickAdapter<Cookbook,BaseViewHolder> {
    public AlbumCookbookListAdapter() {
        super(R.layout.item_album_cookbook);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Cookbook cookbook) {
        ImageView imageView = baseViewHolder.getView(R.id.cover_image_view);
        Glide.with(imageView)
                .load(cookbook.getCoverUrl())
                .into(imageView);
        baseViewHolder.setText(R.id.name_text_view,cookbook.getName());
        ImageView playView = baseViewHolder.getView(R.id.play_button);
        if (cookbook.getVideoUrl()!=null) {
            playView.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE keeps the icon's space in the layout; setting visibility in both branches
            // resets recycled rows.
            playView.setVisibility(View.INVISIBLE);
        }
    }
}
