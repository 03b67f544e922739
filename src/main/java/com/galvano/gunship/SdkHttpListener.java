/*
 * Receives an SdkHttpTask request's outcome: its response text, or its cancellation.
 */
package com.galvano.gunship;

public interface SdkHttpListener {

    public void onResponse(String response);
    
    public void onCancelled();
}
