/*
 * Builds the four main menu buttons in a large or a small layout and maps their taps to game state
 * changes; the start button fades out first and changes state only when the fade ends.
 */
package com.dravavel.impossiblegamelevelpack;

public final class MainMenuScreen extends MenuScreen {
    MainMenuScreen(ImpossibleGame g) {
        super(g, true);
        // largeLayout must be set before addButton, because each sprite reads it once when it is
        // added.
        if (g.isLargeScreen) {
            largeLayout = true;
            addButton(R.drawable.menustartbuttonl, R.drawable.menustartbuttonpressedl, 334, 284);
            addButton(R.drawable.menuhowtoplaybuttonl, R.drawable.menuhowtoplaybuttonpressedl, 561, 284);
            addButton(R.drawable.menumedalsbuttonl, R.drawable.menumedalsbuttonpressedl, 285, 152);
            addButton(R.drawable.menustatsbuttonl, R.drawable.menustatsbuttonpressedl, 511, 152);
        } else {
            addButton(R.drawable.menustartbutton, R.drawable.menustartbuttonpressed, 195, 184);
            addButton(R.drawable.menuhowtoplaybutton, R.drawable.menuhowtoplaybuttonpressed, 345, 184);
            addButton(R.drawable.menumedalsbutton, R.drawable.menumedalsbuttonpressed, 163, 96);
            addButton(R.drawable.menustatsbutton, R.drawable.menustatsbuttonpressed, 312, 96);
        }
    }


    @Override
    final void onShow(int lastScreen) {
        // Fades in only when arriving from no screen (a negative value) or from screens 2 or 6;
        // from any other screen the menu appears at once.
        if (lastScreen < 0 || lastScreen == 2 || lastScreen == 6)
            startFadeIn();
    }


    @Override
    final void onAction(int pressedButton) {
        switch (pressedButton) {
            case 0:
                game.playSound(game.boopSoundId);
                fadeOutTo(4);
                break;
            case 1:
                game.playSound(game.boopSoundId);
                game.setGameState(3);
                break;
            case 2:
                game.playSound(game.boopSoundId);
                game.setGameState(5);
                break;
            case 3:
                game.playSound(game.boopSoundId);
                game.setGameState(4);
                break;
            // Not a button index, since only buttons 0 to 3 exist: this is the pending action that
            // fadeOutTo(4) delivers when the fade ends.
            case 4:
                game.setGameState(1);
                break;
        }
    }
}
