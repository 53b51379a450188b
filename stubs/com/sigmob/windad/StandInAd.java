// Stand-in for the Sigmob ad SDK: the load and show flow that the reward video and the interstitial
// share. The network always fills, or never when the system property windad.nofill is true. Every
// result but the play start is posted to the main thread.
package com.sigmob.windad;

import android.os.Handler;
import android.os.Looper;

import com.czhj.sdk.common.models.AdStatus;

import java.util.HashMap;

public abstract class StandInAd {
    public AdStatus mADStatus = AdStatus.AdStatusNone;
    protected final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected StandInAd(String placementId) {
        this.placementId = placementId;
    }

    /** Reports the load's result: error is null when an ad is ready. */
    protected abstract void loaded(WindAdError error);

    protected abstract void playStarted();

    protected abstract void playFailed(WindAdError error);

    protected abstract void playEnded();

    protected abstract void closed();

    public void loadAd() {
        if (mADStatus == AdStatus.AdStatusLoading) {
            return;
        }
        mADStatus = AdStatus.AdStatusLoading;
        handler.post(new Runnable() {
            public void run() {
                if (Boolean.getBoolean("windad.nofill")) {
                    mADStatus = AdStatus.AdStatusNone;
                    loaded(new WindAdError("no ad to fill " + placementId));
                } else {
                    mADStatus = AdStatus.AdStatusReady;
                    loaded(null);
                }
            }
        });
    }

    public boolean isReady() {
        return mADStatus == AdStatus.AdStatusReady;
    }

    public void show(HashMap<String, String> options) {
        if (!isReady()) {
            handler.post(new Runnable() {
                public void run() {
                    playFailed(new WindAdError("no ad ready to show " + placementId));
                }
            });
            return;
        }
        mADStatus = AdStatus.AdStatusPlaying;
        playStarted();
        handler.post(new Runnable() {
            public void run() {
                playEnded();
                mADStatus = AdStatus.AdStatusNone;
                closed();
            }
        });
    }
}
