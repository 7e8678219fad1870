/*
 * Tests the ad switch held by ConfigMgr. Before any config has loaded, ads are on. After loading
 * they stay on while the config's showAd is true. Setting showAd to false on the loaded object
 * turns them off at once. adsShown builds one adapter of each list kind that carries ads, with a
 * fake provider, and counts the views placed in each ad slot.
 */
package com.mh.cookbook.config;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mh.cookbook.AppTestBase;
import com.mh.cookbook.R;
import com.mh.cookbook.ad.IExpressAdViewProvider;
import com.mh.cookbook.album.adapter.AlbumAdapter;
import com.mh.cookbook.album.entity.AlbumEntity;
import com.mh.cookbook.cookbook.adapter.CookbookGridAdapter;
import com.mh.cookbook.cookbook.adapter.CookbookListAdapter;
import com.mh.cookbook.cookbook.entity.CookBookGridEntity;
import com.mh.cookbook.mine.entity.DBCookbookEntity;
import com.mh.cookbook.model.parse.Config;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AdSwitchTest extends AppTestBase {

    @After
    public void forgetConfig() {
        // ConfigMgr keeps its instance in a static field. Clearing it after each test keeps a
        // loaded config from leaking into the next test.
        ConfigMgr.instance = null;
    }

    /** How many views each list's ad slot holds when the provider has an ad. */
    static int[] adsShown() {
        NativeExpressADView ad = new NativeExpressADView(RuntimeEnvironment.getApplication());
        // Every position gets the same ad view, so a slot's child count shows only whether the
        // adapter chose to place it.
        IExpressAdViewProvider provider = position -> ad;
        CookbookGridAdapter grid = new CookbookGridAdapter(provider);
        // A default entity serves as the row at position 0. The express_container lookup below
        // needs that row's view to hold the ad container.
        grid.addData(new CookBookGridEntity());
        AlbumAdapter albums = new AlbumAdapter(provider);
        albums.addData(new AlbumEntity());
        CookbookListAdapter list = new CookbookListAdapter(provider);
        list.addData(new DBCookbookEntity());
        int[] shown = new int[3];
        BaseQuickAdapter[] adapters = {grid, albums, list};
        for (int i = 0; i < 3; i++) {
            FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
            // The holder is created and bound by hand, with no RecyclerView, using the view type
            // of position 0.
            RecyclerView.ViewHolder holder = adapters[i].onCreateViewHolder(parent, adapters[i].getItemViewType(0));
            adapters[i].onBindViewHolder(holder, 0);
            // 1 means the ad view was added to the slot; 0 means the slot was left empty.
            shown[i] = ((ViewGroup) holder.itemView.findViewById(R.id.express_container)).getChildCount();
        }
        return shown;
    }

    @Test
    public void adsShowUntilAConfigLoadsThenAsItSays() {
        ConfigMgr.instance = null;
        assertTrue(ConfigMgr.getInstance().showAd());
        assertEquals("[1, 1, 1]", java.util.Arrays.toString(adsShown()));

        Config[] loaded = new Config[1];
        // The callback stores the loaded config, and the wait ends only once it has been stored.
        ConfigMgr.getInstance().loadConfig((config, e) -> loaded[0] = config);
        waitUntil(() -> loaded[0] != null);
        assertTrue(ConfigMgr.getInstance().showAd());

        // showAd is read from the loaded Config, so changing the field in memory switches ads off
        // with no reload.
        loaded[0].put("showAd", false);
        assertFalse(ConfigMgr.getInstance().showAd());
        assertEquals("[0, 0, 0]", java.util.Arrays.toString(adsShown()));
    }
}
