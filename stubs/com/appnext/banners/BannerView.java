package com.appnext.banners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Appnext SDK's banner view (the SDK is an ad service and is not served). It
 * does no network: loadAd shows the placement id and answers onAdLoaded with it; destroy empties
 * the view.
 */
public class BannerView extends FrameLayout {

    private String placementId;
    private BannerSize bannerSize;
    private BannerListener bannerListener;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerSize(BannerSize bannerSize) {
        this.bannerSize = bannerSize;
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void loadAd(BannerAdRequest bannerAdRequest) {
        TextView placeholder = new TextView(getContext());
        placeholder.setText(placementId);
        addView(placeholder);
        if (bannerListener != null) {
            bannerListener.onAdLoaded(placementId);
        }
    }

    public void destroy() {
        removeAllViews();
        bannerListener = null;
    }
}
