// Stand-in for the social sign-in and post SDK: no sign-in service can be reached here, so signing
// in always succeeds on this device and a post is answered with its own id; posting before signing
// in is refused.
package com.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class b
{
	private String appId;
	private int postCount;

	/** Tells whether a session is signed in. */
	public boolean a()
	{
		return appId != null;
	}

	/** Signs in for the given permissions and reports to the listener. */
	public void a( Activity activity, String applicationId, String[] permissions, d listener )
	{
		appId = applicationId;
		Bundle values = new Bundle();
		values.putString( "access_token", applicationId + ":" + String.join( ",", permissions ) );
		listener.a( values );
	}

	/** Sends an action with its parameters and reports back. */
	public void a( Context context, String action, Bundle parameters, d listener )
	{
		if ( !a() )
		{
			listener.a( new e( "Not signed in" ) );
			return;
		}
		Bundle values = new Bundle();
		values.putString( "post_id", appId + "_" + ++postCount );
		listener.a( values );
	}
}
