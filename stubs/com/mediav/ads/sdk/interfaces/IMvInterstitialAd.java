// Stand-in for the MediaV ad SDK: an interstitial ad.
package com.mediav.ads.sdk.interfaces;

public interface IMvInterstitialAd
{
	void setAdEventListener(IMvAdEventListener listener);
}
