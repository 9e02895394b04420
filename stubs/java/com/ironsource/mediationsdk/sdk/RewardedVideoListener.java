package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

/** Stand-in for the IronSource SDK's RewardedVideoListener: the callbacks the app handles. */
public interface RewardedVideoListener {

    void onRewardedVideoAdRewarded(Placement placement);

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdShowFailed(IronSourceError error);
}
