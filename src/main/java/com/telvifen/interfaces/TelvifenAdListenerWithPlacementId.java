/*
 * Ad lifecycle events for named placements; each call carries the placement id, and there is no
 * reward event.
 */
package com.telvifen.interfaces;

public interface TelvifenAdListenerWithPlacementId {
	void adAvaialbleForPlacementId(String placementId);
	void adFailedForPlacementId(String placementId, String errorMessage);
	void adDidShowForPlacementId(String placementId);
	void adDidHideForPlacementId(String placementId);
}
