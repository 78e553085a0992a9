package com.pelletro.storeswiki;

import android.content.Context;
import android.widget.Toast;

public class Message {
	
	public static void showMessage(Context context, String abc)
	{
		Toast.makeText(context, abc, Toast.LENGTH_LONG).show();	
	}

}
