/*
 * Drives the menu screens by tapping and dragging at fixed screen points, then checks which game
 * state each tap reaches and which menu items become visible. Each test first launches with a
 * licence. Between taps it calls setGameState(0) so that the next tap starts from the main menu.
 * Share actions are checked through the intent the activity last started, unwrapped from a chooser
 * when one is used.
 */
package com.dravavel.impossiblegamelevelpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The menu screens, driven by taps at their buttons' places in the 480x320 layout. */
@RunWith( RobolectricTestRunner.class )
public class MenuTest extends GameHarness
{
	/**
	 * Returns the activity's next started intent. When that intent is a chooser, it returns the
	 * intent wrapped inside it, so share and link checks read the real target either way.
	 */
	private Intent startedIntent()
	{
		Intent intent = shadowOf( activity ).getNextStartedActivity();
		return Intent.ACTION_CHOOSER.equals( intent.getAction() ) ? intent.getParcelableExtra( Intent.EXTRA_INTENT ) : intent;
	}
	
	@Test
	public void mainMenuOpensEachScreenAndTheLink() throws Exception
	{
		launchLicensed();
		// A tap at the bottom-left opens the link. The state checks below rely on the game still
		// being on the main menu afterwards.
		tap( 60, 300 );
		assertEquals( "http://studio.example/game", startedIntent().getDataString() );
		tap( 345, 184 );
		assertEquals( 3, game.state );
		// Resets to the main menu so that the next tap is made from state 0, not from the screen
		// just opened.
		game.setGameState( 0 );
		tap( 163, 96 );
		assertEquals( 5, game.state );
		game.setGameState( 0 );
		tap( 312, 96 );
		assertEquals( 4, game.state );
		game.setGameState( 0 );
		tap( 195, 184 );
		assertEquals( 1, game.state );
	}
	
	@Test
	@Config( qualifiers = "w800dp-h480dp-land" )
	public void largeScreensMapTouchesToTheLargeLayout() throws Exception
	{
		launchLicensed();
		assertTrue( game.isLargeScreen );
		// The surface is 1200x720, which is 2.5 times the 480x320 layout. The large-layout taps
		// below reach states 4 and 5, the same states that taps at (312, 96) and (163, 96) reach
		// in the small layout.
		surface( 1200, 720 );
		tapLarge( 511, 152 );
		assertEquals( 4, game.state );
		game.setGameState( 0 );
		tapLarge( 285, 152 );
		assertEquals( 5, game.state );
	}
	
	@Test
	public void levelSelectScrollsAndStartsTheTappedLevel() throws Exception
	{
		launchLicensed();
		game.setGameState( 1 );
		// Lets 30 frames pass before touching, and the same again after the reset below.
		frames( 30 );
		SpriteObject level2Button = game.screens[1].items.get( 1 );
		touch( MotionEvent.ACTION_DOWN, 180, 151 );
		// Drags left from x 180 to x 100 in 10-pixel steps, with one frame between moves, so the
		// list gets a sequence of move events rather than a single jump.
		for ( int x = 170; x >= 100; x -= 10 )
		{
			frames( 1 );
			touch( MotionEvent.ACTION_MOVE, x, 151 );
		}
		frames( 1 );
		touch( MotionEvent.ACTION_UP, 100, 151 );
		frames( 5 );
		// After the drag and 5 more frames, the item at index 1 must sit left of x 110.
		assertTrue( level2Button.x < 110 );
		
		game.setGameState( 1 );
		frames( 30 );
		// With the list reset, a tap at the drag's starting point opens a level: state 7 with
		// levelIndex 2.
		tap( 180, 151 );
		assertEquals( 7, game.state );
		assertEquals( 2, game.levelIndex );
	}
	
	@Test
	public void howToPlayTurnsSevenPagesThenGoesToTheMenu() throws Exception
	{
		launchLicensed();
		game.setGameState( 3 );
		// Six taps turn through pages 1 to 6. Items 7 and 8 are visible only after that, and a
		// seventh tap at the same spot returns to state 0.
		for ( int page = 1; page < 7; page++ )
			tap( 372, 95 );
		assertTrue( game.screens[3].items.get( 7 ).visible );
		assertTrue( game.screens[3].items.get( 8 ).visible );
		tap( 372, 95 );
		assertEquals( 0, game.state );
	}
	
	@Test
	public void medalsLockWhatIsNotUnlocked() throws Exception
	{
		launchLicensed();
		// Only medal 7 is unlocked. On the page opened at (328, 50), item 5 stays visible but item
		// 6 is hidden.
		game.medalUnlocked[7] = true;
		game.setGameState( 5 );
		MenuScreen medals = game.screens[5];
		assertTrue( medals.items.get( 5 ).visible && medals.items.get( 6 ).visible );
		tap( 328, 50 );
		assertTrue( medals.items.get( 2 ).visible );
		assertTrue( medals.items.get( 5 ).visible );
		assertFalse( medals.items.get( 6 ).visible );
		tap( 152, 50 );
		assertTrue( medals.items.get( 1 ).visible );
		tap( 240, 50 );
		assertEquals( 0, game.state );
	}
	
	@Test
	public void statsPagesShowEachLevelsProgress() throws Exception
	{
		launchLicensed();
		game.practiceProgress[2] = 50;
		game.noFlagProgress[2] = 25;
		game.setGameState( 4 );
		MenuScreen stats = game.screens[4];
		// At first item 10 is visible and item 7 is not. The tap at (265, 75) switches the page.
		assertTrue( stats.items.get( 10 ).visible && !stats.items.get( 7 ).visible );
		tap( 265, 75 );
		// The crop widths follow the progress values: 50 gives 97 and 25 gives 48, while PlayTest
		// sees 194 at 100.
		assertEquals( 97, stats.items.get( 7 ).primarySprite.cropWidth );
		assertEquals( 48, stats.items.get( 8 ).primarySprite.cropWidth );
		tap( 109, 75 );
		assertTrue( stats.items.get( 0 ).visible );
		tap( 187, 75 );
		assertEquals( 0, game.state );
	}
	
	@Test
	public void statsAreSharedByTwitterEmailAndFacebook() throws Exception
	{
		launchLicensed();
		game.numbJumps = 12;
		game.setGameState( 4 );
		StatsScreen stats = (StatsScreen) game.screens[4];
		
		tap( 363, 126 );
		assertTrue( startedIntent().getStringExtra( Intent.EXTRA_TEXT ).contains( "12 jumps" ) );
		// With activity checking on, Robolectric fails a start that no activity can handle. The
		// second Twitter tap therefore brings up the "No Twitter App Found" alert. Checking is
		// turned off again before the alert's button starts the market search.
		shadowOf( RuntimeEnvironment.getApplication() ).checkActivities( true );
		tap( 363, 126 );
		shadowOf( RuntimeEnvironment.getApplication() ).checkActivities( false );
		AlertDialog noApp = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals( "No Twitter App Found", shadowOf( noApp ).getTitle() );
		noApp.getButton( DialogInterface.BUTTON_POSITIVE ).performClick();
		idle( 0 );
		assertEquals( "market://search?q=twitter", startedIntent().getDataString() );
		
		tap( 363, 75 );
		idle( 0 );
		Intent email = startedIntent();
		assertEquals( "message/rfc822", email.getType() );
		assertTrue( email.getStringExtra( Intent.EXTRA_TEXT ).contains( "12 jumps" ) );
		
		tap( 363, 177 );
		idle( 0 );
		// Tapping the Facebook row signs the client in. The latest alert is still the Twitter one,
		// so a successful post raises no new alert.
		assertTrue( stats.facebook.isSessionValid() );
		assertEquals( "No Twitter App Found", shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).getTitle() );
		
		// A new client has never called authorize, so dialog() reports a FacebookError and the
		// screen shows its failure message.
		stats.facebook = new com.facebook.android.Facebook();
		stats.postToFacebook();
		assertEquals( "Couldn't post to Facebook", shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).getMessage() );
	}
}
