package com.dravavel.impossiblegamelevelpack;

/**
 * Runs one step of the splash fade on the UI thread.
 */
class SplashFadeTask implements Runnable
{
	final ImpossibleGameActivity activity;
	
	SplashFadeTask( ImpossibleGameActivity activity )
	{
		this.activity = activity;
	}
	
	public final void run()
	{
		activity.fadeOutSplash();
	}
}
