package com.dravavel.impossiblegamelevelpack;

import com.facebook.android.Facebook;

final class PublishPermissionRunnable implements Runnable {
	final StatsScreen screen, callback;
	PublishPermissionRunnable(StatsScreen screen, StatsScreen callback) {
		this.screen = screen;
		this.callback = callback;
	}

	@Override
	public final void run() {
		// When facebook exists and its session is valid, the post goes out at once with no
		// permission request.
		if (screen.facebook != null) {
			if (screen.facebook.isSessionValid()) {
				screen.postToFacebook();
				return;
			}
		} else
			screen.facebook = new Facebook();
		// Skipped while posting is set, so a press during a post sends no second request.
		if (!screen.posting)
			screen.facebook.authorize(screen.game.activity,
					"YOUR_FACEBOOK_APP_ID",
					new String[]{ "publish_stream" }, callback);
	}
}
