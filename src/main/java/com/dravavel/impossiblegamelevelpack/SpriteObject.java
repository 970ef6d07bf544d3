package com.dravavel.impossiblegamelevelpack;

import javax.microedition.khronos.opengles.GL10;

public final class SpriteObject
{
	public int x, y, hitWidth, hitHeight;
	public boolean visible = true;
	public boolean collidable = true;
	public boolean scrollable = false;
	public boolean ignoreHitTest = false;
	
	public SpriteTexture primarySprite;
	public SpriteTexture secondarySprite;
	
	/**
	 * A hit-box-only object with no sprite, fixed at y 151 with a hit height of 208.
	 */
	SpriteObject( int x, int hitWidth )
	{
		this.x = x;
		this.y = 151;
		this.hitWidth = hitWidth;
		this.hitHeight = 208;
	}
	
	SpriteObject( ImpossibleGame game, int primaryResourceId, int secondaryResourceId, int x, int y, boolean visible )
	{
		this.primarySprite = new SpriteTexture( game, primaryResourceId );
		
		if ( secondaryResourceId != 0 )
			this.secondarySprite = new SpriteTexture( game, secondaryResourceId );
		
		this.x = x;
		this.y = y;
		this.visible = visible;
	}
	
	SpriteObject( ImpossibleGame game, int x, int y )
	{
		this.primarySprite = new SpriteTexture( game );
		
		this.x = x;
		this.y = y;
		this.visible = true;
	}
	
	final void load()
	{
		if ( visible && primarySprite != null ) primarySprite.loadBitmap();
	}
	
	/**
	 * Drops the textures of a lost GL context, so the next draw loads and uploads them again.
	 */
	final void loadTextures( GL10 gl )
	{
		releaseTextures( gl );
	}
	
	final void releaseTextures( GL10 gl )
	{
		if ( primarySprite != null ) primarySprite.releaseTexture( gl );
		if ( secondarySprite != null ) secondarySprite.releaseTexture( gl );
	}

	/**
	 * A pressed object swaps in its secondary sprite when it has one. collidable is passed on to
	 * the sprite, so objects that are not collidable draw dimmed.
	 */
	final void draw( GL10 gl, boolean pressed )
	{
		if ( !visible ) return;
		
		if ( pressed && secondarySprite != null )
			secondarySprite.draw( gl, x, y, collidable );
		else
		{
			if ( primarySprite != null )
				primarySprite.draw( gl, x, y, collidable );
		}
	}
	
	final void setAltCamera( boolean flag )
	{
		if ( primarySprite != null ) primarySprite.useAltCamera = flag;
		if ( secondarySprite != null ) secondarySprite.useAltCamera = flag;
	}
	
	/**
	 * Alt-camera objects test against altX and altY, and all others test against x and y. The box
	 * is half the size plus 5 on each axis, and a sprite's size overrides hitWidth and hitHeight.
	 * A width of 40 hits when the horizontal distance is under 25.
	 */
	final boolean collidesWith( int x, int y, int altX, int altY )
	{
		boolean objectAltCamera = primarySprite != null && primarySprite.useAltCamera;
		if ( objectAltCamera )
		{
			x = altX;
			y = altY;
		}

		int kHitWidth, kHitHeight;
		
		if ( primarySprite != null )
		{
			kHitWidth = primarySprite.width;
			kHitHeight = primarySprite.height;
		}
		else
		{
			kHitWidth = hitWidth;
			kHitHeight = hitHeight;
		}
				
		return visible && collidable && !ignoreHitTest && Math.abs( x - this.x ) < ( kHitWidth >> 1 ) + 5 &&
			Math.abs( y - this.y ) < ( kHitHeight >> 1 ) + 5;
	}
}
