package com.dravavel.impossiblegamelevelpack;

import android.view.MotionEvent;

/**
 * Keeps the multi-touch MotionEvent calls (API level 5) in a separate class,
 * so they are only touched on devices that support them.
 */
public class PointerHelper
{
	static int getPointerCount( MotionEvent event )
	{
		return event.getPointerCount();
	}
	
	static float getPointerX( MotionEvent event, int pointerIndex )
	{
		return event.getX( pointerIndex );
	}
	
	static float getPointerY( MotionEvent event, int pointerIndex )
	{
		return event.getY( pointerIndex );
	}
}
