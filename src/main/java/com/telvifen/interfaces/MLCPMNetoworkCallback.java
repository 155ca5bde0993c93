/*
 * Callbacks through which a CPM ad reports that it is available, failed to load, was shown, was
 * hidden or granted a reward.
 */
package com.telvifen.interfaces;

import com.telvifen.pojo.TelvifenRewardInfo;

public interface MLCPMNetoworkCallback {
	
	void cpmAdAvailable();
	void cpmAdFailedWithError(String error);
	void cpmAdDidShow();
	void cpmAdDidHide();
	void cpmOnRewardReceived(TelvifenRewardInfo rewardInfo);
}
