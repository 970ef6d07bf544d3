/*
 * Runnable carrying an error message: it stores the message on the activity, then shows the
 * application error dialog.
 */
package com.dravavel.impossiblegamelevelpack;

final class LicenseErrorTask implements Runnable
{
	final LicenseCallback callback;
	final String message;
	
	LicenseErrorTask( LicenseCallback callback, String message )
	{
		this.callback = callback;
		this.message = message;
	}
	
	public final void run()
	{
		// The message is set before showDialog, so it is already in place when the dialog is
		// shown.
		callback.activity.licenseErrorMessage = message;
		callback.activity.showDialog( ImpossibleGameActivity.DIALOG_APP_ERROR );
	}
}
