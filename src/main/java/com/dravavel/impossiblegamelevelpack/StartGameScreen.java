/*
 * Horizontally scrolling level picker: three level buttons slide together within a clamped range,
 * moved by drags on the scrollable strip or edge sprites through MenuScreen's fling handling. A
 * chosen level plays a sound, dims the volume and fades out before it starts. scroll clamps the
 * offset, moves the buttons, shows or hides them and returns the decayed momentum.
 */
package com.dravavel.impossiblegamelevelpack;

import android.util.Log;

public final class StartGameScreen extends MenuScreen {
    /**
     * Shared x offset of the level buttons, kept from -244 to 0.
     */
    private float scrollOffset;

    StartGameScreen(ImpossibleGame g) {
        super(g, true);
        // Scrollable items start a fling when dragged. Items 1 to 3 are the level buttons that
        // actually move.
        addSprite(240, 480);
        items.get(0).scrollable = true;
        addButton(R.drawable.menustartlevel2button, R.drawable.menustartlevel2buttonpressed, 180, 151);
        items.get(1).scrollable = true;
        addButton(R.drawable.menustartlevel3button, R.drawable.menustartlevel3buttonpressed, 368, 151);
        items.get(2).scrollable = true;
        addButton(R.drawable.menustartlevel4button, R.drawable.menustartlevel4buttonpressed, 556, 151);
        items.get(3).scrollable = true;
        addSprite(0, 80);
        items.get(4).scrollable = true;
        addSprite(480, 80);
        items.get(5).scrollable = true;
        addButton(R.drawable.menustartfade, 0, 240, 131);
        SpriteObject fadeSprite = items.get(6);
        fadeSprite.ignoreHitTest = true;
        fadeSprite.primarySprite.scaleX = fadeSprite.primarySprite.scaleY = 2;
    }

    private void updateVisibility() {
        for (int i = 1; i <= 3; i++) {
            SpriteObject button = items.get(i);
            // Buttons are shown only within 30 units past the 480-wide screen edges; at offset 0
            // the third button, at x 556, is hidden.
            button.visible = button.x >= -30 && button.x <= 510;
        }
    }


    @Override
    final float scroll(float dx) {
        scrollOffset += dx;
        if (scrollOffset > 0) {
            scrollOffset = 0;
        }
        // Worked: at -244 the buttons sit at -64, 124 and 312, so the first is hidden and the
        // third is fully shown.
        if (scrollOffset < -244) {
            scrollOffset = -244;
        }
        int intOffset = Math.round(scrollOffset);
        items.get(1).x = 180 + intOffset;
        items.get(2).x = 368 + intOffset;
        items.get(3).x = 556 + intOffset;
        updateVisibility();
        // decay the momentum, faster near the scroll limits
        float newDx = 0.92f * dx;
        // Worked: a dx of 5 in mid-range returns 4.6, but within 20 units of either limit it
        // returns 4.14, so momentum dies faster at the edges.
        if (scrollOffset > -20 || scrollOffset < -224) {
            newDx *= 0.9f;
        }
        return Math.abs(newDx) < 0.1f ? 0 : newDx;
    }


    @Override
    final void onShow(int lastScreen) {
        // Each showing resets the buttons to the unscrolled layout.
        scrollOffset = 0;
        items.get(1).x = 180;
        items.get(2).x = 368;
        items.get(3).x = 556;
        updateVisibility();
        startFadeIn();
    }


    @Override
    final void onAction(int pressedButton) {
        switch (pressedButton) {
            case 1:
                game.playSound(game.boopSoundId);
                // Pending actions 7 to 9 lie past the last item index, 6, so they can't be
                // mistaken for a tap.
                startFadeOut(7, true);
                break;
            case 2:
                game.playSound(game.boopSoundId);
                startFadeOut(8, true);
                break;
            case 3:
                game.playSound(game.boopSoundId);
                startFadeOut(9, true);
                break;
            case 4:
                Log.d("MenuScreenStartGame", "Inactive left selected");
                break;
            case 5:
                Log.d("MenuScreenStartGame", "Inactive right selected");
                break;
            case 7:
                game.startLevel(2);
                break;
            case 8:
                game.startLevel(3);
                break;
            case 9:
                game.startLevel(4);
                break;
        }
    }
}
