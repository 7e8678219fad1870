/*
 * Adapter for a vertical list of DBCookbookEntity rows, mixing cookbook rows and ad rows. Cookbook
 * rows are filled from the entity's ICookBook: cover, name, description, and a play icon only when
 * there is a video URL. Ad rows borrow express ad views from the IExpressAdViewProvider in the
 * same way the grid adapter does.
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
import com.mh.cookbook.mine.entity.DBCookbookEntity;
import com.mh.cookbook.model.ICookBook;
import com.qq.e.ads.nativ.NativeExpressADView;

public class CookbookListAdapter extends BaseMultiItemQuickAdapter<DBCookbookEntity, BaseViewHolder> {
    IExpressAdViewProvider adViewProvider = null;
    public CookbookListAdapter(IExpressAdViewProvider adViewProvider) {
        // Starts with no data; rows are added later through the base adapter.
        super(null);
        this.adViewProvider = adViewProvider;
        this.addItemType(DBCookbookEntity.COOKBOOK,R.layout.item_cookbook_list);
        this.addItemType(DBCookbookEntity.AD,R.layout.item_list_ad);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DBCookbookEntity cookbookEntity) {
        switch (cookbookEntity.getItemType()) {
            case DBCookbookEntity.COOKBOOK: {
                ICookBook cookbook = cookbookEntity.getCookBook();
                ImageView imageView = baseViewHolder.getView(R.id.cover_image_view);
                Glide.with(imageView)
                        .load(cookbook.getCoverUrl())
                        .into(imageView);
                baseViewHolder.setText(R.id.name_text_view,cookbook.getName());
                baseViewHolder.setText(R.id.summary_text_view,cookbook.getDesc());
                ImageView playView = baseViewHolder.getView(R.id.play_button);
                if (cookbook.getVideoUrl()!=null) {
                    playView.setVisibility(View.VISIBLE);
                }
                else {
                    // Setting visibility in both branches matters because view holders are
                    // recycled; INVISIBLE also keeps the icon's space.
                    playView.setVisibility(View.INVISIBLE);
                }
            }break;
            case DBCookbookEntity.AD: {
                // With ads disabled in ConfigMgr, the ad row's container is left untouched.
                if (ConfigMgr.getInstance().showAd()==false){
                    break;
                }
                ViewGroup view = baseViewHolder.getView(R.id.express_container);
                // one ad slot per block of 8 positions
                int index = baseViewHolder.getAdapterPosition() / 8;
                NativeExpressADView nativeExpressADView = adViewProvider.getAdView(index);
                if (nativeExpressADView!=null) {
                    // An ad view may still sit in another row's container; it has to be removed
                    // there before it can be added here.
                    if (nativeExpressADView.getParent()!=null) {
                        ((ViewGroup)nativeExpressADView.getParent()).removeView(nativeExpressADView);
                    }
                    // Drops whatever ad view this recycled container showed before.
                    view.removeAllViews();
                    view.addView(nativeExpressADView);
                    nativeExpressADView.render();
                }
                break;
            }
        }
    }
}
