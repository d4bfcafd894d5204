/*
 * Checks the per-name key and value files: addConfig replaces the value of a key it already holds,
 * readConfig returns null for an absent key or file, and reading an unknown file leaves it created
 * empty under .Colorme/Config in the app data directory.
 */
package com.fenlaro.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import us.kidapps.paint.AppTestBase;

public class FileConfiguationHelperTest extends AppTestBase {

	@Test
	public void addsReplacesAndReadsEntries() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertNull(FileConfiguationHelper.readConfig(context, "colorme.txt", "level"));
		FileConfiguationHelper.addConfig(context, "colorme.txt", "level", "3");
		FileConfiguationHelper.addConfig(context, "colorme.txt", "mode", "Kid");
		// Adding "level" again overwrites its 3 with 4 instead of keeping both.
		FileConfiguationHelper.addConfig(context, "colorme.txt", "level", "4");
		assertEquals("4", FileConfiguationHelper.readConfig(context, "colorme.txt", "level"));
		assertEquals("Kid", FileConfiguationHelper.readConfig(context, "colorme.txt", "mode"));
		assertNull(FileConfiguationHelper.readConfig(context, "other.txt", "level"));
		assertTrue("created as an empty file", new File(APP_DATA, ".Colorme/Config/other.txt").isFile());

		// Keys match only as whole keys, so "mylevel" never answers a lookup of "level", and
		// updating "level" leaves "mylevel" alone.
		FileConfiguationHelper.addConfig(context, "keys.txt", "mylevel", "1");
		assertNull("a longer key is not the key", FileConfiguationHelper.readConfig(context, "keys.txt", "level"));
		FileConfiguationHelper.addConfig(context, "keys.txt", "level", "2");
		FileConfiguationHelper.addConfig(context, "keys.txt", "level", "5");
		assertEquals("5", FileConfiguationHelper.readConfig(context, "keys.txt", "level"));
		assertEquals("1", FileConfiguationHelper.readConfig(context, "keys.txt", "mylevel"));
	}
}
