/*
 * Supplies a loaded native express ad view for a list position.
 */
package com.mh.cookbook.ad;

import com.qq.e.ads.nativ.NativeExpressADView;

public interface IExpressAdViewProvider {

    NativeExpressADView getAdView(int position);
}
