package com.dravavel.impossiblegamelevelpack;

/**
 * Starts the splash fade once the game exists, after the license was granted before it.
 */
final class SplashFadeStartTask extends SplashFadeTask
{
	SplashFadeStartTask( ImpossibleGameActivity activity )
	{
		super( activity );
	}
}
