/*
 * Forwards a named message with an optional JSON payload to native code through
 * NativeMediatorSendMessage, passing null when there is no data. It also exposes a native GDPR
 * consent query.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import org.json.JSONObject;

class Callback
{
	static String TAG = "NE_CBK";

	public static native void NativeMediatorSendMessage(String message, String json);

	public static  void SendMessage( String message, JSONObject data )
	{
		String json = null;
		if ( data != null )
		{
			json = data.toString();
		}
		NELog.d( TAG, message + ": " + json );

		NativeMediatorSendMessage( message, json );
	}
	public static native boolean IsGDPRAccept();

}
