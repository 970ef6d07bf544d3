/*
 * Handles play without sound on the music prompt. On the first press, with no game yet, it does
 * what StartGameTask does: builds the game and its GL view, starts the license check and schedules
 * the fade if a grant already arrived. Later presses mute the existing game and resume it and its
 * view.
 */
package com.dravavel.impossiblegamelevelpack;

import android.content.DialogInterface;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.provider.Settings;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.ServerManagedPolicy;

final class MusicDialogListener implements DialogInterface.OnClickListener
{
	final ImpossibleGameActivity activity;
	
	MusicDialogListener( ImpossibleGameActivity activity )
	{
		this.activity = activity;
	}
	
	public final void onClick( DialogInterface dialog, int which )
	{
		// Set first so onResume stops reshowing the prompt; because of this, the mute check below
		// always passes.
		activity.musicPromptDismissed = true;
		
		if ( activity.game == null )
		{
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
			
	        String kAndroidId = Settings.Secure.getString( activity.getContentResolver(), Settings.Secure.ANDROID_ID );
	        
			activity.licenseCallback = new LicenseCallback( activity );
            
	        AESObfuscator deviceFingerprint = new AESObfuscator( ImpossibleGameActivity.salt, activity.getPackageName(), kAndroidId );
	        activity.licenseChecker = new LicenseChecker( activity, new ServerManagedPolicy( activity, deviceFingerprint ),
	        		"YOUR_BASE64_ENCODED_PUBLIC_KEY" );
	        activity.licenseChecker.checkAccess( activity.licenseCallback );
	        
			// A grant that arrived before game existed left startPending set, so the fade starts
			// kAnimationDelay ms from now.
			if ( activity.startPending )
			{
				activity.handler.postDelayed( new SplashFadeStartTask( activity ), ImpossibleGameActivity.kAnimationDelay );
			}
	        
	        Runtime.getRuntime().gc();
		}
		else
		{
			// A game already built by StartGameTask is muted and resumed here, since onResume
			// skipped resuming it while the prompt was up.
			activity.game.muteAudio();
			
			if ( activity.game != null ) activity.game.onResume();
			if ( activity.glView != null ) activity.glView.onResume();
		}
	}
}
