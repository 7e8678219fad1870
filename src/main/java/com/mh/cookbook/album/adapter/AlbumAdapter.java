/*
 * Binds a mixed list of album rows and ad rows, choosing each row's layout by the entity's item
 * type. Album rows load the cover with Glide and fill in the name and a locale-formatted cookbook
 * count. Ad rows ask the provider given to the constructor for an express ad view, keyed by a page
 * derived from the row's position, and host it in the row's container.
 */
package com.mh.cookbook.album.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mh.cookbook.R;
import com.mh.cookbook.ad.IExpressAdViewProvider;
import com.mh.cookbook.album.entity.AlbumEntity;
import com.mh.cookbook.config.ConfigMgr;
import com.mh.cookbook.model.parse.Album;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.Locale;

public class AlbumAdapter extends BaseMultiItemQuickAdapter<AlbumEntity, BaseViewHolder> {

    /**
     * Supplies ad views by page; it is set once in the constructor and read only when an ad row is
     * bound.
     */
    IExpressAdViewProvider adViewProvider = null;

    public AlbumAdapter(IExpressAdViewProvider adViewProvider){
        super(null);

        this.adViewProvider = adViewProvider;

        // Each item type must be registered with its layout here, or rows of that type have no
        // layout to inflate.
        addItemType(AlbumEntity.ALBUM, R.layout.item_album);
        addItemType(AlbumEntity.AD, R.layout.item_list_ad);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlbumEntity item) {
        switch (item.getItemType()){
            case AlbumEntity.ALBUM:
                Album album = item.getAlbum();
                ImageView cover = helper.getView(R.id.cover_image_view);
                Glide.with(cover).load(album.getCoverUrl()).into(cover);

                helper.setText(R.id.name_text_view, album.getName());

                Context ctx = cover.getContext();
                helper.setText(R.id.count_text_view, String.format(Locale.getDefault(),
                                                                    ctx.getString(R.string.album_count_formation),
                                                                    album.getCookbookCount()));
                break;
            case AlbumEntity.AD:
                // When the config turns ads off, the ad row is bound with its container left as it
                // was.
                if(!ConfigMgr.getInstance().showAd()){
                    break;
                }
                ViewGroup adContainer = helper.getView(R.id.express_container);
                // Each run of 8 adapter positions shares one ad page, e.g. position 17 gives page
                // 2, so ad rows in the same run ask for the same page.
                int page = helper.getAdapterPosition() / 8;
                NativeExpressADView adView = adViewProvider.getAdView(page);
                if(adView != null) {
                    // An Android view can have only one parent, so a reused ad view is detached
                    // from its old container before it is added here.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    // Clears whatever this recycled holder showed before, so the container holds
                    // just this ad.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                    adView.render();
                }
                break;
        }
    }
}
