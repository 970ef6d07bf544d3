// Stand-in for the licensing library's policy: the licence server stand-in needs no cached answer.
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy
{
	public ServerManagedPolicy( Context context, AESObfuscator obfuscator )
	{
	}
}
