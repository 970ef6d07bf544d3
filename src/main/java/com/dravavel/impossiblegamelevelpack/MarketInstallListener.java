/*
 * Dialog click handler that starts a view intent on a market search URI. It holds the stats screen
 * rather than the activity, and reaches the activity through the screen's game at click time.
 */
package com.dravavel.impossiblegamelevelpack;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a store search for a Twitter app.
 */
final class MarketInstallListener implements DialogInterface.OnClickListener
{
	final StatsScreen screen;
	
	MarketInstallListener( StatsScreen screen )
	{
		this.screen = screen;
	}
	
	public final void onClick( DialogInterface dialog, int which )
	{
		screen.game.activity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://search?q=twitter" ) ) );
	}
}
