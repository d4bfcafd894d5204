/*
 * Drives the album download centre end to end under Robolectric: Start fetches or reuses the
 * catalogue and opens Home with the album ids in an intent, Home builds a row per album, and the
 * tests tap rows, dialogs and menu items. Each test then checks the files under the app directory,
 * the groups in the database and the paths the test server was asked for. The helpers are called
 * in a fixed order: fetchCatalogue yields the intent, openHome builds Home from it and waits for
 * the rows, and tapStatus or answerDialog act on the newest dialog and idle the main looper so its
 * effects land before the next assertion.
 */
package com.fenlaro.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.fenlaro.adcenter.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import us.kidapps.paint.AppTestBase;
import us.kidapps.paint.PaintActivity;

public class DownloadCentreTest extends AppTestBase {

	/** Runs Start as the app does and returns the intent that it opens Home with. */
	static Intent fetchCatalogue() {
		// setup() takes Start through create, start and resume; Start finishes itself once it has
		// opened Home, so isFinishing marks the end of the catalogue work.
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		waitFor("Home to open", start::isFinishing);
		// getNextStartedActivity takes the intent off the shadow's queue, so each call returns the
		// intent that this run of Start produced.
		Intent home = shadowOf(start).getNextStartedActivity();
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		return home;
	}

	static Home openHome(Intent intent) {
		Home home = Robolectric.buildActivity(Home.class, intent).setup().get();
		// Home keeps its progress dialog up while it builds the rows; returning earlier would let
		// a test see empty layouts.
		waitFor("the rows", () -> !home.progressDialog.isShowing());
		return home;
	}

	/** Taps a row's status button and answers the dialog that opens with the given button. */
	static void tapStatus(RowAlbum row, int dialogButton) {
		// The click opens an AlertDialog and answerDialog clicks the newest one, so the click must
		// come first and no other dialog may be open.
		row.statusbtn.performClick();
		answerDialog(dialogButton);
	}

	static void answerDialog(int dialogButton) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(dialogButton).performClick();
		// Idling the main looper runs the work the button posted, so the answer has taken effect
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A linear search by id that throws rather than returning null, so a missing row fails at the
	 * lookup and names the id.
	 */
	static RowAlbum row(ArrayList<RowAlbum> rows, String id) {
		for (RowAlbum row : rows) {
			if (row.getID().equals(id)) {
				return row;
			}
		}
		throw new AssertionError("no row " + id);
	}

	@Test
	public void firstRunFetchesTheLimitedCatalogueAndRecordsEveryAlbum() {
		Intent home = fetchCatalogue();
		// The limited catalogue holds two albums, and Home receives them in this order.
		assertEquals(Arrays.asList("animals", "princess"), home.getStringArrayListExtra("id"));
		assertTrue(server.requests.contains("/colorme/limited/albums.xml"));
		assertTrue(new File(appDir(), "albums.xml").exists());
		assertTrue(new File(appDir(), "other/animals.png").exists());
		// A fresh DataOpenHelper reads the database Start wrote; it is closed at the end to
		// release the connection.
		DataOpenHelper db = new DataOpenHelper(RuntimeEnvironment.getApplication());
		assertEquals("other", db.getGroup("princess"));
		assertEquals("Princess Castle", db.getTitle("princess"));
		db.close();
	}

	@Test
	public void laterRunsReadTheKeptCatalogueEvenOffline() {
		fetchCatalogue();
		// Clearing the log means the final check sees only requests made by the two later runs.
		server.requests.clear();
		assertEquals(Arrays.asList("animals", "princess"), fetchCatalogue().getStringArrayListExtra("id"));
		goOffline();
		assertEquals(Arrays.asList("animals", "princess"), fetchCatalogue().getStringArrayListExtra("id"));
		assertFalse(server.requests.toString(), server.requests.toString().contains("albums.xml"));
	}

	@Test
	public void offlineFirstRunFindsNoAlbums() {
		goOffline();
		// With no connection and no kept catalogue, Start still opens Home, but with an empty id
		// list and a toast.
		assertTrue(fetchCatalogue().getStringArrayListExtra("id").isEmpty());
		assertEquals("Failed. No connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void browseSectionsAndSearch() {
		Home home = openHome(fetchCatalogue());
		// Nothing is downloaded yet, so both albums sit in the other section.
		assertEquals(0, home.downloadedLayout.getChildCount());
		assertEquals(2, home.otherLayout.getChildCount());
		RowAlbum princess = row(home.albumRowO, "princess");
		assertEquals("Princess Castle", princess.titletv.getText().toString());
		assertEquals("Princesses, crowns and castles", princess.infotv.getText().toString());
		assertEquals(3.0f, princess.rating.getRating(), 0.01f);
		// getStatus returns a drawable resource id; nodownload is the status of an album that has
		// not been fetched.
		assertEquals(R.drawable.nodownload, princess.getStatus());

		// Each section button toggles its layout: the first click hides it and the second shows it
		// again.
		home.otherBtn.performClick();
		assertEquals(View.GONE, home.otherLayout.getVisibility());
		home.otherBtn.performClick();
		assertEquals(View.VISIBLE, home.otherLayout.getVisibility());
		home.downloadedBtn.performClick();
		assertEquals(View.VISIBLE, home.downloadedLayout.getVisibility());

		// Setting the text filters at once and ignores case: "CROWNS" matches princess's info
		// "Princesses, crowns and castles", and animals is hidden.
		home.searchField.setText("CROWNS");
		assertEquals(View.VISIBLE, princess.getVisibility());
		assertEquals(View.GONE, row(home.albumRowO, "animals").getVisibility());
		home.searchField.setText("farm");
		// After the button press, princess is hidden and animals, which this filter matches, is
		// shown.
		home.searchBtn.performClick();
		assertEquals(View.GONE, princess.getVisibility());
		assertEquals(View.VISIBLE, row(home.albumRowO, "animals").getVisibility());
		// An empty filter shows every row again.
		home.searchField.setText("");
		assertEquals(View.VISIBLE, princess.getVisibility());
	}

	@Test
	public void downloadPlayAndPauseAnAlbum() {
		Intent intent = fetchCatalogue();
		Home home = openHome(intent);
		// The positive answer starts the download.
		tapStatus(row(home.albumRowO, "animals"), DialogInterface.BUTTON_POSITIVE);
		// Download and unzip run in the background; the row is in albumRowD and the dialog has
		// closed only when both are done.
		waitFor("the album to move to downloaded", () -> home.albumRowD.size() == 1 && !home.progressDialog.isShowing());

		File album = new File(appDir(), "downloaded/animals");
		// The zip path is built from the album id and PaintActivity.mResolution, so the requested
		// file changes with the resolution.
		assertTrue(server.requests.contains("/colorme/albums/animals_" + PaintActivity.mResolution + ".zip"));
		assertTrue(new File(album, "image_002.png").exists());
		assertTrue(new File(album, "thumb_001.png").exists());
		assertTrue(new File(appDir(), "downloaded/animals.png").exists());
		// The icon is moved from other to downloaded, not copied.
		assertFalse(new File(appDir(), "other/animals.png").exists());
		assertEquals(1, home.otherLayout.getChildCount());

		// Tapping a downloaded row plays it: Home starts PaintActivity on the album folder and one
		// of its images, then finishes.
		row(home.albumRowD, "animals").statusbtn.performClick();
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(PaintActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("animals", play.getStringExtra("dirSrc"));
		// The picked image is not fixed, so either of the two is accepted.
		assertTrue(play.getStringExtra("imgSrc").matches("image_00[12]\\.png"));
		assertTrue(home.isFinishing());

		// Setting mNameAlbum marks animals as the album being painted, so a new Home shows its row
		// paused with "Playing...".
		PaintActivity.mNameAlbum = "animals";
		Home again = openHome(intent);
		RowAlbum playing = row(again.albumRowD, "animals");
		assertEquals(R.drawable.pause, playing.getStatus());
		assertEquals("Playing...", playing.progressText.getText().toString());
		// Tapping the playing row's button switches it back to play.
		playing.statusbtn.performClick();
		assertEquals(R.drawable.play, playing.getStatus());
		// Back, after play was stopped, opens PaintActivity on the Default album.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Default", shadowOf(again).getNextStartedActivity().getStringExtra("dirSrc"));

		Home third = openHome(intent);
		// Clicking this menu item starts PaintActivity on the album being painted.
		shadowOf(third).clickMenuItem(4344);
		assertEquals("animals", shadowOf(third).getNextStartedActivity().getStringExtra("dirSrc"));
	}

	@Test
	public void moveToWishListAndDownloadFromIt() {
		Home home = openHome(fetchCatalogue());
		// The neutral answer moves the album to the wish list.
		tapStatus(row(home.albumRowO, "princess"), DialogInterface.BUTTON_NEUTRAL);
		waitFor("the album to move to wish", () -> home.albumRowW.size() == 1 && !home.progressDialog.isShowing());
		assertTrue(new File(appDir(), "wish/princess.png").exists());
		assertFalse(new File(appDir(), "other/princess.png").exists());
		assertEquals(1, home.otherLayout.getChildCount());

		goOffline();
		// A download from the wish list while offline fails at once, so the toast is there without
		// any wait.
		tapStatus(row(home.albumRowW, "princess"), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Failed. No connection", ShadowToast.getTextOfLatestToast());
	}

	/** Waits for the lists to be rebuilt, which gives every row a new view. */
	static void waitForNewRows(Home home, String id) {
		// Every rebuild replaces each RowAlbum, so the row captured here leaving albumRowO shows
		// the rebuild has happened.
		RowAlbum before = row(home.albumRowO, id);
		waitFor("the rows rebuilt", () -> !home.albumRowO.contains(before) && !home.progressDialog.isShowing());
	}

	@Test
	public void aFailedDownloadOrUnzipLeavesTheAlbumWhereItWas() throws Exception {
		Home home = openHome(fetchCatalogue());
		// The zip URL now points at a path the test server does not serve, so the download fails.
		home.myDO.updateRow("animals", "zip", server.url("/colorme/albums/missing"));
		tapStatus(row(home.albumRowO, "animals"), DialogInterface.BUTTON_POSITIVE);
		waitForNewRows(home, "animals");
		assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
		assertEquals("other", home.myDO.getGroup("animals"));
		assertEquals(R.drawable.nodownload, row(home.albumRowO, "animals").getStatus());
		// The zip the failed download would have written is not kept.
		assertFalse(new File(appDir(), "downloaded/missing.zip").exists());

		File broken = new File(appDir(), "downloaded/princess.zip");
		// Plain text instead of a zip makes the unzip fail.
		Files.write(broken.toPath(), "no zip".getBytes());
		// ProcessUnZip is run on its own with the album id, its current group and the zip path,
		// skipping the download.
		home.new ProcessUnZip(home, "princess", "other", broken.getPath()).execute();
		waitForNewRows(home, "princess");
		assertEquals("other", home.myDO.getGroup("princess"));
		assertTrue(home.albumRowD.isEmpty());
		// The unzip failure path deletes the zip as well.
		assertFalse("a kept zip would mark it downloaded", broken.exists());
	}

	@Test
	public void playingAnAlbumWithoutPicturesOpensTheDefault() throws Exception {
		// Only a thumbnail and no image file, plus an empty zip, which is enough for Home to count
		// animals as downloaded.
		putAlbumPicture("animals", "thumb_001.png");
		new File(appDir(), "downloaded/animals.zip").createNewFile();
		Home home = openHome(fetchCatalogue());
		// With no image to open, playing falls back to the Default album.
		row(home.albumRowD, "animals").statusbtn.performClick();
		assertEquals("Default", shadowOf(home).getNextStartedActivity().getStringExtra("dirSrc"));
	}

	@Test
	public void moveKeepsTheIconNameAndAFailedCopyMovesNothing() throws Exception {
		Intent intent = fetchCatalogue();
		// The root extra is the folder Home uses for album paths.
		String root = intent.getStringExtra("root");
		DataOpenHelper db = new DataOpenHelper(RuntimeEnvironment.getApplication());
		// Adds a third album straight to the ALBUM table with an absolute icon path, to check that
		// the stored path follows the icon when it moves.
		db.addMultiField("ALBUM", new String[] { "id", "title", "subtitle", "info", "zip", "icon", "rate", "groupa" },
				new String[] { "brother", "Bear Brothers", "Bears", "Bears to colour", "x", root + "/other/brother.png", "4", "other" });
		db.close();
		// The animals icon is reused as brother's icon file.
		Files.copy(new File(root, "other/animals.png").toPath(), new File(root, "other/brother.png").toPath());
		ArrayList<String> ids = intent.getStringArrayListExtra("id");
		// Home shows only the ids in its intent, so brother must be appended.
		ids.add("brother");
		Home home = openHome(intent.putStringArrayListExtra("id", ids));

		tapStatus(row(home.albumRowO, "brother"), DialogInterface.BUTTON_NEUTRAL);
		// The wait uses princess because brother may already have left albumRowO, where the lookup
		// would then fail.
		waitForNewRows(home, "princess");
		assertEquals(root + "/wish/brother.png", home.myDO.getIcon("brother"));
		assertTrue(new File(root, "wish/brother.png").exists());

		// Without the wish folder the icon copy fails, so the move must leave the group and the
		// icon path as they were.
		delete(new File(root, "wish"));
		tapStatus(row(home.albumRowO, "princess"), DialogInterface.BUTTON_NEUTRAL);
		waitForNewRows(home, "princess");
		assertEquals("other", home.myDO.getGroup("princess"));
		assertEquals(root + "/other/princess.png", home.myDO.getIcon("princess"));
		assertTrue(new File(root, "other/princess.png").exists());
	}

	@Test
	public void updateTheList() {
		Intent intent = fetchCatalogue();
		Home home = openHome(intent);
		// The thread is kept so the test can check that cancelling the dialog replaces it with a
		// new live one.
		Thread timer = home.myThread;
		// This menu item opens a dialog; the negative answer keeps Home open and restarts
		// myThread.
		shadowOf(home).clickMenuItem(4343);
		answerDialog(DialogInterface.BUTTON_NEGATIVE);
		assertNotSame(timer, home.myThread);
		assertTrue(home.myThread.isAlive());
		shadowOf(home).clickMenuItem(4343);
		// The positive answer reopens Start and finishes Home; the next fetch gets the full
		// catalogue with a third album.
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Start.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertEquals(Arrays.asList("animals", "princess", "garden"), fetchCatalogue().getStringArrayListExtra("id"));
		assertTrue(server.requests.contains("/colorme/full/albums.xml"));

		// A controller is kept instead of calling openHome so the activity can be taken through
		// pause, stop and destroy.
		ActivityController<Home> closing = Robolectric.buildActivity(Home.class, intent).setup();
		waitFor("the rows", () -> !closing.get().progressDialog.isShowing());
		Thread countdown = closing.get().myThread;
		closing.pause().stop().destroy();
		// Destroying Home must end its countdown thread.
		waitFor("the countdown to end", () -> !countdown.isAlive());

		Home offline = openHome(intent);
		// Going offline after Home is open makes the update fail with a toast, and Home stays
		// open.
		goOffline();
		shadowOf(offline).clickMenuItem(4343);
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Update error. No connection", ShadowToast.getTextOfLatestToast());
		assertFalse(offline.isFinishing());
	}

	@Test
	public void termsAndCopyrightScreensOpenAndClose() {
		Home home = openHome(fetchCatalogue());
		shadowOf(home).clickMenuItem(4345);
		Intent tos = shadowOf(home).getNextStartedActivity();
		assertEquals(TOSActivity.class.getName(), tos.getComponent().getClassName());
		shadowOf(home).clickMenuItem(4346);
		Intent copyright = shadowOf(home).getNextStartedActivity();
		assertEquals(CopyrightActivity.class.getName(), copyright.getComponent().getClassName());
		for (Activity screen : new Activity[] { Robolectric.buildActivity(TOSActivity.class, tos).setup().get(),
				Robolectric.buildActivity(CopyrightActivity.class, copyright).setup().get() }) {
			// The win_back button finishes each screen with RESULT_CANCELED.
			screen.findViewById(R.id.win_back).performClick();
			assertTrue(screen.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		}
	}

	@Test
	public void unzipSkipsEntriesOutsideTheAlbumFolder() throws Exception {
		Home home = openHome(fetchCatalogue());
		File zip = new File(appDir(), "downloaded/evil.zip");
		// Builds a zip by hand: one entry whose name climbs out with "..", a folder entry, and a
		// file inside that folder; folder entries get no data.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : new String[] { "../escaped.png", "pics/", "pics/image_001.png" }) {
				out.putNextEntry(new ZipEntry(name));
				if (!name.endsWith("/")) {
					out.write(1);
				}
				out.closeEntry();
			}
		}
		// unzip still returns true when it skips an entry, and it extracts into a folder named
		// after the zip without its extension.
		assertTrue(home.unzip(zip.getPath()));
		assertFalse(new File(appDir(), "downloaded/escaped.png").exists());
		assertTrue(new File(appDir(), "downloaded/evil/pics/image_001.png").exists());
	}
}
