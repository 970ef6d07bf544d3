/*
 * Adds nothing to its parent; a click finishes the activity.
 */
package com.dravavel.impossiblegamelevelpack;

final class ErrorExitListener extends UnlicensedExitListener
{
	ErrorExitListener( ImpossibleGameActivity activity )
	{
		super( activity );
	}
}
