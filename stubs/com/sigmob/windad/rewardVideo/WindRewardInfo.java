// Stand-in for the Sigmob ad SDK: the reward earned by watching a reward video.
package com.sigmob.windad.rewardVideo;

public class WindRewardInfo {
    private final String placementId;

    WindRewardInfo(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String toString() {
        return "WindRewardInfo: rewarded for " + placementId;
    }
}
