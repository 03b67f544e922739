/*
 * Forwards messages whose first element is "AdMedia_V" to the Mediav interstitial SDK. A "Show"
 * command reads a test flag from the third element, shows an interstitial for a fixed ad space and
 * attaches a listener that only logs each ad event. onDestroy hands the same main_activity to the
 * SDK's cleanup, and any exception during message handling is caught and logged.
 */
package com.galvano.gunship;

import android.os.Bundle;
import android.util.Log;

import com.mediav.ads.sdk.adcore.Mvad;
import com.mediav.ads.sdk.interfaces.IMvAdEventListener;
import com.mediav.ads.sdk.interfaces.IMvInterstitialAd;

import java.util.List;

public final class DA_MediavAd extends DummyActivity
{
	/**
	 * Replaced on every "Show". It stays null until the first one, so the log after other commands
	 * prints null.
	 */
	private IMvInterstitialAd interstitialAd = null;

	final String adSpaceid = "YOUR_AD_SPACE_ID";

	public void onCreate(Bundle savedState)
	{
		if(D) Log.d(TAG, "onCreate_MEDIA_V" );
	}

	public String onCppMessage( List<String> message)
	{
		String cmd = null;
		try{
			// A list with fewer than two elements throws here or on the next line, and the catch
			// then logs "MEDIA_V failed!".
			if(message.get(0).equals("AdMedia_V"))
			{
				cmd = message.get(1);

				if(cmd.equals("Show"))
				{
					if(D) Log.d(TAG, "ShowAD [ "+ main_activity +" ]");
					if(D) Log.d(TAG, "IsTest = "+ message.get(2));
					// For example, "1" gives true, while "0" or "-3" give false. Non-numeric text
					// throws and is caught below.
					boolean isTest = string2b(message.get(2));

					interstitialAd = Mvad.showInterstitial(main_activity, adSpaceid, isTest);
					interstitialAd.setAdEventListener(new IMvAdEventListener()
					{
						//返回一次成功的广告
						@Override
						public void onAdviewGotAdSucceed() 
						{
							if(D) Log.d(TAG, "onAdviewGotAdSucceed");
						}

						//返回一次失败的广告
						@Override
						public void onAdviewGotAdFail() 
						{
							if(D) Log.d(TAG, "onAdviewGotAdFail");
						}
							
						@Override
						public void onAdviewClosed() 
						{
							if(D) Log.d(TAG, "onAdviewClosed");
						}
					
						@Override
						public void onAdviewDismissedLandpage() 
						{
							if(D) Log.d(TAG, "onAdviewDismissedLandpage");
						}
						
						@Override
						public void onAdviewIntoLandpage()
						{
							if(D) Log.d(TAG, "onAdviewIntoLandpage");
						}
						
						@Override
						public void onAdviewDestroyed() 
						{
							if(D) Log.d(TAG, "onAdviewDestroyed");
						}
							
						@Override
						public void onAdviewClicked()
						{
							if(D) Log.d(TAG, "onAdviewClicked");
						}
					});
				}
				if(D) Log.d(TAG, "MEDIA_V " + interstitialAd);
			}
		} catch (Exception e){
			// cmd is still null when the failure happened before element 1 was read.
			if (cmd == null) {
				Log.d(TAG, "MEDIA_V failed!");
			} else {	
				Log.d(TAG, cmd + " failed!");
			}
            Log.d(TAG, e.getMessage());
        }	
		// Always null, whatever the command or outcome.
		return null;
	}

	public void onDestroy() 
	{ 
		super.onDestroy();
		Mvad.activityDestroy(main_activity);
	}

	boolean string2b(String stri)
	{
		// stri >0 : True, stri <=0 : False.
		return (Integer.valueOf(stri) > 0);
	}

	static final String TAG = "GUNSHIP MEDIA_V"; 
}
