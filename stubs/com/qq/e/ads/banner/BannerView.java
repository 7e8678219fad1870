/* Stand-in for the GDT ad SDK's BannerView (com.qq.e.ads.banner): no ad service here, so loading
 * leaves the banner empty. */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    private int refreshSeconds;
    private boolean showClose;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
        refreshSeconds = seconds;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    /** Requests a banner; there is none to show, so the view stays empty. */
    public void loadAD() {
        removeAllViews();
    }

    public void destroy() {
        removeAllViews();
    }
}
