/*
 * Requests up to ten native express ads when the fragment is lazily initialised and keeps them in
 * adViewList. Callers read them back by position through getAdView. Loading is asynchronous, so
 * getAdView returns null until onADLoaded has run. Ad views are only stored here; they are neither
 * attached nor rendered by this class. Every other listener callback just logs.
 */
package com.mh.cookbook.ad;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

public class NativeAdViewListFragment extends SwipeBackFragment implements IExpressAdViewProvider {
    /**
     * Filled only by onADLoaded. Each successful load appends to it, so a second load would grow
     * the list rather than replace it.
     */
    protected List<NativeExpressADView> adViewList = new ArrayList<>();

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The request starts from the lazy-initialisation callback, so it fires when the fragment
        // is first initialised for display.
        loadAds();
    }

    void loadAds() {
        // Full width fills the container horizontally; auto height lets the ad set its own height.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD expressAD = new NativeExpressAD(_mActivity,
                adSize,
                "YOUR_GDT_APP_ID",
                "YOUR_LIST_AD_POS_ID",
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                        Log.i("cookbook", "no ad: " + adError);
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        Log.i("cookbook", "ad loaded: " + list.size());
                        adViewList.addAll(list);
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView view) {
                        Log.i("cookbook", "ad render fail");
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView view) {
                        Log.i("cookbook", "ad render success");
                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                        Log.i("cookbook", "ad exposure");
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        Log.i("cookbook", "ad click");
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        Log.i("cookbook", "ad close");
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                        Log.i("cookbook", "ad left app");
                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                        Log.i("cookbook", "ad open overlay");
                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                        Log.i("cookbook", "ad close overlay");
                    }
                });
        // Asks for up to ten ad views in one request.
        expressAD.loadAD(10);
    }

    @Override
    public NativeExpressADView getAdView(int position) {
        // Positions at or past the list size yield null, including every position before the ads
        // arrive. For example, with three ads loaded, position 3 returns null, so callers must
        // handle null.
        if (position < adViewList.size()) {
            return adViewList.get(position);
        }
        return null;
    }

    /**
     * Releases the loaded ad views with the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (NativeExpressADView adView : adViewList) {
            adView.destroy();
        }
    }
}
