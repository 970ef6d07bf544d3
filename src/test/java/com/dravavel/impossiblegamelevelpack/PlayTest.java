/*
 * Plays levels frame by frame and checks what play changes: attempts, jumps, player position,
 * progress per level, medals, the pause and end screens, speed and draw counts. startLevel wipes a
 * level's tiles and puts in only the given tiles, so each death comes from a known spike or block.
 * Each new start adds one to numbAttempts, and so does each death. playUntilDeath and playToTheEnd
 * step frames until the attempt count or the state changes, with a cap of 1000 frames.
 */
package com.dravavel.impossiblegamelevelpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level play, the pause and end screens, and what play records for stats and medals. */
@RunWith( RobolectricTestRunner.class )
public class PlayTest extends GameHarness
{
	/** Starts level n with only the given tiles, each { column, row }. */
	private void startLevel( int n, int[][] blocks, int[][] spikes )
	{
		// Each start adds one attempt. After one death, the next start moves numbAttempts from 2
		// to 3.
		game.startLevel( n );
		game.blocks.clear();
		game.spikes.clear();
		for ( int[] block : blocks ) game.blocks.add( block );
		for ( int[] spike : spikes ) game.spikes.add( spike );
	}
	
	private void playUntilDeath()
	{
		// A death is detected as a change in numbAttempts. The 1000-frame cap stops the loop from
		// running forever when no death happens.
		final int attempts = game.numbAttempts;
		for ( int i = 0; i < 1000 && game.numbAttempts == attempts; i++ ) frames( 1 );
	}
	
	private void playToTheEnd()
	{
		// With invincible set, no tile can stop the run. The loop ends once state leaves 7, and it
		// must then be 6.
		game.invincible = true;
		for ( int i = 0; i < 1000 && game.state == 7; i++ ) frames( 1 );
		assertEquals( 6, game.state );
	}
	
	@Test
	public void aLevelPlaysToADeathAndToItsEndAndIsKept() throws Exception
	{
		launchLicensed();
		tap( 195, 184 );
		frames( 30 );
		tap( 180, 151 );
		assertEquals( 7, game.state );
		assertEquals( 1, game.numbAttempts );
		playUntilDeath();
		assertEquals( 2, game.numbAttempts );
		// Dying partway through still records some progress for level 2 without flags.
		assertTrue( game.noFlagProgress[2] > 0 );
		
		playToTheEnd();
		assertEquals( 100, game.noFlagProgress[2] );
		game.setGameState( 5 );
		tap( 328, 50 );
		assertFalse( game.screens[5].items.get( 6 ).visible );
		game.setGameState( 4 );
		tap( 265, 75 );
		assertEquals( 194, game.screens[4].items.get( 8 ).primarySprite.cropWidth );
		
		controller.pause().stop().destroy();
		launchLicensed();
		// After the activity is destroyed and relaunched, the medal, progress and attempt count
		// are still there, so they outlast the activity.
		assertTrue( game.medalUnlocked[7] );
		assertEquals( 100, game.noFlagProgress[2] );
		assertEquals( 2, game.numbAttempts );
	}
	
	@Test
	public void pauseResumesExitsPracticeModeOrGoesToTheMenu() throws Exception
	{
		launchLicensed();
		startLevel( 2, new int[0][], new int[0][] );
		// Pressing space during play turns on practiceMode.
		key( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE );
		frames( 1 );
		key( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE );
		assertTrue( game.practiceMode );
		
		key( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK );
		frames( 2 );
		key( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK );
		assertEquals( 2, game.state );
		assertFalse( game.music.isPlaying() );
		// The position before resuming is saved so that the test can show play moving again after
		// the resume tap.
		final float x = game.playerX;
		tap( 240, 192 );
		assertEquals( 7, game.state );
		assertTrue( game.music.isPlaying() );
		assertTrue( game.playerX > x );
		
		game.setGameState( 2 );
		tap( 145, 95 );
		assertEquals( 7, game.state );
		assertFalse( game.practiceMode );
		// Tapping at (145, 95) restarts play with practiceMode off and no flags.
		assertTrue( game.flags.isEmpty() );
		
		game.setGameState( 2 );
		assertFalse( game.screens[2].items.get( 2 ).collidable );
		tap( 335, 95 );
		assertEquals( 0, game.state );
	}
	
	@Test
	public void theEndScreenShowsHowTheLevelWasDoneThenTheMenu() throws Exception
	{
		launchLicensed();
		startLevel( 3, new int[0][], new int[0][] );
		key( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER );
		frames( 1 );
		playToTheEnd();
		assertTrue( game.screens[6].items.get( 1 ).visible );
		assertFalse( game.screens[6].items.get( 0 ).visible );
		// The finish is stored in practiceProgress[3]. Medal 8 is unlocked but medal 9 is not, and
		// end-screen item 1 is shown instead of item 0.
		assertEquals( 100, game.practiceProgress[3] );
		assertTrue( game.medalUnlocked[8] );
		assertFalse( game.medalUnlocked[9] );
		// The end screen returns to the menu on its own within 260 frames.
		frames( 260 );
		assertEquals( 0, game.state );
	}
	
	@Test
	public void allThreeLevelsWithNoFlagsUnlockMedalOne() throws Exception
	{
		launchLicensed();
		// With levels 2 and 3 already at 100, finishing level 4 unlocks medals 11 and 1, but not
		// medal 0.
		game.noFlagProgress[2] = game.noFlagProgress[3] = 100;
		startLevel( 4, new int[0][], new int[0][] );
		playToTheEnd();
		assertTrue( game.medalUnlocked[11] );
		assertTrue( game.medalUnlocked[1] );
		assertFalse( game.medalUnlocked[0] );
		assertTrue( game.screens[6].items.get( 0 ).visible );
	}
	
	@Test
	public void jumpsOnlyFromTheGroundAndLandsOnABlocksTop() throws Exception
	{
		launchLicensed();
		startLevel( 2, new int[][] { { 2, 0 }, { 3, 0 }, { 4, 0 }, { 5, 0 }, { 6, 0 }, { 7, 0 }, { 8, 0 }, { 9, 0 }, { 10, 0 } }, new int[0][] );
		game.numbJumps = 0;
		touch( MotionEvent.ACTION_DOWN, 100, 100 );
		frames( 1 );
		touch( MotionEvent.ACTION_UP, 100, 100 );
		frames( 10 );
		// This second press comes 11 frames after the first jump while the player is still in the
		// air, so numbJumps stays at 1.
		touch( MotionEvent.ACTION_DOWN, 100, 100 );
		frames( 5 );
		touch( MotionEvent.ACTION_UP, 100, 100 );
		assertEquals( 1, game.numbJumps );
		frames( 20 );
		// The blocks fill columns 2 to 10 of row 0, and the player comes to rest at y 110 on their
		// tops. The attempt count stays at 1, so landing on a block's top does not kill the
		// player.
		assertEquals( 110, game.playerY, 0 );
		assertEquals( 1, game.numbAttempts );
	}
	
	@Test
	public void spikesAndBlockSidesKillUnlessInvincible() throws Exception
	{
		launchLicensed();
		game.noFlagProgress[2] = 90;
		startLevel( 2, new int[0][], new int[][] { { 8, 0 } } );
		playUntilDeath();
		assertEquals( 2, game.numbAttempts );
		assertEquals( 0, game.playerX, 0 );
		// The death sends the player back to x 0. Level 2's stored 90 is not replaced by this
		// run's smaller progress.
		assertEquals( 90, game.noFlagProgress[2] );
		
		startLevel( 2, new int[][] { { 6, 0 } }, new int[0][] );
		playUntilDeath();
		// A block in column 6 kills by its side. The count goes 2, then 3 at the restart, then 4
		// at the death.
		assertEquals( 4, game.numbAttempts );
		
		startLevel( 2, new int[][] { { 6, 0 } }, new int[][] { { 9, 0 } } );
		game.invincible = true;
		frames( 80 );
		// The restart makes the count 5. With invincible set, 80 frames past a block and a spike
		// add no further attempts.
		assertEquals( 5, game.numbAttempts );
	}
	
	@Test
	public void deathsRestartAtTheLastFlagUntilItIsRemoved() throws Exception
	{
		launchLicensed();
		startLevel( 2, new int[0][], new int[][] { { 30, 0 } } );
		frames( 20 );
		key( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE );
		frames( 1 );
		key( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE );
		final float flagX = game.flags.get( 0 )[0];
		playUntilDeath();
		// The death restarts the player at the flag's x. Progress from this flagged run is stored
		// in practiceProgress and ends up above noFlagProgress.
		assertEquals( flagX, game.playerX, 0 );
		assertTrue( game.practiceProgress[2] > game.noFlagProgress[2] );
		
		// DPAD_LEFT removes the flag, so the next death restarts at x 0.
		key( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT );
		frames( 1 );
		assertTrue( game.flags.isEmpty() );
		playUntilDeath();
		assertEquals( 0, game.playerX, 0 );
	}
	
	@Test
	public void doubleSpeedAndQualityChangeHowTheLevelRuns() throws Exception
	{
		launchLicensed();
		startLevel( 2, new int[0][], new int[0][] );
		frames( 10 );
		// Normal speed moves the player 5 per frame, so 10 frames give 50. Double speed moves 10
		// per frame, so 10 more frames give 150.
		assertEquals( 50, game.playerX, 0 );
		game.doubleSpeed = true;
		frames( 10 );
		assertEquals( 150, game.playerX, 0 );
		
		// The quad count at the default quality is the baseline. Quality 1 draws one quad fewer
		// per frame and quality 2 draws two fewer.
		final int highQuads = quadsDrawn;
		game.quality = 1;
		frames( 1 );
		assertEquals( highQuads - 1, quadsDrawn );
		game.quality = 2;
		frames( 1 );
		assertEquals( highQuads - 2, quadsDrawn );
	}
}
