/*
 * Ad lifecycle events for the default placement, plus the reward for rewarded videos.
 */
package com.telvifen.interfaces;

import com.telvifen.pojo.TelvifenRewardInfo;

public interface TelvifenAdListener {
	void adAvailable();
	void adFailedWithError(String error);
	void adDidShow();
	void adDidHide();
	void onRewardReceived(TelvifenRewardInfo rewardInfo);
}
