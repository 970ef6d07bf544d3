/*
 * Shows the end image for the current mode, waits, fades out and then changes game state; practice
 * mode shows the second image instead of the first.
 */
package com.dravavel.impossiblegamelevelpack;

public final class EndScreen extends MenuScreen {
    EndScreen(ImpossibleGame g) {
        super(g, false);
        addButton(R.drawable.endnoflags, 0, 240, 160);
        addButton(R.drawable.endpracticemode, 0, 240, 160);
    }


    @Override
    final void onShow(int lastScreen) {
        if (game.practiceMode) {
            items.get(1).visible = true;
            items.get(0).visible = false;
        } else {
            items.get(1).visible = false;
            items.get(0).visible = true;
        }
        startFadeIn();
        // After 200 ticks the delay calls onAction(2), which starts a fade-out whose pending
        // action 3 finally calls setGameState(0).
        startDelay();
    }


    @Override
    final void onAction(int pressedButton) {
        switch (pressedButton) {
            case 0:
            case 1:
            case 2:
                fadeOutTo(3);
                break;
            case 3:
                game.setGameState(0);
                break;
        }
    }
}
