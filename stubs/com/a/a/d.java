// Stand-in for the social sign-in and post SDK's listener, named as the game calls it.
package com.a.a;

import android.os.Bundle;

public interface d
{
	/** Completed, with the service's answer. */
	void a( Bundle values );

	/** Failed inside the service. */
	void a( e error );

	/** Failed on the way to the service. */
	void a( a error );

	/** Cancelled. */
	void a();
}
