package com.telvifen.pojo;

/**
 * The reward given for a watched rewarded video, as the SDK initialisation returned it.
 */
public final class TelvifenRewardInfo {
    private String rewardName;
    private int rewardCount;

    public TelvifenRewardInfo(String rewardName, int rewardCount) {
        this.rewardName = rewardName;
        this.rewardCount = rewardCount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardCount() {
        return rewardCount;
    }
}
