/*
 * Wraps one GL texture drawn as a sprite, made either from an image resource or from text rendered
 * with a shared font. loadBitmap decodes or renders into a bitmap padded to power-of-two sides.
 * draw uploads it on first use, recycles the bitmap and draws it with client vertex arrays or the
 * draw-texture extension, as game.useClientArrays selects. releaseTexture deletes the GL name and
 * bitmap so the next draw reloads, and setText marks text stale so draw does that first. The
 * static buffers are shared by every instance and only hold values for the length of one call.
 */
package com.dravavel.impossiblegamelevelpack;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class SpriteTexture
{
	private ImpossibleGame game;
	/**
	 * 0 means nothing is uploaded; draw then loads and uploads a texture.
	 */
	public int textureId;
	
	/**
	 * Scratch objects shared by every instance, filled and read within a single call.
	 */
	private static int[] textureNameBuffer = new int[1];
	private static int[] cropBuffer = new int[4];
	private static int[] singleTextureNameBuffer = new int[1];
	private static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	private static Rect textBounds = new Rect();

	Bitmap bitmap;
	/**
	 * width and height are the image or text size in pixels; textureWidth and textureHeight are
	 * those sizes rounded up to powers of two.
	 */
	int width, height, textureWidth, textureHeight;
	/**
	 * -1 draws the full width; 0 or more draws only that many pixels from the left.
	 */
	int cropWidth = -1;
	float scaleX = 1.f;
	float scaleY = 1.f;
	
	private Paint paint;
	private int resourceId;

	/**
	 * Selects the game's ...800 and ...480 offsets and scales in draw instead of the ...480 and
	 * ...320 ones.
	 */
	public boolean useAltCamera;
	
	private char[] text;
	private int textLength;
	/**
	 * Set by setText so the next draw throws away the old text texture.
	 */
	private boolean textDirty;
	
	/**
	 * Loaded from assets for the first text sprite, then shared by all.
	 */
	private static Typeface font;
	
	SpriteTexture( ImpossibleGame game, int resourceId )
	{
		this.game = game;
		this.resourceId = resourceId;
	}
	
	/**
	 * Text sprite: resourceId stays 0, which makes loadBitmap render text instead of decoding a
	 * resource.
	 */
	SpriteTexture( ImpossibleGame game )
	{
		this.game = game;
		this.text = null;
		this.textLength = 0;
		
		paint = new Paint();
		paint.setColor( 0xFFFFFFFF );
		
		if ( font == null )
			font = Typeface.createFromAsset( game.activity.getAssets(), "fonts/akashi.ttf" );
		
		paint.setTypeface( font );
		paint.setTextSize( 14.f );
	}
	
	/**
	 * Draws the text shifted by the bounds' left and top so its tight box starts at 0,0. With left
	 * 1 and top -10, it is drawn at x -1, y 10, which puts the baseline 10 pixels down. RGB_565
	 * has no alpha, so the text sits on an opaque background.
	 */
	private void renderText()
	{
		paint.getTextBounds( text, 0, textLength, textBounds );
		width = textBounds.right - textBounds.left;
		height = textBounds.bottom - textBounds.top;
		
		textureWidth = nextPowerOfTwo( width );
		textureHeight = nextPowerOfTwo( height );
		
		Bitmap bitmap = Bitmap.createBitmap( textureWidth, textureHeight, Bitmap.Config.RGB_565 );
		Canvas canvas = new Canvas( bitmap );
		
		canvas.drawText( text, 0, textLength, -textBounds.left, -textBounds.top, paint );
		
		this.bitmap = bitmap;
	}
	
	/**
	 * Returns the smallest power of two not below value: 100 gives 128, 128 stays 128, and 0 or
	 * less gives 1.
	 */
	private static int nextPowerOfTwo( int value )
	{
		int retval = 1;
		
		while ( retval < value )
			retval <<= 1;
		
		return retval;
	}
	
	final void loadBitmap()
	{
		// Does nothing when a texture is uploaded or a bitmap is already waiting, so repeated
		// calls do no extra work.
		if ( textureId == 0 && bitmap == null )
		{
			if ( resourceId != 0 )
			{
				InputStream inputStream = game.activity.getResources().openRawResource( resourceId );
				
				try {
					decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
					bitmap = BitmapFactory.decodeStream( inputStream, null, decodeOptions );
				} finally {
					try { inputStream.close(); }
					catch( IOException e ) {}
				}
				
				width = bitmap.getWidth();
				height = bitmap.getHeight();
				
				textureWidth = nextPowerOfTwo( width );
				textureHeight = nextPowerOfTwo( height );
				
				// A 100 by 60 image is copied into the top-left of a 128 by 64 bitmap. ARGB_8888
				// is used when the source has alpha so its transparency survives.
				if ( textureWidth != width || textureHeight != height )
				{
					Bitmap paddedBitmap = Bitmap.createBitmap( textureWidth, textureHeight, bitmap.hasAlpha() ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565 );
					Canvas canvas = new Canvas( paddedBitmap );
					canvas.drawBitmap( bitmap, 0, 0, null );
					bitmap.recycle();
					bitmap = paddedBitmap;
				}
			}
			else
			{
				renderText();
			}
		}
	}
	
	/**
	 * Works with a null gl, then only resetting textureId and freeing the bitmap; either way the
	 * next draw reloads and re-uploads.
	 */
	final void releaseTexture( GL10 gl )
	{
		if ( gl != null && textureId != 0 )
		{
			singleTextureNameBuffer[0] = textureId;
			gl.glDeleteTextures( 1, singleTextureNameBuffer, 0 );
		}
		
		textureId = 0;
		
		if ( bitmap != null )
		{
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	/**
	 * Draws the sprite centred on x_, y_ after mapping that point to screen space.
	 */
	final void draw( GL10 gl, int x_, int y_, boolean collidable )
	{
		// Changed text forces a release, so the block below renders and uploads the new text.
		if ( textDirty )
		{
			this.releaseTexture( gl );
			textDirty = false;
		}
		
		// Prepare texture
		
		if ( textureId == 0 )
		{
			// Leaves the bitmap that texImage2D uploads. It is recycled right after the upload, so
			// from then on the pixels exist only in GL.
			this.loadBitmap();
			
			gl.glGenTextures( 1, textureNameBuffer, 0 );
			textureId = textureNameBuffer[0];
			
			gl.glBindTexture( GL10.GL_TEXTURE_2D, textureId );
			
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST );
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR );
			// Clamping stops sampling from wrapping round to the opposite edge.
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );

			gl.glTexEnvf( GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE );
			
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap, 0 );
			
			bitmap.recycle();
			bitmap = null;
			
			// An upload error is only logged; drawing goes on with the texture name.
			int kGLError = gl.glGetError();
			if ( kGLError != 0 ) Log.e( "Texture", "Texture Load GLError: " + kGLError );
		}
		
		gl.glBindTexture( GL10.GL_TEXTURE_2D, textureId );
		// Sprites that are not collidable draw modulated by half grey and half alpha. The env mode
		// is set back to REPLACE after drawing.
		if ( !collidable )
		{
			gl.glTexEnvf( GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL11.GL_MODULATE );
			gl.glColor4f( 0.5f, 0.5f, 0.5f, 0.5f );
		}
		
		// Draw
		
		final float kScaledWidth = scaleX * width;
		final float kScaledHeight = scaleY * height;
		// A crop replaces the scaled width for the quad only and is not multiplied by scaleX,
		// though it is still multiplied by scaleMin below.
		final float kTargetWidth = this.cropWidth >= 0 ? this.cropWidth : kScaledWidth;
		
		float x = x_;
		float y = y_;
		float w = kScaledWidth;
		float h = kScaledHeight;
		float drawWidth;
		
		// Position maps through an offset and a per-axis scale, while size uses one scaleMin
		// factor on both axes, which keeps the aspect ratio. With an offset of 10 and a scale of
		// 2, x 100 maps to 210.
		if ( useAltCamera )
		{
			x = game.offsetX800 + x * game.scaleX800;
			y = game.offsetY480 + y * game.scaleY480;
			w *= game.scaleMin800;
			h *= game.scaleMin800;
			drawWidth = kTargetWidth * game.scaleMin800;
		}
		else
		{
			x = game.offsetX480 + x * game.scaleX480;
			y = game.offsetY320 + y * game.scaleY320;
			w *= game.scaleMin480;
			h *= game.scaleMin480;
			drawWidth = kTargetWidth * game.scaleMin480;
		}
		
		// Center on the position using the full scaled size, then snap to whole pixels
		y -= 0.5f * h;
		x -= 0.5f * w;
		x = Math.round( x ); y = Math.round( y );
		// Centring used the full width, so a crop narrows the quad from the right: at w 100 with
		// cropWidth 40, the quad keeps the uncropped left edge and is 40 wide.
		w = Math.round( drawWidth ); h = Math.round( h );
		
		// Client-array path: a four-vertex triangle strip in the game's shared buffers, drawn
		// after resetting the current matrix.
		if ( game.useClientArrays )
		{
			float x2 = x + w;
			float y2 = y + h;
			
			game.spriteVertices.put( 0, x );
			game.spriteVertices.put( 1, y );
			game.spriteVertices.put( 2, x2 );
			game.spriteVertices.put( 3, y );
			game.spriteVertices.put( 4, x );
			game.spriteVertices.put( 5, y2 );
			game.spriteVertices.put( 6, x2 );
			game.spriteVertices.put( 7, y2 );
			
			// Each texture coordinate is the image's share of the padded texture, so 100 of 128
			// gives 0.78.
			float u = (float) ( cropWidth >= 0 ? cropWidth : width) / textureWidth;
			float v = (float) height / textureHeight;
			
			// Vertices at y take texture row v and those at y2 take row 0, so the bitmap's first
			// row lands on y2.
			game.spriteTexCoords.put( 0, 0.f );
			game.spriteTexCoords.put( 1, v );
			game.spriteTexCoords.put( 2, u );
			game.spriteTexCoords.put( 3, v );
			game.spriteTexCoords.put( 4, 0.f );
			game.spriteTexCoords.put( 5, 0.f );
			game.spriteTexCoords.put( 6, u );
			game.spriteTexCoords.put( 7, 0.f );
			
			gl.glEnableClientState( GL10.GL_VERTEX_ARRAY );
			gl.glEnableClientState( GL10.GL_TEXTURE_COORD_ARRAY );
			gl.glLoadIdentity();
			gl.glVertexPointer( 2, GL10.GL_FLOAT, 0, game.spriteVertices );
			gl.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, game.spriteTexCoords );
			gl.glDrawArrays( GL10.GL_TRIANGLE_STRIP, 0, 4 );
			gl.glDisableClientState( GL10.GL_TEXTURE_COORD_ARRAY );
			gl.glDisableClientState( GL10.GL_VERTEX_ARRAY );
		}
		else
		{
			// A start row of height with a height of -height reads the rows from height down to 0,
			// flipping the image vertically, across cropWidth or the full width.
			cropBuffer[0] = 0;
			cropBuffer[1] = height;
			cropBuffer[2] = this.cropWidth >= 0 ? this.cropWidth : width;
			cropBuffer[3] = -height;
			
			((GL11) gl).glTexParameteriv( GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, cropBuffer, 0 );
			((GL11Ext) gl).glDrawTexfOES( x, y, 0.f, w, h );
		}
		
		if ( !collidable )
		{
			gl.glTexEnvf( GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE );
		}
	}
	
	/**
	 * Keeps the caller's array itself, not a copy; later edits to it show only after the next
	 * setText or release re-renders the text.
	 */
	final void setText( char[] text, int textLength )
	{
		this.text = text;
		this.textLength = textLength;
		textDirty = true;
	}
}
