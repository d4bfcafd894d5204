/*
 * Exercises the more-games screens, their feeds and the refresh service against the test server.
 * MoregameManager, built on a PaintActivity, starts either the list screen or the featured-game
 * pager for a result; each screen loads its feed, keeps a copy in colorme/cache on external
 * storage, and on later runs reads that copy instead of asking the server. Installed games are
 * left out, install buttons open a market or Amazon link, and the refresh service writes both
 * feeds. Stopping the refresh also clears the static image loaders the screens share, so it is the
 * last step.
 */
package com.fenlaro.moregame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlaro.moregame.center.GameItemAdapter;
import com.fenlaro.moregame.center.MoreGameListActivity;
import com.fenlaro.moregame.center.MoreGameOneActivity;
import com.fenlaro.moregame.center.MoreGameView;
import com.fenlaro.moregame.center.MoregameManager;
import com.fenlaro.moregame.newversion.R;
import com.fenlaro.moregame.service.MoregameService;
import com.fenlaro.moregame.util.net.DownloadUtils;
import com.fenlaro.morgame.gameitem.GameItem;
import com.fenlaro.morgame.gameitem.ParsingMoreGameListItem;
import com.fenlaro.morgame.gameitem.ParsingMoreGameOneItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import us.kidapps.paint.AppTestBase;
import us.kidapps.paint.PaintActivity;

public class MoreGamesTest extends AppTestBase {

	private static File keptCopies() {
		// Both feeds and the downloaded icons are kept here.
		return new File(Environment.getExternalStorageDirectory(), "colorme/cache");
	}

	/** Opens a more-game screen through MoregameManager, as the paint screen does. */
	private static <T extends Activity> T open(Class<T> screen, int index, boolean amazon) {
		// A PaintActivity hosts the manager, because the screens are started for a result just as
		// from the paint screen.
		Activity paint = Robolectric.buildActivity(PaintActivity.class).setup().get();
		MoregameManager manager = new MoregameManager(paint);
		if (amazon) {
			manager.showInAmazon(index);
		} else {
			manager.show(index);
		}
		Intent intent = shadowOf(paint).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static ListView gameList(MoreGameListActivity screen) {
		ListView list = screen.findViewById(R.id.list);
		// The progress view is gone only once the feed has loaded or failed.
		waitFor("the games", () -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
		return list;
	}

	private static boolean showsBitmap(ImageView view, int width) {
		// The width tells the loaded bitmap apart from any placeholder drawable.
		return view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width;
	}

	private static void install(String packageName) {
		// Registers a launcher activity for the package with the shadow package manager, so a
		// launcher query reports the game as installed.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		Intent launcher = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, info);
	}

	@Test
	public void gamesListLoadsKeepsAndAnswers() {
		MoreGameListActivity screen = open(MoreGameListActivity.class, MoregameManager.MORE_GAME_LIST, false);
		ListView list = gameList(screen);
		// The feed holds three games, and its copy is kept.
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(new File(keptCopies(), "more_game_list.xml").exists());
		View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		GameItem game = (GameItem) list.getAdapter().getItem(0);
		assertEquals(game.getNameGame(), ((TextView) first.findViewById(R.id.text_moregame)).getText().toString());
		// Divider images alternate: row 0 gets line2 and row 1 gets line1.
		assertEquals(R.drawable.line2, shadowOf(((ImageView) first.findViewById(R.id.image_divider)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.line1, shadowOf(((ImageView) second.findViewById(R.id.image_divider)).getDrawable()).getCreatedFromResId());
		ImageView icon = first.findViewById(R.id.image_moregame);
		waitFor("the icon", () -> showsBitmap(icon, 48));
		// Each icon is kept under the hashCode of its URL.
		assertTrue(new File(keptCopies(), String.valueOf(game.getUrlIcon().hashCode())).exists());

		first.findViewById(R.id.button_install).performClick();
		// The install button opens the market page for the game's package.
		assertEquals("market://details?id=" + game.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
		screen.findViewById(R.id.buttonAppStore).performClick();
		assertEquals("http://apps.example/", shadowOf(screen).getNextStartedActivity().getDataString());
		// buttonYes sets result code 1000000 and finishes the screen.
		screen.findViewById(R.id.buttonYes).performClick();
		assertEquals(1000000, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());

		MoreGameListActivity no = open(MoreGameListActivity.class, MoregameManager.MORE_GAME_LIST, false);
		// The No button and the back key both end with RESULT_CANCELED.
		no.findViewById(R.id.buttonNo).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(no).getResultCode());
		MoreGameListActivity back = open(MoreGameListActivity.class, MoregameManager.MORE_GAME_LIST, false);
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
		assertTrue(back.isFinishing());
	}

	@Test
	public void installedGamesAreLeftOutAndAmazonIsUsedWhenAsked() {
		install("com.example.dressup");
		server.requests.clear();
		MoreGameListActivity screen = open(MoreGameListActivity.class, MoregameManager.MORE_GAME_LIST, true);
		ListView list = gameList(screen);
		// With com.example.dressup installed, three games become two.
		assertEquals(2, list.getAdapter().getCount());
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			shown.add(((GameItem) list.getAdapter().getItem(i)).getPackageName());
		}
		assertFalse(shown.contains("com.example.dressup"));
		list.getAdapter().getView(0, null, list).findViewById(R.id.button_install).performClick();
		// When opened through showInAmazon, the install link goes to the Amazon store instead of
		// the market.
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=" + shown.get(0),
				shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void aFeedThatDoesNotParseShowsNoGames() {
		// A broken copy is kept beforehand, so the screen parses it and shows no list without
		// asking the server.
		DownloadUtils.saveString(RuntimeEnvironment.getApplication(), keptCopies().getPath(), "more_game_list.xml", "<gamedata><game>");
		MoreGameListActivity screen = open(MoreGameListActivity.class, MoregameManager.MORE_GAME_LIST, false);
		assertNull(gameList(screen).getAdapter());
		assertFalse(server.requests.toString(), server.requests.toString().contains("more_game_list.xml"));

		ParsingMoreGameListItem list = new ParsingMoreGameListItem(screen);
		// parsingData returns null when no game has the expected fields, and getListData is 0.
		assertNull(list.parsingData("<gamedata><game><other /></game></gamedata>"));
		assertEquals(0, list.getListData());
		ParsingMoreGameOneItem one = new ParsingMoreGameOneItem(screen);
		assertNull(one.parsingData("<gamedata><game /></gamedata>"));
		assertEquals(0, one.getListData());
	}

	private static void touch(View view, int action, float x, long time) {
		long down = SystemClock.uptimeMillis();
		// The event time is the down time plus the given offset; y stays at 50.
		view.onTouchEvent(MotionEvent.obtain(down, down + time, action, x, 50, 0));
	}

	@Test
	public void featuredGamePagerFollowsFlingsAndReleases() {
		MoreGameOneActivity screen = open(MoreGameOneActivity.class, MoregameManager.MORE_GAME_ONE, false);
		waitFor("the pages", () -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
		MoreGameView pager = screen.findViewById(R.id.list_game_ones);
		TextView name = screen.findViewById(R.id.tv_name);
		TextView category = screen.findViewById(R.id.tv_description);
		assertEquals("Zoo Puzzle", name.getText().toString());
		assertEquals("Puzzle", category.getText().toString());
		ImageView preview = pager.findViewById(R.id.img_prev_1);
		waitFor("the preview", () -> showsBitmap(preview, 150));
		waitFor("the icon", () -> showsBitmap((ImageView) screen.findViewById(R.id.imgv_game_icon), 48));

		// Dragging from 300 to 100 within 20 ms flings the pager to the next game.
		touch(pager, MotionEvent.ACTION_DOWN, 300, 0);
		touch(pager, MotionEvent.ACTION_MOVE, 200, 10);
		touch(pager, MotionEvent.ACTION_UP, 100, 20);
		assertEquals("Dress Up Party", name.getText().toString());
		assertEquals("Casual", category.getText().toString());

		// This leaves the pager 20 pixels short of the third page; a release with no movement
		// settles on that page.
		pager.scrollTo(pager.getMeasuredWidth() * 2 - 20, 0);
		touch(pager, MotionEvent.ACTION_DOWN, 100, 0);
		touch(pager, MotionEvent.ACTION_UP, 100, 5);
		assertEquals("Kart Racer", name.getText().toString());

		// Install opens the market page of the shown game and finishes the screen.
		screen.findViewById(R.id.buttonInstall).performClick();
		assertEquals("market://details?id=com.example.kartracer", shadowOf(screen).getNextStartedActivity().getDataString());
		assertTrue(screen.isFinishing());
		String feed = DownloadUtils.readString(screen, keptCopies() + "/more_game_one.xml");
		pager.setListMoregameItem(new ParsingMoreGameOneItem(screen).parsingData(feed));
		// Setting the list again rebuilds the pages instead of adding to them, so there are still
		// three.
		assertEquals("set again, one page a game", 3, ((ViewGroup) pager.getChildAt(0)).getChildCount());
		MoreGameOneActivity more = open(MoreGameOneActivity.class, MoregameManager.MORE_GAME_ONE, false);
		more.findViewById(R.id.buttonMore).performClick();
		assertEquals("http://apps.example/", shadowOf(more).getNextStartedActivity().getDataString());
		MoreGameOneActivity quit = open(MoreGameOneActivity.class, MoregameManager.MORE_GAME_ONE, false);
		quit.findViewById(R.id.buttonQuit).performClick();
		// buttonQuit sets the same result code as buttonYes.
		assertEquals(1000000, shadowOf(quit).getResultCode());
	}

	@Test
	public void feedRefreshRunsOnceAndLeavesKeptCopies() {
		Application app = RuntimeEnvironment.getApplication();
		Activity paint = Robolectric.buildActivity(PaintActivity.class).get();
		MoregameManager manager = new MoregameManager(paint);
		manager.startUpdateMoreGame();
		// The second call must not start the service again.
		manager.startUpdateMoreGame();
		Intent refresh = shadowOf(app).getNextStartedService();
		assertEquals(MoregameService.class.getName(), refresh.getComponent().getClassName());
		assertNull("started once", shadowOf(app).getNextStartedService());

		// The start command downloads both feeds, then the service stops itself.
		ServiceController<MoregameService> service = Robolectric.buildService(MoregameService.class, refresh).create().startCommand(0, 1);
		waitFor("the feeds", () -> shadowOf(service.get()).isStoppedBySelf());
		assertTrue(DownloadUtils.readString(app, keptCopies() + "/more_game_list.xml").contains("Kart Racer"));
		assertTrue(DownloadUtils.readString(app, keptCopies() + "/more_game_one.xml").contains("imgPrevURL1"));

		open(MoreGameOneActivity.class, MoregameManager.MORE_GAME_ONE, false);
		// Opening the pager creates MoreGameView's static loader.
		assertTrue(MoreGameView.mImgLoader != null);
		// Stopping the refresh stops the service and clears both static loaders.
		manager.stopUpdateMoreGame();
		assertEquals(MoregameService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(MoreGameView.mImgLoader);
		assertNull(GameItemAdapter.mImageLoader);
	}
}
