package us.kidapps.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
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
		shadowOf(activity).clickMenuItem(R.id.select_album);
		assertEquals(ListAlbumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.open_new);
		Intent album = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowDownloadedActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("animals", album.getStringExtra("nameAlbum"));
		shadowOf(activity).clickMenuItem(R.id.ad_center);
		assertEquals(FenlaroAdCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.moregame);
		String game = shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
		assertTrue(game, game.equals(MoreGameListActivity.class.getName()) || game.equals(MoreGameOneActivity.class.getName()));
		controller.pause().stop().destroy();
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
