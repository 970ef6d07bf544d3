package com.dravavel.impossiblegamelevelpack;

import android.content.DialogInterface;

/**
 * Finishes the activity. The other dialogs' exit buttons do the same through subclasses.
 */
class UnlicensedExitListener implements DialogInterface.OnClickListener
{
	final ImpossibleGameActivity activity;
	
	UnlicensedExitListener( ImpossibleGameActivity activity )
	{
		this.activity = activity;
	}
	
	public final void onClick( DialogInterface dialog, int which )
	{
		activity.finish();
	}
}
