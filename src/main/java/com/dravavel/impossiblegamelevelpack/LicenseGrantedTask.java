/*
 * After a grant, starts the splash fade if game exists; otherwise sets startPending so the code
 * that builds game schedules the fade.
 */
package com.dravavel.impossiblegamelevelpack;

final class LicenseGrantedTask implements Runnable
{
	final LicenseCallback callback;
	
	LicenseGrantedTask( LicenseCallback callback )
	{
		this.callback = callback;
	}
	
	public final void run()
	{
		ImpossibleGameActivity activity = callback.activity;
		
		if ( activity.game == null )		// Game not created yet; fade once it is
		{
			activity.startPending = true;
		}
		else
		{
			activity.fadeOutSplash();
		}
	}
}
