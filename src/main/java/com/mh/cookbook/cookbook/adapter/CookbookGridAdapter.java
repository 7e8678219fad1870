/*
 * Adapter for the cookbook grid, with two row types. Cookbook rows show a cover, a name and a play
 * icon. Ad rows take an express ad view from the IExpressAdViewProvider and move it into their
 * container. Which ad a row gets depends on its adapter position.
 */
package com.mh.cookbook.cookbook.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mh.cookbook.R;
import com.mh.cookbook.ad.IExpressAdViewProvider;
import com.mh.cookbook.config.ConfigMgr;
import com.mh.cookbook.cookbook.entity.CookBookGridEntity;
import com.mh.cookbook.model.parse.Cookbook;
import com.qq.e.ads.nativ.NativeExpressADView;

public class CookbookGridAdapter extends BaseMultiItemQuickAdapter<CookBookGridEntity, BaseViewHolder> {
    /**
     * Source of ad views; CookbookListFragment passes itself in.
     */
    IExpressAdViewProvider adViewProvider = null;
    /**
     * Data starts as null; rows arrive later through setNewData or addData. The type ids match
     * CookbookListFragment's span and click handling.
     */
    public CookbookGridAdapter(IExpressAdViewProvider adViewProvider) {
        super(null);
        this.adViewProvider = adViewProvider;
        this.addItemType(CookBookGridEntity.COOKBOOK, R.layout.item_grid_cookbook);
        this.addItemType(CookBookGridEntity.AD, R.layout.item_list_ad);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CookBookGridEntity cookBookEntity) {
        switch (cookBookEntity.getItemType()) {
            case CookBookGridEntity.COOKBOOK: {
                Cookbook cookbook = cookBookEntity.getCookbook();
                ImageView imageView = baseViewHolder.getView(R.id.cover_image_view);
                Glide.with(imageView).load(cookbook.getCoverUrl()).into(imageView);
                baseViewHolder.setText(R.id.name_text_view, cookbook.getName());
                ImageView playView = baseViewHolder.getView(R.id.play_button);
                if (cookbook.getVideoUrl() != null) {
                    playView.setVisibility(View.VISIBLE);
                }
                else {
                    playView.setVisibility(View.INVISIBLE);
                }
            }
            break;
            case CookBookGridEntity.AD: {
                // When the config turns ads off, the row is bound without adding anything to its
                // container.
                if (ConfigMgr.getInstance().showAd() == false) {
                    break;
                }
                ViewGroup view = baseViewHolder.getView(R.id.express_container);
                // one ad slot per block of 8 positions
                int index = baseViewHolder.getAdapterPosition() / 8;
                NativeExpressADView nativeExpressADView = adViewProvider.getAdView(index);
                if (nativeExpressADView != null) {
                    // A View can have only one parent, and the provider may hand out a view
                    // already attached to another row, so it is detached first to avoid an
                    // exception in addView.
                    if (nativeExpressADView.getParent()!=null) {
                        ((ViewGroup)nativeExpressADView.getParent()).removeView(nativeExpressADView);

                    }
                    // Empties a recycled container of any ad view it held from an earlier bind.
                    view.removeAllViews();
                    view.addView(nativeExpressADView);
                    // Renders only after the view is attached to this row.
                    nativeExpressADView.render();
                }
            }
            break;
        }
    }
}
