/*
 * Shows the player's jump and attempt totals, plus per-level practice and no-flag progress pages,
 * and shares those numbers by Facebook, a text share or email. The stats pages and buttons are
 * list items whose positions come from the order they are added, and onAction and selectLevel
 * address them by those positions. The Facebook button runs PublishPermissionRunnable, which
 * either posts at once or asks for authorization with this screen as the listener. The onComplete
 * callback then tells the authorization result apart from the post result by the postPending flag.
 */
package com.dravavel.impossiblegamelevelpack;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.net.URLEncoder;

public final class StatsScreen extends MenuScreen implements Facebook.DialogListener {
	/**
	 * Read only at indexes 2 to 4, the level number plus one, so the first two entries are never
	 * shown.
	 */
	private static final String[] levelNames = {
		"Level 1 - Fire Aura",
		"the original Xbox Level",
		"Level 2 - Chaoz Fantasy",
		"Level 3 - Heaven",
		"Level 4 - Phazd"
	};
	/**
	 * Stays between 0 (totals page) and 3, because back and next only move within that range.
	 */
	private int level;

	Facebook facebook;
	/**
	 * While true, PublishPermissionRunnable skips the authorize request.
	 */
	boolean posting;
	/**
	 * Set when a stream dialog is opened, so the next onComplete knows it belongs to a post and
	 * not to an authorization.
	 */
	private boolean postPending;

	/**
	 * The order of the add calls fixes the item indexes listed below, so adding or moving one
	 * shifts every index used by selectLevel and onAction.
	 */
	StatsScreen(ImpossibleGame gameRef) {
		super(gameRef, true);
		addButton(R.drawable.statspage1, 0, 215, 198);
		addButton(R.drawable.statspage4, 0, 240, 228);
		addButton(R.drawable.statspage5, 0, 240, 228);
		addButton(R.drawable.statspage6, 0, 240, 228);

		addButton(R.drawable.statsbackbutton, R.drawable.statsbackbuttonpressed, 109, 75);
		addButton(R.drawable.menumenubutton, R.drawable.menumenubuttonpressed, 187, 75);
		addButton(R.drawable.howtoplaynextbutton, R.drawable.howtoplaynextbuttonpressed, 265, 75);

		addButton(R.drawable.progressbar, 0, 193, 169);
		addButton(R.drawable.progressbar, 0, 193, 112);
		addButton(R.drawable.statsprogressframe, 0, 193, 153);
		addItem(128, 138);
		addItem(249, 138);
		addItem(293, 179);
		addItem(293, 120);

		addButton(R.drawable.challengebutton, R.drawable.challengebuttonpressed, 363, 75);

		addButton(R.drawable.facebookbutton, R.drawable.facebookbuttonpressed, 363, 177);

		addButton(R.drawable.twitterbutton, R.drawable.twitterbuttonpressed, 363, 126);
/* Indices:
 * 0-3 - stats pages (0 = totals, 1-3 = per-level pages)
 * 4-6 - back, menu, next
 * 7-8 - progress bars, 9 - progress frame
 * 10-13 - progress - jumps, attempts, practice progress, no flag progress
 * 14-16 - challenge, facebook, twitter buttons
 */
	}

	/**
	 * Writes a number into an item's sprite, with "%" appended when percent is set, for example 75
	 * becomes "75%".
	 */
	private void setStatText(int item, int value, boolean percent) {
		String out = String.valueOf(value);
		if (percent) out += "%";
		final char[] chars = out.toCharArray();
		items.get(item).primarySprite.setText(chars, chars.length);
	}

	/**
	 * Shows only the page for the chosen level, hides back on the first page and next on the last,
	 * and swaps the totals texts for the progress bars and percentages.
	 */
	private void selectLevel(int level) {
		this.level = level;
		items.get(0).visible = this.level == 0;
		items.get(1).visible = this.level == 1;
		items.get(2).visible = this.level == 2;
		items.get(3).visible = this.level == 3;
		items.get(4).visible = this.level != 0;
		items.get(6).visible = this.level != 3;
		items.get(10).visible = this.level == 0;
		items.get(11).visible = this.level == 0;
		items.get(9).visible = this.level != 0;
		items.get(7).visible = this.level != 0;
		items.get(8).visible = this.level != 0;
		items.get(12).visible = this.level != 0;
		items.get(13).visible = this.level != 0;

		if (this.level != 0) {
			// Maps the page number to the progress array index, so page 1 reads index 2 and page 3
			// reads index 4.
			level = this.level - 1 + 2;
			setStatText(12, game.practiceProgress[level], true);
			setStatText(13, game.noFlagProgress[level], true);
			// Scales the bar to a 194-pixel full width, so 50% gives 50*194/100 = 97 pixels.
			items.get(7).primarySprite.cropWidth =
				game.practiceProgress[level]*194/100;
			items.get(8).primarySprite.cropWidth =
				game.noFlagProgress[level]*194/100;
		}
	}

	/**
	 * Reached either directly when the session is already valid or from onComplete after a
	 * successful authorization.
	 */
	final void postToFacebook() {
		// Set before the request so the next onComplete on this listener only clears the flag and
		// returns instead of posting again.
		postPending = true;
		// The text follows the page on show: totals on page 0, otherwise that level's progress and
		// name.
		String description;
		if (level == 0)
			description = "I've got a total of " + game.numbJumps + " jumps and " + game.numbAttempts + " attempts!";
		else {
			final int index = level - 1 + 2;
			description = "I completed " + game.practiceProgress[index] + "% on practice mode and " + game.noFlagProgress[index] + "% with no flags on " + levelNames[index] + "!";
		}
		String json = "{ \"name\":\"The Impossible Game for Android\", \"href\":\"http://game-studio.example/theimpossiblegame/\", \"description\":\"" + description + "\", \"media\":[{\"type\":\"image\", \"src\":\"http://game-studio.example/theimpossiblegame/ex/icon-facebook.png\", \"href\":\"http://game-studio.example/theimpossiblegame/\"}], \"properties\":{\"More info\":{\"text\":\"Game-Studio.example/TheImpossibleGame\",\"href\":\"http://game-studio.example/theimpossiblegame/\"}}}";
		// The whole JSON goes into the form as one URL-encoded attachment value.
		json = URLEncoder.encode(json);
		final Bundle formData = new Bundle();
		formData.putString("attachment", json);
		// This screen is the dialog's listener, so the result arrives in onComplete, onCancel or
		// one of the error methods.
		facebook.dialog(game.activity, "stream.publish", formData, this);
	}

	@Override
	public final void onCancel() {
		// Clears both flags so the next button press starts a fresh request.
		posting = postPending = false;
	}

	@Override
	final void onShow(final int lastScreen) {
		// Every time the screen opens it returns to the totals page and refreshes the totals.
		selectLevel(0);
		setStatText(10, game.numbJumps, false);
		setStatText(11, game.numbAttempts, false);
	}

	@Override
	public final void onComplete(Bundle bundle) {
		// With postPending clear this completion came from authorization, so the post is made now;
		// with it set, the post itself finished and nothing more is done.
		posting = false;
		if (postPending) {
			postPending = false;
			return;
		}
		postToFacebook();
	}

	@Override
	public final void onError(DialogError err) {
		// Any failure shows an alert and resets both flags, the same as a cancel.
		Util.showAlert(game.activity, "Error", "Couldn't post to Facebook");
		posting = postPending = false;
	}

	@Override
	public final void onFacebookError(FacebookError err) {
		Util.showAlert(game.activity, "Error", "Couldn't post to Facebook");
		posting = postPending = false;
	}

	@Override
	final void onAction(int id) {
		// Case values are the item indexes given in the constructor's list.
		switch (id) {
			case 4: // back
				game.playSound(game.boopSoundId);
				// The level check keeps level from dropping below 0.
				if (level > 0)
					selectLevel(level - 1);
				break;
			case 5: // menu
				game.playSound(game.boopSoundId);
				game.setGameState(0);
				break;
			case 6: // next
				game.playSound(game.boopSoundId);
				if (level < 3)
					selectLevel(level + 1);
				break;
			case 14: // challenge button
				game.playSound(game.boopSoundId);
				// The runnable is posted to the activity's handler instead of running here.
				game.activity.handler.post(new ChallengeRunnable(this));
				break;
			case 15: // facebook button
				game.playSound(game.boopSoundId);
				// The same screen is passed as both the target and the authorization listener.
				game.activity.handler.post(new PublishPermissionRunnable(this, this));
				break;
			case 16: // twitter button
				game.playSound(game.boopSoundId);
				String shareText;
				if (level == 0)
					shareText = "The Impossible Game (Android): I've got a total of " + game.numbJumps + " jumps and " + game.numbAttempts + " attempts! http://game-studio.example/tig";
				else {
					final int index = level - 1 + 2;
					shareText = "The Impossible Game (Android): I completed " + game.practiceProgress[index] + "% on practice mode and " + game.noFlagProgress[index] + "% with no flags on " + levelNames[index] + "! http://game-studio.example/tig";
				}
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, shareText);
				// When no installed app handles a plain-text send, the exception leads to a dialog
				// offering to open the Android Market.
				try {
					game.activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					new AlertDialog.Builder(game.activity)
						.setTitle("No Twitter App Found")
						.setMessage("No Twitter app was found. Would you like to visit the Android Market and install one now?")
						.setNegativeButton(R.string.no, null)
						.setPositiveButton(R.string.yes, new MarketInstallListener(this)).show();
				}
				break;
		}
	}

	/**
	 * Builds a longer challenge message for the current page and lets the user pick an email app
	 * through a chooser.
	 */
	final void shareByEmail() {
		final StringBuilder text = new StringBuilder();
		if (level == 0)
			text.append("I've got a total of " + game.numbJumps + " jumps and " + game.numbAttempts + " attempts in The Impossible Game! Can you get more than me?");
		else {
			final int index = level - 1 + 2;
			text.append("I managed to get " + game.noFlagProgress[index] + "% through The Impossible Game on " + levelNames[index] + " without using any flags, and " + game.practiceProgress[index] + "% the way through on practice mode! Can you do any better?");
		}
		text.append("\n\nIt's pretty difficult, and really addictive!");
		text.append("\n\nCheck out more details at:");
		text.append("\n\n  http://game-studio.example/theimpossiblegame");

		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to apps that handle email.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Check out how I did on The Impossible Game!");
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		game.activity.startActivity(Intent.createChooser(intent, "Please select your Email app:"));
	}
}
