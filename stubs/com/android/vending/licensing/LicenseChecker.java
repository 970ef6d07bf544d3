// Stand-in for the licence server and its client: no licence server can be reached here, so every
// check is refused.
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker
{
	public LicenseChecker( Context context, ServerManagedPolicy policy, String encodedPublicKey )
	{
	}

	public void checkAccess( LicenseCheckerCallback callback )
	{
		callback.dontAllow();
	}

	public void onDestroy()
	{
	}
}
