// Stand-in for the licensing library's error codes (no registry serves the library).
package com.android.vending.licensing;

public enum ApplicationErrorCode
{
	NOT_MARKET_MANAGED
}
