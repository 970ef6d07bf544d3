// Stand-in for the Facebook SDK's error on the way to the service.
package com.facebook.android;

public class DialogError extends Exception
{
	public DialogError( String message )
	{
		super( message );
	}
}
