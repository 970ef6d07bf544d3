package com.dravavel.impossiblegamelevelpack;

final class PublishPermissionRunnable implements Runnable {
	final StatsScreen screen, callback;
	PublishPermissionRunnable(StatsScreen screen, StatsScreen callback) {
		this.screen = screen;
		this.callback = callback;
	}

	@Override
	public final void run() {
		// When facebook exists and its a() returns true, the post goes out at once with no
		// permission request.
		if (screen.facebook != null) {
			if (screen.facebook.a()) {
				screen.postToFacebook();
				return;
			}
		} else
			screen.facebook = new com.a.a.b();
		// Skipped while posting is set, so a press during a post sends no second request.
		if (!screen.posting)
			screen.facebook.a(screen.game.activity,
					"YOUR_FACEBOOK_APP_ID",
					new String[]{ "publish_stream" }, callback);
	}
}
