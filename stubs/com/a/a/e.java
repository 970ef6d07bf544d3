// Stand-in for the social SDK's error answered by the service.
package com.a.a;

public class e extends Exception
{
	public e( String message )
	{
		super( message );
	}
}
