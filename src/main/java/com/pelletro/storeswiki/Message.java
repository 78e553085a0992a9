package com.pelletro.storeswiki;

import android.content.Context;
import android.widget.Toast;

public class Message {

	// Shown wherever a request to the store server fails
	public static final String NETWORK_ISSUE = "Looks like there is some issue in your network connection";
	
	/**
	 * Shows the text as a long toast. It is used for both network errors and server replies.
	 */
	public static void showMessage(Context context, String message)
	{
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();	
	}

}
