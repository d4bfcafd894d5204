/*
 * Runs the album chooser and the album picture screens against a downloaded animals album placed
 * in the app directory before each test. ListAlbumActivity shows a Default entry followed by each
 * downloaded album; ShowDownloadedActivity shows an album's thumbnails. Tapping an entry, or
 * pressing back or the screen buttons, starts PaintActivity or Start, and the helpers read that
 * intent off the shadow queue.
 */
package com.fenlaro.morealbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlaro.adcenter.R;
import com.fenlaro.download.Start;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import us.kidapps.paint.AppTestBase;
import us.kidapps.paint.PaintActivity;

public class AlbumScreensTest extends AppTestBase {

	@Before
	public void downloadedAlbum() throws Exception {
		// Two images and their thumbnails make animals a playable album.
		for (String name : new String[] { "image_001.png", "image_002.png", "thumb_001.png", "thumb_002.png" }) {
			putAlbumPicture("animals", name);
		}
		// The icon goes both inside the album folder and beside it as animals.png.
		Files.copy(new File("stubs/data/albums/animals/icon.png").toPath(),
				new File(appDir(), "downloaded/animals/icon.png").toPath());
		Files.copy(new File("stubs/data/albums/animals/icon.png").toPath(),
				new File(appDir(), "downloaded/animals.png").toPath());
	}

	/**
	 * The adapter is set once loading finishes, so it must be waited for before counting items.
	 */
	private static GridView grid(Activity activity, int id) {
		GridView grid = activity.findViewById(id);
		waitFor("the grid", () -> grid.getAdapter() != null);
		return grid;
	}

	/**
	 * Takes the next started intent off the queue and checks which screen it opens.
	 */
	private static Intent next(Activity activity, Class<?> screen) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void back(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void chooserListsDefaultAndEachDownloadedAlbum() {
		ListAlbumActivity chooser = Robolectric.buildActivity(ListAlbumActivity.class).setup().get();
		GridView grid = grid(chooser, R.id.list_album);
		// Two entries: Default first, then animals.
		assertEquals(2, grid.getAdapter().getCount());
		View album = grid.getAdapter().getView(1, null, grid);
		// The folder name "animals" is shown capitalised.
		assertEquals("Animals", ((TextView) album.findViewById(R.id.name_album)).getText().toString());
		assertNotNull(((ImageView) album.findViewById(R.id.image_preview)).getDrawable());

		grid.performItemClick(album, 1, 1);
		Intent paint = next(chooser, PaintActivity.class);
		assertEquals("animals", paint.getStringExtra("dirSrc"));
		assertTrue(paint.getStringExtra("imgSrc").matches("image_00[12]\\.png"));

		ListAlbumActivity again = Robolectric.buildActivity(ListAlbumActivity.class).setup().get();
		// The Default entry at position 0 opens PaintActivity without an image.
		grid(again, R.id.list_album).performItemClick(null, 0, 0);
		Intent defaultAlbum = next(again, PaintActivity.class);
		assertEquals("Default", defaultAlbum.getStringExtra("dirSrc"));
		assertNull(defaultAlbum.getStringExtra("imgSrc"));

		ListAlbumActivity third = Robolectric.buildActivity(ListAlbumActivity.class).setup().get();
		grid(third, R.id.list_album);
		// The more albums button opens Start; the back button and the back key both open
		// PaintActivity.
		third.findViewById(R.id.bt_more_album).performClick();
		next(third, Start.class);
		third.findViewById(R.id.bt_ls_back).performClick();
		next(third, PaintActivity.class);
		back(third);
		next(third, PaintActivity.class);
	}

	@Test
	public void aRecycledRowShowsNoCoverForAnAlbumWithoutIcon() {
		// The garden album has an image but no icon file.
		putAlbumPicture("garden", "image_001.png");
		ListAlbumActivity chooser = Robolectric.buildActivity(ListAlbumActivity.class).setup().get();
		GridView grid = grid(chooser, R.id.list_album);
		View row = null;
		for (String name : new String[] { "animals", "garden" }) {
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if (((ItemAlbum) grid.getAdapter().getItem(i)).getNameAlbum().equals(name)) {
					// The view returned for animals is passed back in as the recycled view for
					// garden, so the same View is reused.
					row = grid.getAdapter().getView(i, row, grid);
				}
			}
		}
		assertEquals("Garden", ((TextView) row.findViewById(R.id.name_album)).getText().toString());
		// The cover animals set must be cleared when the row shows an album without an icon.
		assertNull(((ImageView) row.findViewById(R.id.image_preview)).getDrawable());
	}

	@Test
	public void theDefaultEntryIsFoundOnTheCardAtFirstLaunch() throws Exception {
		File album = new File(appDir(), "downloaded/animals");
		// A file named Default is placed in the album folder.
		Files.copy(new File(album, "thumb_001.png").toPath(), new File(album, "Default").toPath());
		// With isHasSdCard false, the listing picks up the Default file as its first item, beside
		// the two thumbnails.
		ShowDownloadedActivity.isHasSdCard = false;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowDownloadedActivity.class)
				.putExtra("nameAlbum", "animals");
		GridView grid = grid(Robolectric.buildActivity(ShowDownloadedActivity.class, intent).setup().get(), R.id.start_new_grid);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("Default", ((ItemAlbum) grid.getAdapter().getItem(0)).getNameAlbum());
	}

	@Test
	public void albumPicturesShowTheDecodedThumbnails() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowDownloadedActivity.class)
				.putExtra("nameAlbum", "animals");
		ShowDownloadedActivity pictures = Robolectric.buildActivity(ShowDownloadedActivity.class, intent).setup().get();
		GridView grid = grid(pictures, R.id.start_new_grid);
		// Only the two thumbnails are listed.
		assertEquals(2, grid.getAdapter().getCount());
		ItemAlbum first = (ItemAlbum) grid.getAdapter().getItem(0);
		// A width of 60 shows that the item holds a decoded thumbnail.
		assertEquals(60, first.getBitmap().getWidth());

		grid.performItemClick(null, 0, 0);
		Intent paint = next(pictures, PaintActivity.class);
		assertEquals("animals", paint.getStringExtra("dirSrc"));
		// Tapping a thumbnail opens the matching image file: thumb_ becomes image_.
		assertEquals(first.getNameAlbum().replace("thumb_", "image_"), paint.getStringExtra("imgSrc"));

		ShowDownloadedActivity again = Robolectric.buildActivity(ShowDownloadedActivity.class, intent).setup().get();
		grid(again, R.id.start_new_grid);
		// The more albums button opens Start; the back button and the back key open PaintActivity
		// on this album.
		again.findViewById(R.id.bt_morealbum1).performClick();
		next(again, Start.class);
		again.findViewById(R.id.bt_back).performClick();
		assertTrue(next(again, PaintActivity.class).getStringExtra("imgSrc").matches("image_00[12]\\.png"));
		back(again);
		assertEquals("animals", next(again, PaintActivity.class).getStringExtra("dirSrc"));
	}
}
