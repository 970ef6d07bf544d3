/*
 * Receives the license checker's result and posts a task for each outcome onto the activity's
 * handler. Denials and errors are dropped once the activity is finishing, while a grant is always
 * posted.
 */
package com.dravavel.impossiblegamelevelpack;

import com.android.vending.licensing.ApplicationErrorCode;
import com.android.vending.licensing.LicenseCheckerCallback;

final class LicenseCallback implements LicenseCheckerCallback
{
	final ImpossibleGameActivity activity;
	
	LicenseCallback( ImpossibleGameActivity activity )
	{
		this.activity = activity;
	}
	
	public final void allow()
	{
		activity.handler.post( new LicenseGrantedTask( this ) );
	}

	public final void dontAllow()
	{
		if ( !activity.isFinishing() )
		{
			activity.handler.post( new LicenseDeniedTask( this ) );
		}
	}

	public final void applicationError( ApplicationErrorCode errorCode )
	{
		if ( !activity.isFinishing() )
		{
			// The error code is formatted into the application_error string, and that text goes to
			// LicenseErrorTask.
			String result = String.format( activity.getString( R.string.application_error ), errorCode );
			activity.handler.post( new LicenseErrorTask( this, result ) );
		}
	}
}
