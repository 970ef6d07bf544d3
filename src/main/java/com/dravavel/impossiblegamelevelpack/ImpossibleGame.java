package com.dravavel.impossiblegamelevelpack;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine: renders and runs the menu screens (states 0 to 6) and level play (state 7) on the
 * GL thread, and holds the settings, stats and audio. The activity writes the input fields.
 */
public final class ImpossibleGame implements GLSurfaceView.Renderer
{
	final ImpossibleGameActivity activity;
	
	/**
	 * Screens indexed by state: 0 main menu, 1 level select, 2 pause, 3 how to play, 4 stats,
	 * 5 medals, 6 end of level. State 7 is play.
	 */
	final MenuScreen[] screens;
	int state = -1;
	
	// Input, written by the activity
	boolean touchDown, touchActive, trackballDown;
	int touchX, touchY, secondTouchX, secondTouchY;
	boolean actionKeyDown, selectKeyDown, leftKeyDown, pauseRequested;
	private boolean pauseTaken, flagKeyWasDown, leftKeyWasDown;
	
	// Settings
	boolean musicEnabled = true;
	boolean soundFxEnabled = true;
	boolean doubleSpeed, invincible;
	/** 0 high, 1 medium, 2 low. */
	int quality;
	
	// Stats, indexed by level 2 to 4
	int numbJumps, numbAttempts;
	final int[] practiceProgress = new int[5];
	final int[] noFlagProgress = new int[5];
	final boolean[] medalUnlocked = new boolean[12];
	private SharedPreferences prefs;
	
	// Layouts: 480x320 for the small camera and 800x480 for the alt camera, each scaled to fit
	// the surface and centred, so drawing and touch mapping agree.
	final boolean isLargeScreen;
	float offsetX480, offsetY320, scaleX480, scaleY320, scaleMin480;
	float offsetX800, offsetY480, scaleX800, scaleY480, scaleMin800;
	
	boolean useClientArrays;
	final FloatBuffer quadVertices = newQuad();
	final FloatBuffer spriteVertices = newQuad();
	final FloatBuffer spriteTexCoords = newQuad();
	
	final SpriteObject backgroundButton, linkButton, soundtracksButton;
	private final SpriteObject playerSprite, blockSprite, spikeSprite, flagSprite, groundSprite, levelBackground;
	private final SpriteObject[] ownSprites;
	
	// Audio
	final SoundPool soundPool;
	int boopSoundId;
	MediaPlayer music;
	private int musicTrack;
	private boolean musicLoop, musicResume;
	
	// Play, in 480x320 layout units. A level is a grid of 30-unit tiles standing on the ground
	// line; the player's position is its bottom-left corner.
	private static final int kTile = 30;
	private static final int kGroundY = 80;
	private static final int kPlayerScreenX = 120;
	private static final float kSpeed = 5.f;
	private static final float kJumpSpeed = 9.f;
	private static final float kGravity = 0.75f;
	private static final int[] kLevelData = { 0, 0, R.raw.level2, R.raw.level3, R.raw.level4 };
	private static final int[] kLevelTracks = { 0, 0, R.raw.level2track, R.raw.level3track, R.raw.level4track };
	
	int levelIndex;
	boolean practiceMode;
	/** Tiles as { column, row }, row 0 on the ground. */
	final ArrayList<int[]> blocks = new ArrayList<int[]>();
	final ArrayList<int[]> spikes = new ArrayList<int[]>();
	/** Flags as { x, y } where the player stood. */
	final ArrayList<float[]> flags = new ArrayList<float[]>();
	int levelEnd;
	float playerX, playerY, playerSpeedY;
	private boolean onGround;
	
	ImpossibleGame( ImpossibleGameActivity activity )
	{
		this.activity = activity;
		isLargeScreen = activity.getResources().getDisplayMetrics().widthPixels >= 800;
		
		soundPool = new SoundPool( 4, AudioManager.STREAM_MUSIC, 0 );
		boopSoundId = soundPool.load( activity, R.raw.boop, 1 );
		
		backgroundButton = new SpriteObject( this, R.drawable.backgroundbutton, 0, 240, 300, true );
		linkButton = new SpriteObject( this, R.drawable.linkbutton, R.drawable.linkbuttonpressed, 60, 300, true );
		soundtracksButton = new SpriteObject( this, R.drawable.soundtracksbutton, R.drawable.soundtracksbuttonpressed, 420, 300, true );
		playerSprite = new SpriteObject( this, R.drawable.player, 0, 0, 0, true );
		blockSprite = new SpriteObject( this, R.drawable.block, 0, 0, 0, true );
		spikeSprite = new SpriteObject( this, R.drawable.spike, 0, 0, 0, true );
		flagSprite = new SpriteObject( this, R.drawable.flag, 0, 0, 0, true );
		groundSprite = new SpriteObject( this, R.drawable.ground, 0, 240, kGroundY / 2, true );
		levelBackground = new SpriteObject( this, R.drawable.levelbackground, 0, 240, 200, true );
		ownSprites = new SpriteObject[] { backgroundButton, linkButton, soundtracksButton, playerSprite,
				blockSprite, spikeSprite, flagSprite, groundSprite, levelBackground };
		
		screens = new MenuScreen[] { new MainMenuScreen( this ), new StartGameScreen( this ), new PauseScreen( this ),
				new HowToPlayScreen( this ), new StatsScreen( this ), new MedalsScreen( this ), new EndScreen( this ) };
		setGameState( 0 );
	}
	
	private static FloatBuffer newQuad()
	{
		return ByteBuffer.allocateDirect( 8 * 4 ).order( ByteOrder.nativeOrder() ).asFloatBuffer();
	}
	
	/**
	 * Shows the screen of the new state, passing it the old one. Leaving play for the pause
	 * screen pauses the level's music, and resuming plays it on; leaving a level for the menu
	 * brings back the menu track.
	 */
	final void setGameState( int newState )
	{
		final int oldState = state;
		state = newState;
		
		if ( music != null && oldState == 7 && newState == 2 ) music.pause();
		if ( music != null && oldState == 2 && newState == 7 ) music.start();
		if ( newState == 0 && ( oldState == 2 || oldState == 6 ) ) playMusic( R.raw.menutrack, true );
		
		if ( newState < 7 ) screens[newState].onShow( oldState );
	}
	
	// Renderer
	
	public final void onSurfaceCreated( GL10 gl, EGLConfig config )
	{
		final String extensions = gl.glGetString( GL10.GL_EXTENSIONS );
		useClientArrays = extensions == null || !extensions.contains( "GL_OES_draw_texture" );
		
		gl.glDisable( GL10.GL_DITHER );
		gl.glDisable( GL10.GL_DEPTH_TEST );
		gl.glEnable( GL10.GL_TEXTURE_2D );
		
		// A new context has none of the old textures.
		for ( MenuScreen screen : screens ) screen.loadTextures( gl );
		for ( SpriteObject sprite : ownSprites ) sprite.releaseTextures( gl );
	}
	
	public final void onSurfaceChanged( GL10 gl, int width, int height )
	{
		gl.glViewport( 0, 0, width, height );
		gl.glMatrixMode( GL10.GL_PROJECTION );
		gl.glLoadIdentity();
		gl.glOrthof( 0, width, 0, height, -1.f, 1.f );
		gl.glMatrixMode( GL10.GL_MODELVIEW );
		gl.glLoadIdentity();
		
		scaleX480 = scaleY320 = scaleMin480 = Math.min( width / 480.f, height / 320.f );
		offsetX480 = ( width - 480 * scaleMin480 ) / 2;
		offsetY320 = ( height - 320 * scaleMin480 ) / 2;
		scaleX800 = scaleY480 = scaleMin800 = Math.min( width / 800.f, height / 480.f );
		offsetX800 = ( width - 800 * scaleMin800 ) / 2;
		offsetY480 = ( height - 480 * scaleMin800 ) / 2;
		
		quadVertices.put( 0, 0 ).put( 1, 0 ).put( 2, width ).put( 3, 0 )
			.put( 4, 0 ).put( 5, height ).put( 6, width ).put( 7, height );
	}
	
	public final void onDrawFrame( GL10 gl )
	{
		// Follows the music setting from the options menu. The UI thread plays music too.
		synchronized ( this )
		{
			if ( !musicEnabled ) stopMusic();
			else if ( music == null && musicTrack != 0 ) playMusic( musicTrack, musicLoop );
		}
		
		// One pause request a press: play pauses, pause resumes, other screens go to the menu.
		if ( !pauseRequested ) pauseTaken = false;
		else if ( !pauseTaken )
		{
			pauseTaken = true;
			if ( state == 7 ) setGameState( 2 );
			else if ( state == 2 ) setGameState( 7 );
			else if ( state != 0 ) setGameState( 0 );
		}
		
		if ( state == 7 )
		{
			stepLevel();
			if ( doubleSpeed && state == 7 ) stepLevel();
			drawLevel( gl );
		}
		else
		{
			final MenuScreen screen = screens[state];
			screen.onTouch( touchDown, touchX, touchY );
			screen.update();
			screen.draw( gl );
			screen.throttle();
		}
	}
	
	// Play
	
	/**
	 * Starts level n (2 to 4) from its beginning, out of practice mode and with no flags.
	 */
	final void startLevel( int n )
	{
		levelIndex = n;
		practiceMode = false;
		flags.clear();
		loadLevel( kLevelData[n] );
		restart();
		numbAttempts++;
		playMusic( kLevelTracks[n], true );
		setGameState( 7 );
	}
	
	/**
	 * Reads a level: each line is a row of tiles, the last line standing on the ground; '#' is a
	 * block, '^' a spike and any other character empty. The level ends after its widest row.
	 */
	private void loadLevel( int resourceId )
	{
		final ArrayList<String> rows = new ArrayList<String>();
		final BufferedReader reader = new BufferedReader( new InputStreamReader( activity.getResources().openRawResource( resourceId ) ) );
		try {
			for ( String line = reader.readLine(); line != null; line = reader.readLine() )
				rows.add( line );
		} catch( IOException e ) {
		} finally {
			try { reader.close(); }
			catch( IOException e ) {}
		}
		
		blocks.clear();
		spikes.clear();
		int columns = 0;
		for ( int r = 0; r < rows.size(); r++ )
		{
			final String line = rows.get( r );
			final int row = rows.size() - 1 - r;
			columns = Math.max( columns, line.length() );
			for ( int column = 0; column < line.length(); column++ )
			{
				if ( line.charAt( column ) == '#' ) blocks.add( new int[] { column, row } );
				else if ( line.charAt( column ) == '^' ) spikes.add( new int[] { column, row } );
			}
		}
		levelEnd = columns * kTile;
	}
	
	/** Puts the player at the last flag in practice mode, else at the level's start. */
	private void restart()
	{
		if ( practiceMode && !flags.isEmpty() )
		{
			final float[] flag = flags.get( flags.size() - 1 );
			playerX = flag[0];
			playerY = flag[1];
		}
		else
		{
			playerX = 0;
			playerY = kGroundY;
		}
		playerSpeedY = 0;
		onGround = true;
	}
	
	private boolean playerOverlaps( float left, float bottom, float width, float height )
	{
		return playerX < left + width && playerX + kTile > left && playerY < bottom + height && playerY + kTile > bottom;
	}
	
	/**
	 * One step of play: flags, the jump, the move, landing, deaths, progress and the level's end.
	 */
	private void stepLevel()
	{
		final boolean flagKeyDown = touchActive || selectKeyDown;
		if ( flagKeyDown && !flagKeyWasDown && onGround )
		{
			flags.add( new float[] { playerX, playerY } );
			practiceMode = true;
		}
		flagKeyWasDown = flagKeyDown;
		if ( leftKeyDown && !leftKeyWasDown && !flags.isEmpty() ) flags.remove( flags.size() - 1 );
		leftKeyWasDown = leftKeyDown;
		
		if ( onGround && ( touchDown || actionKeyDown || trackballDown ) )
		{
			playerSpeedY = kJumpSpeed;
			numbJumps++;
		}
		
		final float lastY = playerY;
		playerX += kSpeed;
		playerSpeedY -= kGravity;
		playerY += playerSpeedY;
		onGround = false;
		if ( playerY <= kGroundY )
		{
			playerY = kGroundY;
			playerSpeedY = 0;
			onGround = true;
		}
		
		// Coming down onto a block's top lands on it; any other touch of a block kills.
		for ( int[] block : blocks )
		{
			final float top = kGroundY + ( block[1] + 1 ) * kTile;
			if ( !playerOverlaps( block[0] * kTile, top - kTile, kTile, kTile ) ) continue;
			if ( lastY >= top )
			{
				playerY = top;
				playerSpeedY = 0;
				onGround = true;
			}
			else if ( !invincible )
			{
				die();
				return;
			}
		}
		
		// A spike kills through its middle third, up to half its height.
		for ( int[] spike : spikes )
		{
			if ( !invincible && playerOverlaps( spike[0] * kTile + kTile / 3, kGroundY + spike[1] * kTile, kTile / 3, kTile / 2 ) )
			{
				die();
				return;
			}
		}
		
		final int[] best = practiceMode ? practiceProgress : noFlagProgress;
		if ( playerX >= levelEnd )
		{
			best[levelIndex] = 100;
			// Level n unlocks medal 2n+2 in practice mode and 2n+3 with no flags; all three
			// levels done the same way unlock medal 0 or 1.
			final int way = practiceMode ? 0 : 1;
			medalUnlocked[2 * levelIndex + 2 + way] = true;
			if ( best[2] == 100 && best[3] == 100 && best[4] == 100 ) medalUnlocked[way] = true;
			savePreferences();
			setGameState( 6 );
			return;
		}
		best[levelIndex] = Math.max( best[levelIndex], (int) ( playerX * 100 / levelEnd ) );
	}
	
	private void die()
	{
		numbAttempts++;
		restart();
	}
	
	private void drawAt( GL10 gl, SpriteObject sprite, float x, float y )
	{
		sprite.x = Math.round( x );
		sprite.y = Math.round( y );
		sprite.draw( gl, false );
	}
	
	/**
	 * Draws the level scrolled so that the player stays at one spot. Quality 0 scrolls the
	 * background at half speed, 1 keeps it still and 2 leaves it out.
	 */
	private void drawLevel( GL10 gl )
	{
		gl.glClearColor( 0, 0, 0, 1 );
		gl.glClear( GL10.GL_COLOR_BUFFER_BIT );
		gl.glEnable( GL10.GL_BLEND );
		gl.glBlendFunc( GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA );
		
		final float cameraX = playerX - kPlayerScreenX;
		if ( quality == 0 )
		{
			final float offset = ( cameraX / 2 ) % 480;
			drawAt( gl, levelBackground, 240 - offset, levelBackground.y );
			drawAt( gl, levelBackground, 720 - offset, levelBackground.y );
		}
		else if ( quality == 1 )
		{
			drawAt( gl, levelBackground, 240, levelBackground.y );
		}
		groundSprite.draw( gl, false );
		
		drawTiles( gl, blockSprite, blocks, cameraX );
		drawTiles( gl, spikeSprite, spikes, cameraX );
		for ( float[] flag : flags )
			drawAt( gl, flagSprite, flag[0] - cameraX + kTile / 2, flag[1] + kTile / 2 );
		drawAt( gl, playerSprite, kPlayerScreenX + kTile / 2, playerY + kTile / 2 );
	}
	
	private void drawTiles( GL10 gl, SpriteObject sprite, ArrayList<int[]> tiles, float cameraX )
	{
		for ( int[] tile : tiles )
		{
			final float x = tile[0] * kTile - cameraX + kTile / 2;
			if ( x > -kTile && x < 480 + kTile )
				drawAt( gl, sprite, x, kGroundY + tile[1] * kTile + kTile / 2 );
		}
	}
	
	// Audio
	
	/** Remembers the track and plays it while music is enabled. */
	final synchronized void playMusic( int resourceId, boolean loop )
	{
		stopMusic();
		musicTrack = resourceId;
		musicLoop = loop;
		if ( !musicEnabled ) return;
		
		music = MediaPlayer.create( activity, resourceId );
		if ( music == null ) return;
		music.setLooping( loop );
		music.start();
	}
	
	private void stopMusic()
	{
		if ( music == null ) return;
		music.stop();
		music.release();
		music = null;
	}
	
	final void setVolume( float volume )
	{
		if ( music != null ) music.setVolume( volume, volume );
	}
	
	final void playSound( int soundId )
	{
		if ( soundFxEnabled ) soundPool.play( soundId, 1.f, 1.f, 0, 0, 1.f );
	}
	
	final synchronized void muteAudio()
	{
		musicEnabled = false;
		soundFxEnabled = false;
		stopMusic();
	}
	
	final synchronized void onPause()
	{
		if ( music != null && music.isPlaying() )
		{
			music.pause();
			musicResume = true;
		}
		savePreferences();
	}
	
	final synchronized void onResume()
	{
		if ( musicResume && music != null ) music.start();
		musicResume = false;
	}
	
	// Preferences
	
	final void loadPreferences( SharedPreferences prefs )
	{
		this.prefs = prefs;
		musicEnabled = prefs.getBoolean( "musicEnabled", true );
		soundFxEnabled = prefs.getBoolean( "soundFxEnabled", true );
		doubleSpeed = prefs.getBoolean( "doubleSpeed", false );
		quality = prefs.getInt( "quality", 0 );
		numbJumps = prefs.getInt( "numbJumps", 0 );
		numbAttempts = prefs.getInt( "numbAttempts", 0 );
		for ( int i = 0; i < practiceProgress.length; i++ )
		{
			practiceProgress[i] = prefs.getInt( "practiceProgress" + i, 0 );
			noFlagProgress[i] = prefs.getInt( "noFlagProgress" + i, 0 );
		}
		for ( int i = 0; i < medalUnlocked.length; i++ )
			medalUnlocked[i] = prefs.getBoolean( "medalUnlocked" + i, false );
	}
	
	final void savePreferences()
	{
		if ( prefs == null ) return;
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "musicEnabled", musicEnabled );
		editor.putBoolean( "soundFxEnabled", soundFxEnabled );
		editor.putBoolean( "doubleSpeed", doubleSpeed );
		editor.putInt( "quality", quality );
		editor.putInt( "numbJumps", numbJumps );
		editor.putInt( "numbAttempts", numbAttempts );
		for ( int i = 0; i < practiceProgress.length; i++ )
		{
			editor.putInt( "practiceProgress" + i, practiceProgress[i] );
			editor.putInt( "noFlagProgress" + i, noFlagProgress[i] );
		}
		for ( int i = 0; i < medalUnlocked.length; i++ )
			editor.putBoolean( "medalUnlocked" + i, medalUnlocked[i] );
		editor.commit();
	}
}
