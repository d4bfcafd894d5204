package us.kidapps.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.fenlaro.adcenter.FenlaroAdCenterActivity;
import com.fenlaro.morealbum.ListAlbumActivity;
import com.fenlaro.morealbum.ShowDownloadedActivity;
import com.fenlaro.moregame.center.MoreGameListActivity;
import com.fenlaro.moregame.center.MoreGameOneActivity;
import com.fenlaro.moregame.service.MoregameService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import us.prileto.princess.u.R;

public class PaintActivityTest extends AppTestBase {

	@Test
	public void opensWithTheAlbumPictureAndItsMenu() {
		putAlbumPicture("animals", "image_001.png");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaintActivity.class)
				.putExtra("dirSrc", "animals").putExtra("imgSrc", "image_001.png");
		ActivityController<PaintActivity> controller = Robolectric.buildActivity(PaintActivity.class, intent).setup();
		PaintActivity activity = controller.get();

		ImageView picture = activity.findViewById(R.id.paint_view);
		assertEquals(240, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		assertEquals("animals", PaintActivity.mNameAlbum);
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app).getNextStartedService().getAction());
		assertEquals(MoregameService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("YOUR_FLURRY_API_KEY", FlurryAgent.sessionApiKey);

		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals(4, menu.size());
		assertEquals("Select album", menu.findItem(R.id.select_album).getTitle());
		shadowOf(activity).clickMenuItem(R.id.ad_center);
		assertEquals(FenlaroAdCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.moregame);
		Intent game = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(game, moreGameAnswer(game, false), null);
		assertFalse("Back leaves it open", activity.isFinishing());
		shadowOf(activity).receiveResult(game, moreGameAnswer(game, true), null);
		assertTrue("Yes / Quit close it", activity.isFinishing());
		controller.pause().stop().destroy();

		PaintActivity chooser = Robolectric.buildActivity(PaintActivity.class, intent).setup().get();
		shadowOf(chooser).clickMenuItem(R.id.select_album);
		assertEquals(ListAlbumActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
		assertTrue(chooser.isFinishing());
		PaintActivity pictures = Robolectric.buildActivity(PaintActivity.class, intent).setup().get();
		shadowOf(pictures).clickMenuItem(R.id.open_new);
		Intent album = shadowOf(pictures).getNextStartedActivity();
		assertEquals(ShowDownloadedActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("animals", album.getStringExtra("nameAlbum"));
		assertTrue(pictures.isFinishing());
	}

	/** Opens the more-game screen the menu chose and answers Yes / Quit, or Back; returns its result code. */
	private static int moreGameAnswer(Intent game, boolean quit) {
		Activity screen;
		if (game.getComponent().getClassName().equals(MoreGameListActivity.class.getName())) {
			screen = Robolectric.buildActivity(MoreGameListActivity.class, game).setup().get();
		} else {
			screen = Robolectric.buildActivity(MoreGameOneActivity.class, game).setup().get();
		}
		if (quit) {
			View button = screen.findViewById(R.id.buttonYes);
			(button != null ? button : screen.findViewById(R.id.buttonQuit)).performClick();
		} else {
			screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		return shadowOf(screen).getResultCode();
	}

	@Test
	public void withoutAnAlbumPictureShowsTheBuiltInOne() {
		PaintActivity.mNameAlbum = "animals";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaintActivity.class)
				.putExtra("dirSrc", "animals").putExtra("imgSrc", "image_009.png");
		PaintActivity activity = Robolectric.buildActivity(PaintActivity.class, intent).setup().get();
		ImageView picture = activity.findViewById(R.id.paint_view);
		assertEquals(320, picture.getDrawable().getIntrinsicWidth());
		assertEquals("Default", PaintActivity.mNameAlbum);
	}
}
