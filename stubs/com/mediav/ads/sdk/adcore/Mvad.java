// Stand-in for the MediaV ad SDK: it logs what it is asked and serves no ad.
package com.mediav.ads.sdk.adcore;

import android.app.Activity;
import android.util.Log;

import com.mediav.ads.sdk.interfaces.IMvAdEventListener;
import com.mediav.ads.sdk.interfaces.IMvInterstitialAd;

public class Mvad
{
	static final String TAG = "Mvad";

	public static IMvInterstitialAd showInterstitial(final Activity activity, final String adSpaceid, final boolean isTest)
	{
		Log.d(TAG, "showInterstitial adSpaceid=" + adSpaceid + " isTest=" + isTest);
		return new IMvInterstitialAd()
		{
			IMvAdEventListener listener = null;

			public void setAdEventListener(IMvAdEventListener adEventListener)
			{
				// Unlike MediaV's SDK, this stub never calls the listener; it only appears in
				// toString.
				listener = adEventListener;
				Log.d(TAG, "setAdEventListener " + adSpaceid);
			}

			public String toString()
			{
				return "interstitial " + adSpaceid + " listener=" + (listener != null);
			}
		};
	}

	public static void activityDestroy(Activity activity)
	{
		Log.d(TAG, "activityDestroy");
	}
}
