/*
 * Runnable that hands control to the stats screen's email sharing on whatever thread runs it.
 */
package com.dravavel.impossiblegamelevelpack;

final class ChallengeRunnable implements Runnable
{
	final StatsScreen screen;
	
	ChallengeRunnable( StatsScreen screen )
	{
		this.screen = screen;
	}
	
	public final void run()
	{
		screen.shareByEmail();
	}
}
