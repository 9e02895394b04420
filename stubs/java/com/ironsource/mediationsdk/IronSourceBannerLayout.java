/*
 * Unlike the SDK's banner layout, this view never gets the loaded ad's view added to it.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

/** Stand-in for the IronSource SDK's IronSourceBannerLayout: the view a banner shows in. */
public class IronSourceBannerLayout extends FrameLayout {

    private final ISBannerSize size;
    BannerListener listener;
    boolean destroyed;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    @Override
    public String toString() {
        return "IronSourceBannerLayout{" + size + (destroyed ? ", destroyed}" : "}");
    }
}
