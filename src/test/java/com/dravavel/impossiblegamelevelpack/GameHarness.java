package com.dravavel.impossiblegamelevelpack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Proxy;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as a user would and drives the game's renderer with a GL stand-in that counts
 * the textured quads each frame draws.
 */
abstract class GameHarness
{
	ActivityController<? extends Activity> controller;
	ImpossibleGameActivity activity;
	ImpossibleGame game;
	int quadsDrawn, textureCount;
	private int surfaceHeight;
	
	final GL10 gl = (GL10) Proxy.newProxyInstance( GameHarness.class.getClassLoader(),
			new Class<?>[] { GL10.class, GL11.class, GL11Ext.class }, ( proxy, method, args ) -> {
		switch ( method.getName() )
		{
			case "glGenTextures": ( (int[]) args[1] )[(int) args[2]] = ++textureCount; break;
			case "glGetString": return "GL_OES_draw_texture";
			case "glDrawTexfOES": quadsDrawn++; break;
		}
		return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
	} );
	
	/** Starts the manifest's launcher activity and runs its first 500 ms. */
	final ImpossibleGameActivity launch() throws Exception
	{
		return launch( false );
	}
	
	/** The same, with other music playing or not. */
	final ImpossibleGameActivity launch( boolean otherMusicPlaying ) throws Exception
	{
		ShadowMediaPlayer.setMediaInfoProvider( source -> new ShadowMediaPlayer.MediaInfo( 100, 0 ) );
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage( context.getPackageName() );
		controller = Robolectric.buildActivity( Class.forName( intent.getComponent().getClassName() ).asSubclass( Activity.class ), intent );
		activity = (ImpossibleGameActivity) controller.get();
		shadowOf( activity.getSystemService( AudioManager.class ) ).setIsMusicActive( otherMusicPlaying );
		controller.setup();
		idle( 500 );
		game = activity.game;
		return activity;
	}
	
	static void idle( long millis )
	{
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( millis ) );
		shadowOf( Looper.getMainLooper() ).idle();
	}
	
	/** Launches, grants the license through its callback, fades the splash and creates the surface. */
	final ImpossibleGame launchLicensed() throws Exception
	{
		launch();
		activity.licenseCallback.allow();
		idle( 1000 );
		game.onSurfaceCreated( gl, null );
		surface( 480, 320 );
		frames( 30 );
		return game;
	}
	
	final void surface( int width, int height )
	{
		game.onSurfaceChanged( gl, width, height );
		surfaceHeight = height;
	}
	
	final void frames( int count )
	{
		for ( int i = 0; i < count; i++ )
		{
			quadsDrawn = 0;
			game.onDrawFrame( gl );
		}
	}
	
	/** Sends a touch at a point of the 480x320 layout. */
	final void touch( int action, int layoutX, int layoutY )
	{
		float x = game.offsetX480 + layoutX * game.scaleX480;
		float y = surfaceHeight - ( game.offsetY320 + layoutY * game.scaleY320 );
		activity.dispatchTouchEvent( MotionEvent.obtain( 0, 0, action, x, y, 0 ) );
	}
	
	/** Taps a point of the 800x480 layout. */
	final void tapLarge( int layoutX, int layoutY )
	{
		float x = game.offsetX800 + layoutX * game.scaleX800;
		float y = surfaceHeight - ( game.offsetY480 + layoutY * game.scaleY480 );
		activity.dispatchTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_DOWN, x, y, 0 ) );
		frames( 1 );
		activity.dispatchTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_UP, x, y, 0 ) );
		frames( 1 );
	}
	
	final void key( int action, int keyCode )
	{
		activity.dispatchKeyEvent( new KeyEvent( action, keyCode ) );
	}
	
	/** Taps a point of the 480x320 layout and lets the screen finish what the tap starts. */
	final void tap( int layoutX, int layoutY )
	{
		touch( MotionEvent.ACTION_DOWN, layoutX, layoutY );
		frames( 1 );
		touch( MotionEvent.ACTION_UP, layoutX, layoutY );
		frames( 30 );
	}
}
