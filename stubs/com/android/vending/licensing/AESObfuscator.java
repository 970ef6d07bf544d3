// Stand-in for the licensing library's obfuscator: the licence server stand-in caches no answer,
// so there is nothing to obfuscate.
package com.android.vending.licensing;

public class AESObfuscator
{
	public AESObfuscator( byte[] salt, String applicationId, String deviceId )
	{
	}
}
