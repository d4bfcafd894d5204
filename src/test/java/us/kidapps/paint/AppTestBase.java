package us.kidapps.paint;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.flurry.android.FlurryAgent;
import com.fenlaro.imgprocesing.ImageProcessUtils;
import com.fenlaro.moregame.center.MoregameManager;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/**
 * Plays the host's part for each test, as a device with a card would: the stand-in server on a
 * loopback port behind the *.example hosts and the more-game feed URLs, external storage mounted,
 * and the app's own data folder, which FileConfiguationHelper writes under, present.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final File APP_DATA = new File("/data/data/us.prileto.princess.u");
	protected static StubServer server;

	@Before
	public void setUpHost() throws Exception {
		if (server == null) {
			server = new StubServer(new File("stubs/data"));
			server.start();
		}
		server.useAsProxy();
		server.requests.clear();
		MoregameManager.URL_MORE_GAME_LIST = server.url("/moregame/more_game_list.xml");
		MoregameManager.URL_MORE_GAME_ONE = server.url("/moregame/more_game_one.xml");
		MoregameManager.isDownloaded = false;
		PaintActivity.mNameAlbum = "Default";
		FlurryAgent.sessionApiKey = null;
		FlurryAgent.events.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		APP_DATA.mkdirs();
	}

	@After
	public void clearAppData() {
		delete(APP_DATA);
	}

	/** The app's folder on external storage, R.string.dir. */
	protected static File appDir() {
		return new File(Environment.getExternalStorageDirectory(), "colorme");
	}

	/** Puts an album picture, encoded as the albums ship it, under downloaded/<album>/. */
	protected static void putAlbumPicture(String album, String name) {
		new File(appDir(), "downloaded").mkdirs();
		ImageProcessUtils.encodeImage(name, "stubs/data/albums/" + album, appDir() + "/downloaded/" + album,
				PaintActivity.mPositionDecode);
	}

	/** Takes the device off the network, as the app's connectivity checks see it. */
	protected static void goOffline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** Runs the main looper until the condition holds, letting background tasks work; fails after 20 s. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
