/*
 * Pause menu with resume, exit-practice and menu buttons in a large or a small layout; the menu
 * button fades out before the state changes.
 */
package com.dravavel.impossiblegamelevelpack;

public final class PauseScreen extends MenuScreen {
    PauseScreen(ImpossibleGame g) {
        super(g, false);
        if (g.isLargeScreen) {
            largeLayout = true;
            addButton(R.drawable.pausedheaderl, 0, 400, 417);
            addButton(R.drawable.pausedresumebuttonl, R.drawable.pausedresumebuttonpressedl, 400, 288);
            addButton(R.drawable.pausedexitpracticemodebuttonl, R.drawable.pausedexitpracticemodebuttonpressedl, 257, 142);
            addButton(R.drawable.pausedmenubuttonl, R.drawable.pausedmenubuttonpressedl, 543, 142);
        } else {
            addButton(R.drawable.pausedheader, 0, 240, 278);
            addButton(R.drawable.pausedresumebutton, R.drawable.pausedresumebuttonpressed, 240, 192);
            addButton(R.drawable.pausedexitpracticemodebutton, R.drawable.pausedexitpracticemodebuttonpressed, 145, 95);
            addButton(R.drawable.pausedmenubutton, R.drawable.pausedmenubuttonpressed, 335, 95);
        }
    }


    @Override
    final void onShow(int lastScreen) {
        // Button 2 (exit practice) is collidable only while practice mode is on, and this is
        // refreshed on every showing.
        items.get(2).collidable = game.practiceMode;
    }


    @Override
    final void onAction(int pressedButton) {
        switch (pressedButton) {
            // Item 0, the header, has no case, so tapping it does nothing.
            case 1:
                game.playSound(game.boopSoundId);
                game.setGameState(7);
                break;
            case 2:
                game.playSound(game.boopSoundId);
                game.startLevel(game.levelIndex);
                break;
            case 3:
                game.playSound(game.boopSoundId);
                fadeOutTo(4);
                break;
            // Not a button tap here: 4 is the pending action from fadeOutTo(4) in case 3.
            case 4:
                game.setGameState(0);
                break;
        }
    }
}
