/* Stand-in for the GDT ad SDK's NativeExpressADView (com.qq.e.ads.nativ): the view an ad is drawn
 * in. The stand-in SDK never loads ads, so it stays empty. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    /** Draws the ad content; with no ad content there is nothing to draw. */
    public void render() {
        removeAllViews();
    }

    /** Releases the ad; all it holds here is its child views. */
    public void destroy() {
        removeAllViews();
    }
}
