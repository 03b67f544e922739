package com.galvano.gunship;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a url off the main thread and hands the body to the listener on the main thread
 * (null when the request fails); a cancelled task ends in the listener's onCancelled.
 */
public class SdkHttpTask extends AsyncTask<String, Void, String>
{
	static final String TAG = "GUNSHIP SdkHttpTask";

	private SdkHttpListener mListener;

	public SdkHttpTask( Context context )
	{
	}

	public void doGet( SdkHttpListener listener, String url )
	{
		mListener = listener;
		execute(url);
	}

	@Override
	protected String doInBackground( String... urls )
	{
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			try {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for( int n; (n = in.read(buffer)) != -1; )
					body.write(buffer, 0, n);
				return body.toString("UTF-8");
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			Log.d(TAG, "doGet failed! " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute( String response )
	{
		mListener.onResponse(response);
	}

	@Override
	protected void onCancelled()
	{
		mListener.onCancelled();
	}
}
