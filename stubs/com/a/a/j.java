// Stand-in for the social SDK's alert helper.
package com.a.a;

import android.app.AlertDialog;
import android.content.Context;

public final class j
{
	public static void a( Context context, String title, String message )
	{
		new AlertDialog.Builder( context ).setTitle( title ).setMessage( message ).show();
	}
}
