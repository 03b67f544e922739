/*
 * Forwards analytics calls to the DA_Analytics singleton. Each method logs its arguments under one
 * tag, passes them on unchanged and returns 1. The return value is fixed, so it says nothing about
 * whether DA_Analytics succeeded.
 */
package com.galvano.gunship;

import android.util.Log;

class s3eGoogleAnalytics {
    public int s3eGoogleAnalytics_Init(String trackingID, String appName) {
        Log.d("gunship s3eGoogleAnalytics", "s3eGoogleAnalytics_Init : "+trackingID+" "+appName);
        DA_Analytics.getInstance().initializeGa(trackingID, appName);
        return 1;
    }

    public int s3eGoogleAnalytics_View() {
        Log.d("gunship s3eGoogleAnalytics", "s3eGoogleAnalytics_View");
        DA_Analytics.getInstance().SendAnalyticsAppView();
        return 1;
    }

    /**
     * Null arguments are passed on unchanged, and the log line shows them as "null".
     */
    public int s3eGoogleAnalytics_Event(String category, String action, String eventLabel) {
        Log.d("gunship s3eGoogleAnalytics", "s3eGoogleAnalytics_Event : "+category+" "+action+" "+eventLabel);
        DA_Analytics.getInstance().SendAnalyticsEvent(category, action, eventLabel);
        return 1;
    }

    public int s3eGoogleAnalytics_Screen(String screenName) {
        Log.d("gunship s3eGoogleAnalytics", "s3eGoogleAnalytics_Screen : "+screenName);
        DA_Analytics.getInstance().SetAnalyticsScreen(screenName);
        return 1;
    }

    /**
     * The log prints price with Java's default double formatting, so 2 appears as "2.0" and 1.5 as
     * "1.5".
     */
    public int s3eGoogleAnalytics_Ecommerce(String transactionID, String itemID, String itemName, String itemCategory,  double price) {
        Log.d("gunship s3eGoogleAnalytics", "s3eGoogleAnalytics_Ecommerce : "+transactionID+" "+itemID+" "+itemName+" "+itemCategory+" "+price);
        DA_Analytics.getInstance().SendAnalyticsEcommerce(transactionID, itemID, itemName, itemCategory, price);
        return 1;
    }    
}
