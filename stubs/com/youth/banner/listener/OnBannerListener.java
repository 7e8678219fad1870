/* Stand-in for Banner 1.4 (com.youth.banner): reports a tap on a banner page (position from 0). */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
