package com.appnext.banners;

/**
 * Stand-in for the Appnext SDK's banner sizes (the SDK is an ad service and is not served).
 */
public enum BannerSize {
    BANNER,
    LARGE_BANNER
}
