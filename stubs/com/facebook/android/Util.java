// Stand-in for the Facebook SDK's alert helper.
package com.facebook.android;

import android.app.AlertDialog;
import android.content.Context;

public final class Util
{
	public static void showAlert( Context context, String title, String message )
	{
		new AlertDialog.Builder( context ).setTitle( title ).setMessage( message ).show();
	}
}
