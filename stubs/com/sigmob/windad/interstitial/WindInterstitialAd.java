// Stand-in for the Sigmob ad SDK: an interstitial, reported to its listener.
package com.sigmob.windad.interstitial;

import com.sigmob.windad.StandInAd;
import com.sigmob.windad.WindAdError;

/**
 * This stub never reports a click, unlike the SDK, which calls onInterstitialAdClicked when the ad
 * is tapped.
 */
public class WindInterstitialAd extends StandInAd {
    private WindInterstitialAdListener listener;

    public WindInterstitialAd(WindInterstitialAdRequest request) {
        super(request.placementId);
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    protected void loaded(WindAdError error) {
        if (error == null) {
            listener.onInterstitialAdLoadSuccess(placementId);
        } else {
            listener.onInterstitialAdLoadError(error, placementId);
        }
    }

    protected void playStarted() {
        listener.onInterstitialAdPlayStart(placementId);
    }

    protected void playFailed(WindAdError error) {
        listener.onInterstitialAdPlayError(error, placementId);
    }

    protected void playEnded() {
        listener.onInterstitialAdPlayEnd(placementId);
    }

    protected void closed() {
        listener.onInterstitialAdClosed(placementId);
    }
}
