// Stand-in for the Facebook SDK's error answered by the service.
package com.facebook.android;

public class FacebookError extends Exception
{
	public FacebookError( String message )
	{
		super( message );
	}
}
