/*
 * Runs the game around a splash screen. onCreate shows a splash image sized to the screen width.
 * It then either asks about music that is already playing or posts StartGameTask after 500 ms.
 * That task, or the music prompt's listener, builds game and glView and starts the license check,
 * whose callback posts its work back through handler. fadeOutSplash lowers the splash alpha step
 * by step, then swaps in glView and starts the menu track, or leaves that to onResume through
 * menuTrackPending. Key, touch and trackball dispatch write input flags and coordinates straight
 * into game, and the options menu toggles game settings.
 */
package com.dravavel.impossiblegamelevelpack;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;

/**
 * Main activity: shows the splash screen, runs the license check and hosts the game view.
 */
public final class ImpossibleGameActivity extends Activity
{
	private long lastEventTime = 0L;
	/**
	 * Starts fully opaque at 255 and drops 15 per fadeOutSplash call, so the fade takes 17 steps.
	 */
	private int splashAlpha = 255;
	private ImageView splashView;
	
	/**
	 * Set when the license is granted before game exists; StartGameTask and MusicDialogListener
	 * check it after building the game and schedule the fade themselves.
	 */
	boolean startPending = false;
	
	/**
	 * License callbacks post their tasks here, so that work runs on the thread that owns this
	 * Handler.
	 */
	public Handler handler = new Handler();
	/**
	 * hasResumed and isForeground together decide in fadeOutSplash whether the menu track may
	 * start at once; onPause clears isForeground.
	 */
	private boolean hasResumed = false;
	/**
	 * Set once the player picks play without sound; from then on onResume no longer reshows the
	 * music prompt.
	 */
	boolean musicPromptDismissed;
	
	/**
	 * Set when the fade ends while the activity is not in the foreground; onResume then starts the
	 * menu track and clears it.
	 */
	private boolean menuTrackPending = false;
	private boolean isForeground = false;
	
	/**
	 * Null until StartGameTask or MusicDialogListener runs; every input and menu method returns
	 * false while it is null.
	 */
	ImpossibleGame game;
	
	/**
	 * True from API level 5 up; only then are the PointerHelper multi-touch calls made.
	 */
	boolean multiTouchSupported;
	public GLSurfaceView glView;
	
	/**
	 * Maps keys onto game input flags, each flag following whether the key is currently down, and
	 * reports only the listed keys as handled. ACTION_MULTIPLE events are ignored.
	 */
	public final boolean dispatchKeyEvent( KeyEvent event )
	{
		if ( game == null ) return false;
		
		boolean handled = false;
		final int action = event.getAction();
		int keyCode = event.getKeyCode();
		
        if ( action != KeyEvent.ACTION_MULTIPLE )
        {
        	boolean keyDown = ( KeyEvent.ACTION_DOWN == action );
        	
	        switch ( keyCode )
	        {
	        	case KeyEvent.KEYCODE_BACK:
	        		// Back finishes the activity only when game.state is 0 and this is a fresh
	        		// press; backKeyDown filters out key repeats, which arrive as further downs
	        		// while it is still true.
	        		if ( game.state == 0 && keyDown && !backKeyDown ) finish();
	        		backKeyDown = keyDown;
	        		game.pauseRequested = keyDown;
	        		handled = true;
	        		break;
	        		
	        	case KeyEvent.KEYCODE_DPAD_LEFT:
	        	case KeyEvent.KEYCODE_DEL:
	        		game.leftKeyDown = keyDown;
	        		handled = true;
	        		break;
	        		
	        	case KeyEvent.KEYCODE_DPAD_UP:
	            case KeyEvent.KEYCODE_DPAD_DOWN:
            	case KeyEvent.KEYCODE_DPAD_RIGHT:
            	case KeyEvent.KEYCODE_ENTER:
            		game.actionKeyDown = keyDown;
            		handled = true;
            		break;
            		
        		case KeyEvent.KEYCODE_DPAD_CENTER: 
        		case KeyEvent.KEYCODE_SPACE: 
	            	game.selectKeyDown = keyDown;
	            	handled = true;
	            	break;
	        }
        }
        
        return handled;
	}

	/**
	 * Last known back-key state, so a held back key acts only once.
	 */
	private boolean backKeyDown;
	
	/**
	 * Copies the first pointer into game and, with two or more pointers, the second as well;
	 * touchDown follows pointer 0 and touchActive the second pointer.
	 */
	public final boolean dispatchTouchEvent( MotionEvent event )
	{
		if ( game == null ) return false;
		
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		
		// On older devices every event counts as one pointer, so the second-touch fields are never
		// written.
		final int kPointerCount = multiTouchSupported ? PointerHelper.getPointerCount( event ) : 1;
		
		switch ( kPointerCount )
		{
			case 0:
				game.touchDown = game.touchActive = false;
				break;
				
			case 1:
				game.touchDown = true;
				game.touchActive = false;
				game.touchX = (int) event.getX();
				game.touchY = (int) event.getY();
				break;
				
			default:
				game.touchDown = game.touchActive = true;
				game.touchX = (int) event.getX();
				game.touchY = (int) event.getY();
				game.secondTouchX = (int) PointerHelper.getPointerX( event, 1 );
				game.secondTouchY = (int) PointerHelper.getPointerY( event, 1 );
				break;
		}
	
		// Runs after the count switch and overrides it: a one-finger ACTION_UP first sets
		// touchDown true, then clears it here. The bits above ACTION_POINTER_ID_SHIFT pick the
		// flag: 0 clears touchDown, any other value clears touchActive.
		if ( action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP )
		{
			final int kUpPointerId = ( event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT ) & 0xff;
			if ( kUpPointerId == 0 )
				game.touchDown = false;
			else
				game.touchActive = false;
		}
		
		try {
			Thread.sleep( 20 );
		} catch( InterruptedException e ) {}		// Throttles touch input
		
		return true;
	}
	
	public final boolean dispatchTrackballEvent( MotionEvent event )
	{
		if ( game == null ) return false;

		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		// Only the down action sets trackballDown; any other trackball action, moves included,
		// clears it.
		game.trackballDown = action == MotionEvent.ACTION_DOWN;
		return true;
	}

	// Placeholder salt; replace with the application's own random bytes
	static final byte[] salt = new byte[] {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};
	
	/**
	 * Created by StartGameTask or MusicDialogListener; onDestroy releases it only if it exists.
	 */
	LicenseChecker licenseChecker;
	LicenseCheckerCallback licenseCallback;
	/**
	 * Read by onCreateDialog for DIALOG_APP_ERROR. Dialogs shown through showDialog are built once
	 * per id, so the first message used stays with that dialog.
	 */
	String licenseErrorMessage;
	
	/**
	 * Milliseconds between splash fade steps; 17 steps of 30 ms make a fade of about half a
	 * second.
	 */
	static final int kAnimationDelay = 30;
	
	/**
	 * Picks splashl when the screen is at least 800 pixels wide, else splash. If other music is
	 * playing, it shows the prompt and leaves game creation to its listener; otherwise
	 * StartGameTask runs 500 ms later.
	 */
	@Override
	public final void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics( metrics );
		
		setContentView( R.layout.main );
		splashView = (ImageView) findViewById( R.id.splash );
		
		if ( metrics.widthPixels >= 800 )
			splashView.setImageResource( R.drawable.splashl );
		else
			splashView.setImageResource( R.drawable.splash );
		
		// Must be set before StartGameTask or the music listener runs, since both pass it to
		// game.loadPreferences.
		prefs = getPreferences( MODE_PRIVATE );
		
		AudioManager audio = (AudioManager) getSystemService( Context.AUDIO_SERVICE );
		
		if ( audio.isMusicActive() )
			showDialog( DIALOG_PROMPT_MUSIC );
		else
			handler.postDelayed( new StartGameTask( this ), 500L );
	}
	
	SharedPreferences prefs;
	
	/**
	 * Each call lowers alpha by 15, clamped at 0, and schedules a SplashFadeTask kAnimationDelay
	 * ms later until alpha reaches 0. At 0 the splash is replaced by glView.
	 */
	public final void fadeOutSplash()
	{
		// Fade out splash image
		
		splashAlpha -= 15;
		if ( splashAlpha < 0 ) splashAlpha = 0;
		splashView.setAlpha( splashAlpha );
		
		if ( splashAlpha <= 0 )
		{
			setContentView( glView );
			splashView = null;
			// The menu track starts right away only if onResume has run and onPause has not run
			// since.
			if ( hasResumed && isForeground )
				game.playMusic( R.raw.menutrack, true );
			else
				menuTrackPending = true;
		}
		else
		{
			handler.postDelayed( new SplashFadeTask( this ), kAnimationDelay );
		}
	}
	
	/**
	 * Item ids 1 to 6 match the cases in onOptionsItemSelected. No item with id 7 is added, so
	 * invincibilityMenuItem stays null and onPrepareOptionsMenu skips its title. Returning false
	 * while game is null shows no menu.
	 */
	@Override
	public final boolean onCreateOptionsMenu( Menu menu )
	{
		super.onCreateOptionsMenu( menu );
		if ( game == null ) return false;
		
		musicMenuItem = menu.add( 0, 1, 0, R.string.music_off );
		soundFxMenuItem = menu.add( 0, 2, 0, R.string.sound_fx_off );
		speedMenuItem = menu.add( 0, 6, 0, R.string.speed_normal );
		highQualityMenuItem = menu.add( 0, 3, 0, R.string.quality_high_off );
		mediumQualityMenuItem = menu.add( 0, 4, 0, R.string.quality_medium_off );
		lowQualityMenuItem = menu.add( 0, 5, 0, R.string.quality_low_off );
		
		return true;
	}
	
	private MenuItem musicMenuItem;
	private MenuItem soundFxMenuItem;
	private MenuItem invincibilityMenuItem;
	private MenuItem highQualityMenuItem;
	private MenuItem mediumQualityMenuItem;
	private MenuItem lowQualityMenuItem;
	private MenuItem speedMenuItem;
	
	@Override
	public final boolean onPrepareOptionsMenu( Menu menu )
	{
		super.onPrepareOptionsMenu( menu );
		if ( game == null ) return false;

		// Each toggle's title names what a tap will do: with music on, the item reads music_off.
		String musicTitle = game.musicEnabled ? getString( R.string.music_off ) : getString( R.string.music_on );
		musicMenuItem.setTitle( musicTitle );

		String soundFxTitle = game.soundFxEnabled ? getString( R.string.sound_fx_off ) : getString( R.string.sound_fx_on );
		soundFxMenuItem.setTitle( soundFxTitle );
		
		int highQualityTitleId = R.string.quality_high_off;
		int mediumQualityTitleId = R.string.quality_medium_off;
		int lowQualityTitleId = R.string.quality_low_off;
		
		// The item for the current quality level is disabled and shows its on title, while the
		// other two stay enabled; quality 1 disables the medium item. A value outside 0 to 2 keeps
		// the off titles and leaves enabled states as they were.
		switch( game.quality )
		{
			case 0:
				highQualityMenuItem.setEnabled( false );
				mediumQualityMenuItem.setEnabled( true );
				lowQualityMenuItem.setEnabled( true );
				highQualityTitleId = R.string.quality_high_on;
				break;
				
			case 1:
				highQualityMenuItem.setEnabled( true );
				mediumQualityMenuItem.setEnabled( false );
				lowQualityMenuItem.setEnabled( true );
				mediumQualityTitleId = R.string.quality_medium_on;
				break;
				
			case 2:
				highQualityMenuItem.setEnabled( true );
				mediumQualityMenuItem.setEnabled( true );
				lowQualityMenuItem.setEnabled( false );
				lowQualityTitleId = R.string.quality_low_on;
				break;
		}
		
		highQualityMenuItem.setTitle( getString( highQualityTitleId ) );
		mediumQualityMenuItem.setTitle( getString( mediumQualityTitleId ) );
		lowQualityMenuItem.setTitle( getString( lowQualityTitleId ) );
		
		String speedTitle = game.doubleSpeed ? getString( R.string.speed_normal ) : getString( R.string.speed_double );
		speedMenuItem.setTitle( speedTitle );
		
		if ( invincibilityMenuItem != null )
		{
			String invincibilityTitle = game.invincible ? getString( R.string.invincibility_off ) : getString( R.string.invincibility_on );
			invincibilityMenuItem.setTitle( invincibilityTitle );
		}
		
		return true;
	}
	
	@Override
	public final boolean onOptionsItemSelected( MenuItem item )
	{
		if ( game == null ) return false;
		
		// Ids 3, 4 and 5 set quality 0, 1 and 2; unknown ids return false.
		switch ( item.getItemId() )
		{
			case 1:
				game.musicEnabled = !game.musicEnabled;
				return true;

			case 2:
				game.soundFxEnabled = !game.soundFxEnabled;
				return true;
				
			case 3:
				game.quality = 0;
				return true;
				
			case 4:
				game.quality = 1;
				return true;
				
			case 5:
				game.quality = 2;
				return true;
				
			case 6:
				game.doubleSpeed = !game.doubleSpeed;
				return true;
				
			case 7:
				game.invincible = !game.invincible;
				return true;
		}
		
		return false;
	}

	static final int DIALOG_UNLICENSED = 0;
	static final int DIALOG_APP_ERROR = 1;
	static final int DIALOG_PROMPT_MUSIC = 2;
	static final int DIALOG_EXPIRED = 3;
	
	/**
	 * The unlicensed dialog cannot be cancelled, so the player must choose retry, buy or exit. Any
	 * id not listed gets a plain message dialog.
	 */
	@Override
	protected final Dialog onCreateDialog( int id )
	{
		if ( id == DIALOG_UNLICENSED )		// Unlicensed dialog
		{
			AlertDialog.Builder builder = new AlertDialog.Builder( this );

			builder
			.setTitle( R.string.unlicensed_dialog_title )
			.setMessage( R.string.unlicensed_dialog_body )
			.setCancelable( false )
			.setPositiveButton( R.string.retry, new RetryListener( this ) )
			.setNeutralButton( R.string.buy, new BuyListener( this ) )
			.setNegativeButton( R.string.exit, new UnlicensedExitListener( this ) );
			
			return builder.create();
		}
		
		if ( id == DIALOG_APP_ERROR )		// App error dialog
		{
			return new AlertDialog.Builder( this ).setTitle( R.string.licensing_error )
			.setMessage( licenseErrorMessage )
			.setNeutralButton( R.string.exit, new ErrorExitListener( this ) )
			.create();
		}
		
		if ( id == DIALOG_PROMPT_MUSIC )
		{
			return new AlertDialog.Builder( this ).setTitle( R.string.music_playing_dialog_title )
			.setMessage( R.string.music_playing_dialog_message )
			.setNegativeButton( R.string.play_without_sound, new MusicDialogListener( this ) )
			.setPositiveButton( R.string.exit, new MusicExitListener( this ) )
			.create();
		}
		
		if ( id == DIALOG_EXPIRED )
		{
			return new AlertDialog.Builder( this ).setTitle( "Version Expired" )
			.setMessage( "This version of The Impossible Game has expired - sorry!" )
			.setNeutralButton( R.string.exit, new ExpiredExitListener( this ) )
			.create();
		}
		
		// Unknown dialog id
		
		return new AlertDialog.Builder( this ).setMessage( "Unknown Dialog" ).create();
	}
	
	/**
	 * While other music plays and the prompt has not been dismissed, the prompt shows again and
	 * game and glView stay paused; otherwise both resume.
	 */
	@Override
	protected final void onResume()
	{
		super.onResume();
		
		AudioManager audio = (AudioManager) getSystemService( Context.AUDIO_SERVICE );

		if ( audio.isMusicActive() && !musicPromptDismissed )
			showDialog( DIALOG_PROMPT_MUSIC );
		else
		{
			if ( game != null ) game.onResume();
			if ( glView != null ) glView.onResume();
		}
		
		if ( menuTrackPending )
		{
			game.playMusic( R.raw.menutrack, true );
			menuTrackPending = false;
		}
		
		hasResumed = true;
		isForeground = true;
	}

	@Override
	protected final void onDestroy()
	{
		super.onDestroy();
		
		if ( licenseChecker != null )
			licenseChecker.onDestroy();
	}

	/**
	 * Pauses the GL view before the game, the reverse of onResume's order, and marks the activity
	 * as not in the foreground so a fade that finishes now defers the menu track.
	 */
	@Override
	protected final void onPause()
	{
		super.onPause();
		
		if ( glView != null ) glView.onPause();
		if ( game != null ) game.onPause();
		
		isForeground = false;
	}
}
