// Stand-in for the Facebook SDK's sign-in and post client: no sign-in service can be reached here,
// so signing in always succeeds on this device and a post is answered with its own id; posting
// before signing in is refused.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Facebook
{
	/** Hears how a sign-in or a post ended. */
	public interface DialogListener
	{
		/** Completed, with the service's answer. */
		void onComplete( Bundle values );

		/** Failed inside the service. */
		void onFacebookError( FacebookError error );

		/** Failed on the way to the service. */
		void onError( DialogError error );

		/** Cancelled. */
		void onCancel();
	}

	private String appId;
	private int postCount;

	/** Tells whether a session is signed in. */
	public boolean isSessionValid()
	{
		return appId != null;
	}

	/** Signs in for the given permissions and reports to the listener. */
	public void authorize( Activity activity, String applicationId, String[] permissions, DialogListener listener )
	{
		appId = applicationId;
		Bundle values = new Bundle();
		values.putString( "access_token", applicationId + ":" + String.join( ",", permissions ) );
		listener.onComplete( values );
	}

	/** Sends an action with its parameters and reports back. */
	public void dialog( Context context, String action, Bundle parameters, DialogListener listener )
	{
		if ( !isSessionValid() )
		{
			listener.onFacebookError( new FacebookError( "Not signed in" ) );
			return;
		}
		Bundle values = new Bundle();
		values.putString( "post_id", appId + "_" + ++postCount );
		listener.onComplete( values );
	}
}
