package com.appnext.banners;

/**
 * Stand-in for the Appnext SDK's banner request (the SDK is an ad service and is not served).
 */
public class BannerAdRequest {

    String creativeType;

    public void setCreativeType(String creativeType) {
        this.creativeType = creativeType;
    }
}
