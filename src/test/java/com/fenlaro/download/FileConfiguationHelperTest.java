package com.fenlaro.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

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
		FileConfiguationHelper.addConfig(context, "colorme.txt", "level", "4");
		assertEquals("4", FileConfiguationHelper.readConfig(context, "colorme.txt", "level"));
		assertEquals("Kid", FileConfiguationHelper.readConfig(context, "colorme.txt", "mode"));
		assertNull(FileConfiguationHelper.readConfig(context, "other.txt", "level"));
	}
}
