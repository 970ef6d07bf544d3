/*
 * Dialog click handler for any button it is attached to: it builds a market details URI from the
 * activity's package name and starts a view intent on it.
 */
package com.dravavel.impossiblegamelevelpack;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's store page.
 */
final class BuyListener implements DialogInterface.OnClickListener
{
	final ImpossibleGameActivity activity;
	
	BuyListener( ImpossibleGameActivity activity )
	{
		this.activity = activity;
	}
	
	public final void onClick( DialogInterface dialog, int which )
	{
		activity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + activity.getPackageName() ) ) );
	}
}
