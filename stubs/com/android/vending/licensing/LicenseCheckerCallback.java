// Stand-in for the licensing library's callback interface (no registry serves the library).
package com.android.vending.licensing;

public interface LicenseCheckerCallback
{
	void allow();

	void dontAllow();

	void applicationError( ApplicationErrorCode errorCode );
}
