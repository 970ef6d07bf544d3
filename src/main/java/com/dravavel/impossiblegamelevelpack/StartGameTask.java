/*
 * Builds the game once the delay after onCreate has passed. It loads preferences, mutes audio if
 * the music prompt was already dismissed, creates a GL view rendered by the game and routes volume
 * keys to the music stream. It then starts the license check, keyed to the salt, package name and
 * the device's ANDROID_ID. If a grant already set startPending, it also schedules the splash fade.
 * The view is only created here; fadeOutSplash later puts it on screen.
 */
package com.dravavel.impossiblegamelevelpack;

import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.provider.Settings;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.ServerManagedPolicy;

final class StartGameTask implements Runnable
{
	final ImpossibleGameActivity activity;
	
	StartGameTask( ImpossibleGameActivity activity )
	{
		this.activity = activity;
	}
	
	public final void run()
	{
		// Build.VERSION.SDK is a string; parsed, it gives the API level, and 5 or above turns on
		// the multi-touch calls.
		activity.multiTouchSupported = Integer.parseInt( Build.VERSION.SDK ) >= 5;
		
		activity.game = new ImpossibleGame( activity );
		
		activity.game.loadPreferences( activity.prefs );
		
		if ( activity.musicPromptDismissed )
		{
			activity.game.muteAudio();
		}
		
		activity.glView = new GLSurfaceView( activity );
		activity.glView.setEGLConfigChooser( false );
		activity.glView.setKeepScreenOn( true );
		activity.glView.setRenderer( activity.game );
		activity.setVolumeControlStream( AudioManager.STREAM_MUSIC );
		
		String androidId = Settings.Secure.getString( activity.getContentResolver(), Settings.Secure.ANDROID_ID );
		
		activity.licenseCallback = new LicenseCallback( activity );
		
        AESObfuscator deviceFingerprint = new AESObfuscator( ImpossibleGameActivity.salt, activity.getPackageName(), androidId );
        activity.licenseChecker = new LicenseChecker( activity, new ServerManagedPolicy( activity, deviceFingerprint ),
        		"YOUR_BASE64_ENCODED_PUBLIC_KEY" );
        
        // The answer comes through licenseCallback, whose tasks reach the activity only through
        // its handler.
        activity.licenseChecker.checkAccess( activity.licenseCallback );
        
		// A grant that arrived before game existed is caught here, and the fade starts
		// kAnimationDelay ms later.
		if ( activity.startPending )
		{
			activity.handler.postDelayed( new SplashFadeStartTask( activity ), ImpossibleGameActivity.kAnimationDelay );
		}
        
        Runtime.getRuntime().gc();
	}
}
