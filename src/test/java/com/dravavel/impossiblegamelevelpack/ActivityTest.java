/*
 * Robolectric tests that start the app through GameHarness and answer its dialogs by clicking
 * buttons and draining the main looper. They check the activity's state, the game's input and
 * settings fields, the intents started and the saved preferences.
 */
package com.dravavel.impossiblegamelevelpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.android.vending.licensing.ApplicationErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** The activity's jobs: the license check, the music prompt, input, the options menu, pause and resume. */
@RunWith( RobolectricTestRunner.class )
public class ActivityTest extends GameHarness
{
	private static AlertDialog shownDialog()
	{
		// Runs only work that is already due, without moving the clock on.
		idle( 0 );
		// Fails here if the latest alert dialog is not showing.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue( dialog.isShowing() );
		return dialog;
	}
	
	/**
	 * Clicks a button chosen by a DialogInterface.BUTTON_* constant, then drains the looper so any
	 * task the click posts has run before the caller asserts.
	 */
	private static void click( AlertDialog dialog, int which )
	{
		dialog.getButton( which ).performClick();
		idle( 0 );
	}
	
	@Test
	public void refusalDialogRetriesBuysAndExits() throws Exception
	{
		launch();
		// After launch, the first dialog's positive button must lead to a dialog whose body is the
		// unlicensed text.
		click( shownDialog(), DialogInterface.BUTTON_POSITIVE );
		AlertDialog dialog = shownDialog();
		assertEquals( activity.getString( R.string.unlicensed_dialog_body ), shadowOf( dialog ).getMessage() );
		
		// Neutral must open the store page for this package while the splash stays on screen.
		click( dialog, DialogInterface.BUTTON_NEUTRAL );
		Intent buy = shadowOf( activity ).getNextStartedActivity();
		assertEquals( Intent.ACTION_VIEW, buy.getAction() );
		assertEquals( "market://details?id=" + activity.getPackageName(), buy.getDataString() );
		assertTrue( activity.findViewById( R.id.splash ).isShown() );
		
		// Negative, on the same dialog, must finish the activity.
		click( dialog, DialogInterface.BUTTON_NEGATIVE );
		assertTrue( activity.isFinishing() );
	}
	
	@Test
	public void applicationErrorShowsItsCodeAndExits() throws Exception
	{
		launch();
		// Calls the callback directly. The message must be the application_error string formatted
		// with the code's enum name.
		activity.licenseCallback.applicationError( ApplicationErrorCode.NOT_MARKET_MANAGED );
		AlertDialog dialog = shownDialog();
		assertEquals( activity.getString( R.string.application_error, "NOT_MARKET_MANAGED" ), shadowOf( dialog ).getMessage() );
		click( dialog, DialogInterface.BUTTON_NEUTRAL );
		assertTrue( activity.isFinishing() );
	}
	
	@Test
	public void grantedLicenseFadesTheSplashIntoTheGameWithTheMenuTrack() throws Exception
	{
		launchLicensed();
		// Once the license is granted and the splash has faded, the GL view must be the content's
		// first child and music must be playing.
		assertSame( activity.glView, ( (ViewGroup) activity.findViewById( android.R.id.content ) ).getChildAt( 0 ) );
		assertTrue( game.music.isPlaying() );
	}
	
	@Test
	public void musicPromptPlaysWithoutSound() throws Exception
	{
		// With other music active at launch, the game is not created until the prompt is answered.
		launch( true );
		assertNull( activity.game );
		// The negative button creates the game with music and sound effects both off, and the
		// unlicensed dialog follows.
		click( shownDialog(), DialogInterface.BUTTON_NEGATIVE );
		assertFalse( activity.game.musicEnabled );
		assertFalse( activity.game.soundFxEnabled );
		assertEquals( activity.getString( R.string.unlicensed_dialog_title ), shadowOf( shownDialog() ).getTitle() );
	}
	
	@Test
	public void musicPromptOnResumeExits() throws Exception
	{
		launch();
		// The flag is set only after launch, so only the pause and resume cycle can raise the
		// prompt.
		shadowOf( activity.getSystemService( android.media.AudioManager.class ) ).setIsMusicActive( true );
		controller.pause().resume();
		AlertDialog prompt = shownDialog();
		assertEquals( activity.getString( R.string.music_playing_dialog_title ), shadowOf( prompt ).getTitle() );
		click( prompt, DialogInterface.BUTTON_POSITIVE );
		assertTrue( activity.isFinishing() );
	}
	
	@Test
	public void keysTouchesAndTrackballReachTheGame() throws Exception
	{
		launchLicensed();
		// Up, space and delete must set the action, select and left flags, and releasing up must
		// clear the action flag.
		key( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP );
		key( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE );
		key( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL );
		assertTrue( game.actionKeyDown && game.selectKeyDown && game.leftKeyDown );
		key( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP );
		assertFalse( game.actionKeyDown );
		
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[1].x = 300;
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		properties[1].id = 1;
		// A two-pointer move with the second pointer at x 300 must set both touch flags and copy
		// that x into secondTouchX.
		activity.dispatchTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_MOVE, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0 ) );
		assertTrue( game.touchDown && game.touchActive );
		assertEquals( 300, game.secondTouchX );
		
		activity.dispatchTrackballEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0 ) );
		assertTrue( game.trackballDown );
		
		// Back outside the main menu is the game's pause request, which returns to the menu.
		game.setGameState( 4 );
		// In state 4, Back is read on the next frame as a pause request. Since the state is not 0,
		// 2 or 7, the game goes to the main menu and the activity keeps running.
		key( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK );
		frames( 1 );
		assertEquals( 0, game.state );
		assertFalse( activity.isFinishing() );
		key( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK );
		// After release, a second Back, now in the main menu, finishes the activity.
		key( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK );
		assertTrue( activity.isFinishing() );
	}
	
	@Test
	public void optionsMenuChangesTheGameAndItsTitles() throws Exception
	{
		launchLicensed();
		Menu menu = new RoboMenu( activity );
		activity.onCreateOptionsMenu( menu );
		activity.onPrepareOptionsMenu( menu );
		// With music on, item 1 is titled with the music_off string.
		assertEquals( activity.getString( R.string.music_off ), menu.findItem( 1 ).getTitle() );
		
		// Toggling music takes effect on the next frame: onDrawFrame stops the player while music
		// is disabled and replays the remembered track once it is enabled again.
		activity.onOptionsItemSelected( menu.findItem( 1 ) );
		frames( 1 );
		assertNull( game.music );
		activity.onOptionsItemSelected( menu.findItem( 1 ) );
		frames( 1 );
		assertTrue( game.music.isPlaying() );
		
		activity.onOptionsItemSelected( menu.findItem( 2 ) );
		// With sound effects off, playSound must not reach the pool.
		game.playSound( game.boopSoundId );
		assertFalse( shadowOf( game.soundPool ).wasResourcePlayed( R.raw.boop ) );
		
		activity.onOptionsItemSelected( menu.findItem( 5 ) );
		activity.onOptionsItemSelected( menu.findItem( 6 ) );
		// One selection each of items 5 and 6 must leave quality low with item 5 disabled, item 3
		// enabled and double speed on.
		activity.onPrepareOptionsMenu( menu );
		assertEquals( activity.getString( R.string.sound_fx_on ), menu.findItem( 2 ).getTitle() );
		assertEquals( activity.getString( R.string.quality_low_on ), menu.findItem( 5 ).getTitle() );
		assertFalse( menu.findItem( 5 ).isEnabled() );
		assertTrue( menu.findItem( 3 ).isEnabled() );
		assertEquals( activity.getString( R.string.speed_normal ), menu.findItem( 6 ).getTitle() );
		
		// Pausing saves the preferences, so the new settings can be read back from the activity's
		// prefs.
		controller.pause();
		assertFalse( activity.prefs.getBoolean( "soundFxEnabled", true ) );
		assertEquals( 2, activity.prefs.getInt( "quality", 0 ) );
		assertTrue( activity.prefs.getBoolean( "doubleSpeed", false ) );
	}
	
	@Test
	public void pauseAndResumeStopAndRestartTheMusicAndSave() throws Exception
	{
		launchLicensed();
		// A value set directly on the game must be saved on pause.
		game.numbJumps = 5;
		controller.pause();
		assertFalse( game.music.isPlaying() );
		assertEquals( 5, activity.prefs.getInt( "numbJumps", 0 ) );
		// Music paused by onPause must play again on resume.
		controller.resume();
		assertTrue( game.music.isPlaying() );
	}
}
