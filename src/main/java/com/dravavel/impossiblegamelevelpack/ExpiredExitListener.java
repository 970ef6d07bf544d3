/*
 * Adds nothing to its parent; a click likewise finishes the activity.
 */
package com.dravavel.impossiblegamelevelpack;

final class ExpiredExitListener extends UnlicensedExitListener
{
	ExpiredExitListener( ImpossibleGameActivity activity )
	{
		super( activity );
	}
}
