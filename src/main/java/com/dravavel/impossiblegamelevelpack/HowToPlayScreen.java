/*
 * Pages through seven instruction images under a header, with a Next button that gives way to a
 * Menu button on the last page. pageIndex indexes items directly, so page n is items.get(n).
 */
package com.dravavel.impossiblegamelevelpack;

public final class HowToPlayScreen extends MenuScreen {
    /**
     * Index into items of the visible page, from 1 to 7.
     */
    private int pageIndex;

    HowToPlayScreen(ImpossibleGame g) {
        super(g, true);
        addButton(R.drawable.howtoplayheader, 0, 240, 228);
        addButton(R.drawable.howtoplaypage1, 0, 241, 134);
        addButtonWithFlag(R.drawable.howtoplaypage2, 0, 238, 134, false);
        addButtonWithFlag(R.drawable.howtoplaypage3, 0, 238, 134, false);
        addButtonWithFlag(R.drawable.howtoplaypage4, 0, 240, 134, false);
        addButtonWithFlag(R.drawable.howtoplaypage5, 0, 240, 134, false);
        addButtonWithFlag(R.drawable.howtoplaypage6, 0, 240, 134, false);
        addButtonWithFlag(R.drawable.howtoplaypage7, 0, 240, 134, false);
        addButtonWithFlag(R.drawable.menumenubutton, R.drawable.menumenubuttonpressed, 372, 95, false);
        addButton(R.drawable.howtoplaynextbutton, R.drawable.howtoplaynextbuttonpressed, 372, 95);
    }


    @Override
    final void onShow(int lastScreen) {
        // Each showing restarts at page 1, hides pages 2 to 7 and the Menu button, and shows Next,
        // so reopening the screen resets the sequence.
        pageIndex = 1;
        items.get(pageIndex).visible = true;


        for (int i = 2; i <= 7; i++) {
            items.get(i).visible = false;
        }
        items.get(8).visible = false;
        items.get(9).visible = true;
    }


    @Override
    final void onAction(int pressedButton) {
        switch (pressedButton) {
            case 8:
                game.playSound(game.boopSoundId);
                game.setGameState(0);
                break;
            case 9:
                game.playSound(game.boopSoundId);
                items.get(pageIndex).visible = false;
                pageIndex++;
                items.get(pageIndex).visible = true;

                // On page 7 Next is hidden and Menu shown, leaving Menu as the visible way on.
                if (pageIndex == 7) {
                    items.get(8).visible = true;
                    items.get(9).visible = false;
                }
                break;
        }
    }
}
