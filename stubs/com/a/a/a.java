// Stand-in for the social SDK's error on the way to the service.
package com.a.a;

public class a extends Exception
{
	public a( String message )
	{
		super( message );
	}
}
