/*
 * Launches the activity without a licence and checks what a user sees first: the splash drawable,
 * a game already created, and the licence refusal alert. The licence checker's checkAccess always
 * calls dontAllow, so the refusal alert appears every time this test runs.
 */
package com.dravavel.impossiblegamelevelpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's start: `mvn -B test -Dtest=StartTest` launches it as a user would. */
@RunWith( RobolectricTestRunner.class )
public class StartTest extends GameHarness
{
	@Test
	public void showsTheSplashThenTheLicenseRefusal() throws Exception
	{
		launch();
		ImageView splash = (ImageView) activity.findViewById( R.id.splash );
		// The splash view must show the splash drawable resource.
		assertEquals( R.drawable.splash, shadowOf( splash.getDrawable() ).getCreatedFromResId() );
		assertNotNull( activity.game );
		assertTrue( ShadowAlertDialog.getLatestAlertDialog().isShowing() );
		// The alert's title must match the app's unlicensed_dialog_title string.
		assertEquals( activity.getString( R.string.unlicensed_dialog_title ),
				shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).getTitle() );
	}
}
