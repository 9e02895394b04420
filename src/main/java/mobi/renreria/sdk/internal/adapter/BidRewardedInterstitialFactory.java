package mobi.renreria.sdk.internal.adapter;

import android.app.Activity;
import java.util.Map;
import mobi.renreria.sdk.internal.common.Result;

/**
 * Makes a network's rewarded interstitial for a won bid: its ad id, bid id and markup (adm). In
 * Java, so that adapters may take params both as Map<String, String> and as Map<String, String>?.
 */
public interface BidRewardedInterstitialFactory {
    Result<RewardedInterstitial, String> create(Activity activity, String adId, String bidId, String adm,
            Map<String, String> params, RewardedInterstitialListener listener);
}
