// Stand-in for the Sigmob ad SDK: a reward video, reported to its listener.
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.StandInAd;
import com.sigmob.windad.WindAdError;

/**
 * This stub never reports a click, unlike the SDK, which calls onRewardAdClicked when the ad is
 * tapped.
 */
public class WindRewardVideoAd extends StandInAd {
    private WindRewardVideoAdListener listener;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        super(request.placementId);
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    protected void loaded(WindAdError error) {
        if (error == null) {
            listener.onRewardAdLoadSuccess(placementId);
        } else {
            listener.onRewardAdLoadError(error, placementId);
        }
    }

    protected void playStarted() {
        listener.onRewardAdPlayStart(placementId);
    }

    protected void playFailed(WindAdError error) {
        listener.onRewardAdPlayError(error, placementId);
    }

    protected void playEnded() {
        listener.onRewardAdPlayEnd(placementId);
        listener.onRewardAdRewarded(new WindRewardInfo(placementId), placementId);
    }

    protected void closed() {
        listener.onRewardAdClosed(placementId);
    }
}
