/*
 * A dialog click listener that finishes the activity, adding nothing to UnlicensedExitListener.
 */
package com.dravavel.impossiblegamelevelpack;

final class MusicExitListener extends UnlicensedExitListener
{
	MusicExitListener( ImpossibleGameActivity activity )
	{
		super( activity );
	}
}
