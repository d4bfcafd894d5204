package com.fenlaro.moregame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenlaro.moregame.Utility.Common;
import com.fenlaro.moregame.util.Utils;
import com.fenlaro.moregame.util.net.BitmapHttpResponseHander;
import com.fenlaro.moregame.util.net.DownloadUtils;
import com.fenlaro.provider.ItemInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import us.kidapps.paint.AppTestBase;

public class UtilitiesTest extends AppTestBase {

	@Test
	public void datesAreWrittenAndParsedDayFirst() {
		DateTime now = new DateTime();
		assertEquals(now.getDayOfMonth() + "/" + now.getMonthOfYear() + "/" + now.getYear(), Common.getCurrentDate());
		DateTime next = now.plusMonths(2);
		assertEquals(next.getDayOfMonth() + "/" + next.getMonthOfYear() + "/" + next.getYear(), Common.getNextDate(2));
		DateTime parsed = Common.parsingDate("5/3/2024");
		assertEquals(5, parsed.getDayOfMonth());
		assertEquals(3, parsed.getMonthOfYear());
		assertNull(Common.parsingDate(null));
		assertTrue(Common.isLessThan(parsed, now));
		assertFalse(Common.isLessThan(parsed, parsed));
		assertTrue(Common.getBuyingTimedDate().matches("\\d+/\\d+/\\d{4} at \\d{2}:\\d{2}"));
	}

	@Test
	public void outOfDateReadsOnlyTheLastEntry() {
		assertFalse(Common.checkOutOfDate(null));
		assertFalse(Common.checkOutOfDate(new ArrayList<ItemInfo>()));
		assertTrue(Common.checkOutOfDate(list(Common.getNextDate(3), "1/1/2020")));
		assertFalse(Common.checkOutOfDate(list("1/1/2020", Common.getNextDate(3))));
	}

	@Test
	public void settingsKeepPlainOrMd5Values() {
		Context context = RuntimeEnvironment.getApplication();
		Utils.saveSetting(context, "name", "paint", false);
		Utils.saveSetting(context, "secret", "paint", true);
		assertEquals("paint", Utils.getSetting(context, "name", "none"));
		assertEquals(Utils.getMd5Hash("paint"), Utils.getSetting(context, "secret", "none"));
		assertEquals(32, Utils.getMd5Hash("paint").length());
		assertEquals("none", Utils.getSetting(context, "missing", "none"));
		Common.saveSetting(context, "firsttime", true);
		assertTrue(Common.getSetting(context, "firsttime", false));
	}

	@Test
	public void streamsAreCopiedWhole() {
		byte[] data = new byte[3000];
		Arrays.fill(data, (byte) 7);
		ByteArrayOutputStream copy = new ByteArrayOutputStream();
		assertTrue(Utils.CopyStream(new ByteArrayInputStream(data), copy));
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		assertTrue(Utils.writeStream(new ByteArrayInputStream(data), written));
		assertTrue(Arrays.equals(data, copy.toByteArray()));
		assertTrue(Arrays.equals(data, written.toByteArray()));

		InputStream broken = new InputStream() {
			public int read() throws IOException {
				throw new IOException("card removed");
			}
		};
		assertFalse(Utils.CopyStream(broken, copy));
		assertFalse(Utils.writeStream(broken, written));
	}

	@Test
	public void bothDownloadUtilsFetchKeepAndName() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		URI feed = new URI(server.url("/moregame/more_game_one.xml"));
		String fetched = DownloadUtils.downloadString(feed);
		assertTrue(fetched.contains("<gamedata>"));
		assertTrue("read as UTF-8", fetched.contains("category=\"Rennspaß\""));
		assertEquals(fetched, com.fenlaro.net.utils.DownloadUtils.downloadString(feed));
		BitmapHttpResponseHander half = new BitmapHttpResponseHander();
		half.setInSampleSize(2);
		URI icon = new URI(server.url("/moregame/images/com.example.dressup/icon.png"));
		assertEquals(24, DownloadUtils.download(icon, half, 1).getWidth());

		File dir = new File(context.getCacheDir(), "kept");
		DownloadUtils.saveString(context, dir.getPath(), "a.txt", "one\r\ntwo");
		assertEquals("one\ntwo\n", DownloadUtils.readString(context, dir + "/a.txt"));
		com.fenlaro.net.utils.DownloadUtils.saveString(context, dir.getPath(), "a.txt", "");
		assertEquals("one\ntwo\n", com.fenlaro.net.utils.DownloadUtils.readString(context, dir + "/a.txt"));
		assertTrue(com.fenlaro.net.utils.DownloadUtils.saveString(context, dir.getPath(), "b.txt", "three"));
		assertFalse("no folder under a file", com.fenlaro.net.utils.DownloadUtils.saveString(context, dir + "/a.txt/sub", "c.txt", "four"));
		assertNull(DownloadUtils.readString(context, dir + "/missing.txt"));

		assertEquals("icon.png?v=2", DownloadUtils.getFileName("http://a.example/img/icon.png?v=2"));
		assertEquals("animals", com.fenlaro.net.utils.DownloadUtils.getFileName("http://a.example/albums/animals"));
		try {
			DownloadUtils.getFileName("http://a.example/img/");
			throw new AssertionError("a URL ending in / has no file name");
		} catch (IllegalArgumentException expected) {
		}
	}

	private static ArrayList<ItemInfo> list(String... dates) {
		ArrayList<ItemInfo> list = new ArrayList<ItemInfo>();
		for (String date : dates) {
			list.add(new ItemInfo(date));
		}
		return list;
	}
}
