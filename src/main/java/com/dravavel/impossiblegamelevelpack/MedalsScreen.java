/*
 * Shows the medals as four pages of two, with a lock image over each medal not yet unlocked and
 * Back, Menu and Next buttons for moving between pages. showPage does all the visibility work from
 * medalPage and game.medalUnlocked, and every showing starts on the first page.
 */
package com.dravavel.impossiblegamelevelpack;

public final class MedalsScreen extends MenuScreen {
    /**
     * Current page, kept from 0 to 3 by the bounds checks in onAction.
     */
    private int medalPage;

    MedalsScreen(ImpossibleGame g) {
        super(g, true);

        // The shared link and soundtrack buttons are neither hit-tested nor drawn on this screen.
        hasSideButtons = false;
        if (g.isLargeScreen) {
            largeLayout = true;
            addButton(R.drawable.medalsl, 0, 400, 258);
            addButton(R.drawable.medalspage1l, 0, 403, 222);
            addButton(R.drawable.medalspage4l, 0, 401, 222);
            addButton(R.drawable.medalspage5l, 0, 401, 222);
            addButton(R.drawable.medalspage6l, 0, 401, 222);
            addButton(R.drawable.medallockl, 0, 248, 219);
            addButton(R.drawable.medallockl, 0, 556, 219);
            addButton(R.drawable.statsbackbuttonl, R.drawable.statsbackbuttonpressedl, 270, 66);
            addButton(R.drawable.menumenubuttonl, R.drawable.menumenubuttonpressedl, 400, 66);
            addButton(R.drawable.howtoplaynextbuttonl, R.drawable.howtoplaynextbuttonpressedl, 530, 66);
        } else {
            addButton(R.drawable.medals, 0, 240, 169);
            addButton(R.drawable.medalspage1, 0, 243, 148);
            addButton(R.drawable.medalspage4, 0, 244, 148);
            addButton(R.drawable.medalspage5, 0, 244, 148);
            addButton(R.drawable.medalspage6, 0, 244, 148);
            addButton(R.drawable.medallock, 0, 151, 146);
            addButton(R.drawable.medallock, 0, 333, 146);
            addButton(R.drawable.statsbackbutton, R.drawable.statsbackbuttonpressed, 152, 50);
            addButton(R.drawable.menumenubutton, R.drawable.menumenubuttonpressed, 240, 50);
            addButton(R.drawable.howtoplaynextbutton, R.drawable.howtoplaynextbuttonpressed, 328, 50);
        }
    }

    private void showPage(int pageNum) {
        medalPage = pageNum;
        items.get(1).visible = medalPage == 0;
        items.get(2).visible = medalPage == 1;
        items.get(3).visible = medalPage == 2;
        items.get(4).visible = medalPage == 3;

        // Back is hidden on the first page and Next on the last.
        items.get(7).visible = medalPage != 0;
        items.get(9).visible = medalPage != 3;

        // two medals per page; pages after the first skip medals 2 to 5
        int medalNum = medalPage * 2;
        // Worked: page 0 checks medals 0 and 1, page 1 gives 2 + 4 = 6 and 7, page 2 gives 8 and
        // 9, and page 3 gives 10 and 11, so medalUnlocked needs at least 12 entries.
        if (medalNum >= 2) {
            medalNum += 4;
        }
        // Items 5 and 6 are the locks, shown while the matching medal is still locked.
        items.get(5).visible = !game.medalUnlocked[medalNum];
        items.get(6).visible = !game.medalUnlocked[medalNum + 1];
    }


    @Override
    final void onShow(int lastScreen) {
        showPage(0);
    }


    @Override
    final void onAction(int pressedButton) {
        switch (pressedButton) {
            case 7:
                game.playSound(game.boopSoundId);
                // The guard keeps medalPage from going below 0.
                if (medalPage > 0) {
                    showPage(medalPage - 1);
                }
                break;
            case 8:
                game.playSound(game.boopSoundId);
                game.setGameState(0);
                break;
            case 9:
                game.playSound(game.boopSoundId);
                if (medalPage < 3) {
                    showPage(medalPage + 1);
                }
                break;
        }
    }
}
