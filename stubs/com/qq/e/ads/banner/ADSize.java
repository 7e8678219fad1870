/* Stand-in for the GDT ad SDK's banner ADSize (com.qq.e.ads.banner): banner size. */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
