/*
 * Base for menu screens: it owns a sprite list, hit-tests touches against it, turns a press and
 * release on the same sprite into onAction, and turns horizontal drags on scrollable sprites into
 * scroll calls with momentum. onTouch is also the per-tick step, so it advances fades and the
 * countdown delay and ignores input while either runs. Subclasses add sprites in their
 * constructor, set visibility in onShow and react in onAction, which also receives the pending
 * actions of fades and delays.
 */
package com.dravavel.impossiblegamelevelpack;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class MenuScreen {
    private static final String TAG = "MenuScreen";
    /**
     * One of the TRANSITION_ constants; while it is not TRANSITION_NONE, onTouch only steps the
     * fade.
     */
    private int state;
    private float fadeStep;
    private int delayTimer;
    private int delayedAction;
    public ImpossibleGame game;
    /**
     * Screen visibility during a fade: 0 means fully covered by the black overlay, 1 means fully
     * visible.
     */
    private float transitionAlpha;
    private int pendingAction;
    private boolean dimmingSound;
    private float fadeLevel;
    /**
     * Index of the sprite under the finger when the press began, ACTION_LINK or ACTION_SOUNDTRACKS
     * for a side button, or -1.
     */
    private int downIndex;
    /**
     * Target of the tap in progress; it becomes -1 when the finger leaves the sprite where the
     * press began or a fling starts, and draw shows this sprite as pressed.
     */
    private int tappedIndex;
    private boolean flinging;
    private int flingStartX;
    private int touchDownX;
    public boolean hasBackground;
    public boolean hasSideButtons;
    private boolean wasTouched;
    /**
     * Scroll speed left after a fling, fed back through scroll on each idle tick until scroll
     * returns 0.
     */
    private float momentum;
    /**
     * Ring buffer of the last 10 per-tick fling moves; sampleCount can exceed its length, so the
     * average is capped at the buffer size.
     */
    private int[] velocitySamples;
    private int sampleIndex;
    private int sampleCount;
    public boolean largeLayout;
    public ArrayList<SpriteObject> items;
    static final int DELAY_NONE = 0;
    static final int DELAY_TRANSITION = 2;
    static final int TRANSITION_NONE = 0;
    static final int TRANSITION_IN = 1;
    static final int TRANSITION_OUT = 2;
    /**
     * Indices far past any item, so the shared side buttons never clash with an index into items.
     */
    static final int ACTION_LINK = 99999;
    static final int ACTION_SOUNDTRACKS = 99998;

    {
        state = TRANSITION_NONE;

        fadeStep = 0.04f;
        delayTimer = DELAY_NONE;

        downIndex = -1;
        tappedIndex = -1;
        flinging = false;
        momentum = 0;

        velocitySamples = new int[10];
    }

    float scroll(float dx) {
        return 0;
    }

    void onShow(int lastScreen) {
    }

    MenuScreen(ImpossibleGame g, boolean hasBg) {
        game = g;
        hasBackground = hasBg;
        hasSideButtons = hasBackground;
        items = new ArrayList<SpriteObject>();
    }


    final void addButton(int releasedId, int pressedId, int x, int y) {
        addButtonWithFlag(releasedId, pressedId, x, y, true);
    }

    final void addButtonWithFlag(int releasedId, int pressedId, int x, int y, boolean pressable) {
        SpriteObject sprite = new SpriteObject(game, releasedId, pressedId, x, y, pressable);
        // The layout choice is read when the sprite is added, so subclasses set largeLayout before
        // adding sprites.
        sprite.setAltCamera(largeLayout);
        items.add(sprite);
    }


    final void addSprite(int x, int hitWidth) {
        SpriteObject s = new SpriteObject(x, hitWidth);
        s.setAltCamera(largeLayout);
        items.add(s);
    }


    final void addItem(int x, int y) {
        SpriteObject s = new SpriteObject(game, x, y);
        s.setAltCamera(largeLayout);
        items.add(s);
    }


    final void startDelay() {
        delayTimer = 200;
        delayedAction = DELAY_TRANSITION;
    }


    final void startFadeOut(int actionToPerform, boolean dimSound) {
        state = TRANSITION_OUT;
        transitionAlpha = 1.0f;
        pendingAction = actionToPerform;
        dimmingSound = dimSound;
        fadeLevel = 1.0f;
    }


    final void startFadeIn() {
        state = TRANSITION_IN;
        transitionAlpha = 0;
    }


    final void onTouch(boolean pressed, int x, int y) {
        if (state == TRANSITION_IN) {
            // With a step of 0.04 the fade in takes about 26 ticks to pass 1.
            transitionAlpha += fadeStep;
            if (transitionAlpha > 1.0f) {
                state = TRANSITION_NONE;
            }
        } else if (state == TRANSITION_OUT) {
            transitionAlpha -= fadeStep;
            if (transitionAlpha < 0.0f) {
                state = TRANSITION_NONE;
                // state is reset before onAction, so an action that starts another fade or delay
                // is not overwritten.
                onAction(pendingAction);
            }
            else if (dimmingSound) {
                // The volume drops by 0.03 per tick alongside the picture and stops at 0.
                fadeLevel -= 0.03;
                if (fadeLevel < 0.0f) {
                    fadeLevel = 0.0f;
                    dimmingSound = false;
                }
                game.setVolume(fadeLevel);

            }
        } else if (delayTimer > 0) {
            delayTimer--;
            if (delayTimer == DELAY_NONE) {
                onAction(delayedAction);
            }
        } else {
            if (pressed) {
                // map the screen touch into both the small and the large layout coordinate spaces
                float touchX480 = (x - game.offsetX480) / game.scaleX480;
                float touchY320 = (y - game.offsetY320) / game.scaleY320;
                int hitX480 = (int) touchX480;
                // Screen y grows downward, so it is flipped: a touch at the top offset maps to 320
                // in the small space.
                int hitY320 = 320 - (int) touchY320;
                float touchX800 = (x - game.offsetX800) / game.scaleX800;
                float touchY480 = (y - game.offsetY480) / game.scaleY480;
                int hitX800 = (int) touchX800;
                int hitY480 = 480 - (int) touchY480;


                int touchingSpriteIndex = -1;
                // There is no break, so when sprites overlap the last one added wins.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).collidesWith(hitX480, hitY320, hitX800, hitY480)) {
                        touchingSpriteIndex = i;
                    }
                }


                // Side buttons are checked only when no item was hit, and only on screens that
                // show them.
                if (touchingSpriteIndex == -1 && hasSideButtons && game.linkButton.collidesWith(hitX480, hitY320, hitX800, hitY480)) {

                    touchingSpriteIndex = ACTION_LINK;
                }
                if (touchingSpriteIndex == -1 && hasSideButtons && game.soundtracksButton.collidesWith(hitX480, hitY320, hitX800, hitY480)) {
                    touchingSpriteIndex = ACTION_SOUNDTRACKS;
                }

                if (flinging) {
                    // keep the last horizontal movements for the momentum average on release
                    velocitySamples[sampleIndex++] = hitX480 - flingStartX;
                    if (sampleIndex >= velocitySamples.length) {
                        sampleIndex = 0;
                    }
                    sampleCount++;
                    // Zero moves are still sampled, so pauses lower the release momentum, but
                    // scroll is called only on real movement.
                    if (flingStartX != hitX480) {
                        scroll(hitX480 - flingStartX);
                        flingStartX = hitX480;
                    }
                } else {
                    if (wasTouched) {
                        // downIndex is checked for -1 and for the side-button indices before
                        // items.get, so an out-of-range index is never passed to it.
                        if (downIndex != -1) {
                            // a drag of more than 5 units on a scrollable item starts a fling
                            if (downIndex != ACTION_LINK && downIndex != ACTION_SOUNDTRACKS && items.get(downIndex).scrollable && Math.abs(touchDownX - hitX480) > 5) {
                                flinging = true;
                                flingStartX = hitX480;
                                momentum = 0;
                                sampleIndex = 0;
                                sampleCount = 0;
                            }
                        }
                    } else {
                        downIndex = touchingSpriteIndex;
                        touchDownX = hitX480;
                    }
                }

                // Sliding off the starting sprite clears the tap, and sliding back onto it
                // restores the tap.
                if ((touchingSpriteIndex == downIndex) && !flinging) {
                    tappedIndex = downIndex;
                } else {
                    tappedIndex = -1;
                }
            } else {
                if (wasTouched) {
                    if (flinging) {
                        int totalVelocity = 0;
                        int scrollSamples = sampleCount;
                        if (scrollSamples > velocitySamples.length) {
                            scrollSamples = velocitySamples.length;
                        }
                        for (int i = 0; i < scrollSamples; i++) {
                            totalVelocity += velocitySamples[i];
                        }
                        if (scrollSamples > 0) {
                            // Worked: samples 6, 4 and 5 give a total of 15 over 3 samples, so
                            // momentum is 5 units per tick.
                            momentum = (float) totalVelocity / scrollSamples;
                        } else {
                            momentum = 0;
                        }
                        Log.d(TAG, "Fling num values: " + scrollSamples + " total: " + totalVelocity + " momentum: " + momentum);
                    } else if (tappedIndex != -1) {
                        // Side buttons open a web page through an ACTION_VIEW intent instead of
                        // calling onAction.
                        if (tappedIndex == ACTION_LINK) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example/game"));
                            game.activity.startActivity(intent);
                        } else if (tappedIndex == ACTION_SOUNDTRACKS) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example/game/soundtrack"));
                            game.activity.startActivity(intent);
                        } else {
                            onAction(tappedIndex);
                        }
                    }
                }
                tappedIndex = -1;
                downIndex = -1;
                flinging = false;
                // Runs on every idle tick: each scroll call returns the next, smaller speed, and
                // the base scroll returns 0, so momentum stops at once there.
                if (momentum != 0) {
                    momentum = scroll(momentum);
                }
            }
            wasTouched = pressed;
        }
    }


    void onAction(int pressedButton) {
    }


    final void fadeOutTo(int menuState) {
        startFadeOut(menuState, false);
    }


    final void throttle() {
        // Sleeps 50 ms only when nothing is animating, so fades and delays still advance at full
        // rate.
        if ((state == TRANSITION_NONE) && (delayTimer <= 0)) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }


    final void loadTextures(GL10 gl) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).loadTextures(gl);
        }
    }


    final void update() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).load();
        }
        if (hasBackground) {
            game.backgroundButton.load();
        }
        if (hasSideButtons) {
            game.linkButton.load();
            game.soundtracksButton.load();
        }
    }


    final void draw(GL10 gl) {
        gl.glClearColor(0, 0, 0, 1);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        for (int i = 0; i < items.size(); i++) {
            items.get(i).draw(gl, tappedIndex == i);
        }
        if (hasBackground) {
            game.backgroundButton.draw(gl, false);
        }
        if (hasSideButtons) {
            game.linkButton.draw(gl, tappedIndex == ACTION_LINK);
            game.soundtracksButton.draw(gl, tappedIndex == ACTION_SOUNDTRACKS);
        }

        if (state != TRANSITION_NONE) {
            // black overlay for the fade transition
            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glLoadIdentity();
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, game.quadVertices);
            // The overlay alpha is 1 - transitionAlpha: at 0 the screen is fully black, and at 1
            // the overlay is invisible.
            gl.glColor4f(0, 0, 0, 1 - transitionAlpha);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnable(GL10.GL_TEXTURE_2D);
        }
    }
}
