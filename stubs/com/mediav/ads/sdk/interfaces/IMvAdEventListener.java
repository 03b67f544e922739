// Stand-in for the MediaV ad SDK: the listener of an interstitial's events.
package com.mediav.ads.sdk.interfaces;

public interface IMvAdEventListener
{
	void onAdviewGotAdSucceed();

	void onAdviewGotAdFail();

	void onAdviewClosed();

	void onAdviewDismissedLandpage();

	void onAdviewIntoLandpage();

	void onAdviewDestroyed();

	void onAdviewClicked();
}
