/*
 * Runnable that shows the unlicensed dialog on the activity reached through the license callback
 * it holds.
 */
package com.dravavel.impossiblegamelevelpack;

final class LicenseDeniedTask implements Runnable
{
	final LicenseCallback callback;
	
	LicenseDeniedTask( LicenseCallback callback )
	{
		this.callback = callback;
	}
	
	public final void run()
	{
		callback.activity.showDialog( ImpossibleGameActivity.DIALOG_UNLICENSED );
	}
}
