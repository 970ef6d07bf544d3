/*
 * Dialog click handler that runs the activity's license checker again with the activity's own
 * callback, so a retried check reports to the same place as the first.
 */
package com.dravavel.impossiblegamelevelpack;

import android.content.DialogInterface;

/**
 * Runs the license check again.
 */
final class RetryListener implements DialogInterface.OnClickListener
{
	final ImpossibleGameActivity activity;
	
	RetryListener( ImpossibleGameActivity activity )
	{
		this.activity = activity;
	}
	
	public final void onClick( DialogInterface dialog, int which )
	{
		activity.licenseChecker.checkAccess( activity.licenseCallback );
	}
}
