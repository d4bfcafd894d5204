package com.fenlaro.adcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fenlaro.adcenter.configmanager.ConfigManager;
import com.fenlaro.moregame.Utility.Common;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import us.kidapps.paint.AppTestBase;
import us.kidapps.paint.PaintActivity;

public class AdCentreTest extends AppTestBase {

	private static FenlaroAdCenterActivity openAdCentre(boolean amazon) {
		Activity paint = Robolectric.buildActivity(PaintActivity.class).setup().get();
		AdCenterManager manager = new AdCenterManager(paint);
		if (amazon) {
			manager.showAppInAmazon();
		} else {
			manager.show();
		}
		Intent intent = shadowOf(paint).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(FenlaroAdCenterActivity.class, intent).setup().get();
	}

	private static void assertStatus(Activity screen, int id, String text, int color) {
		TextView status = screen.findViewById(id);
		assertEquals(text, status.getText().toString());
		assertEquals(screen.getResources().getColor(color), status.getCurrentTextColor());
	}

	@Test
	public void chooseTheAdNetwork() {
		FenlaroAdCenterActivity screen = openAdCentre(false);
		CheckBox admob = screen.findViewById(R.id.admob_select_checkbox);
		CheckBox moblicx = screen.findViewById(R.id.moblicx_select_checkbox);
		assertTrue(admob.isChecked());
		assertStatus(screen, R.id.admob_status, "Active", R.color.ad_color_active);

		moblicx.performClick();
		assertFalse(admob.isChecked());
		assertTrue(moblicx.isChecked());
		assertStatus(screen, R.id.admob_status, "Inactive", R.color.ad_color_inactive);
		assertStatus(screen, R.id.moblicx_status, "Active", R.color.ad_color_active);
		moblicx.performClick();
		assertTrue("unchecking one checks the other", admob.isChecked());
		assertFalse(moblicx.isChecked());
		moblicx.performClick();

		screen.findViewById(R.id.bt_confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
		assertEquals("moblicx", ConfigManager.getSetting(screen, "selectedAd", "admob"));
		assertEquals("moblicx", new AdCenterManager(screen).getLastConfig());

		FenlaroAdCenterActivity again = openAdCentre(false);
		assertTrue(((CheckBox) again.findViewById(R.id.moblicx_select_checkbox)).isChecked());
		assertStatus(again, R.id.admob_status, "Inactive", R.color.ad_color_inactive);
	}

	@Test
	public void networkInformationScreens() {
		FenlaroAdCenterActivity screen = openAdCentre(false);
		int[] icons = { R.id.icon_admob, R.id.icon_moblicx, R.id.icon_noad };
		int[] texts = { R.string.admob_content, R.string.moblicx_content, R.string.noad_content };
		for (int i = 0; i < icons.length; i++) {
			screen.findViewById(icons[i]).performClick();
			Intent intent = shadowOf(screen).getNextStartedActivity();
			ShowInfomationActivity info = Robolectric.buildActivity(ShowInfomationActivity.class, intent).setup().get();
			assertEquals(screen.getString(texts[i]), ((TextView) info.findViewById(R.id.content_ad)).getText().toString());
			info.findViewById(R.id.bt_close).performClick();
			assertTrue(info.isFinishing());
		}
	}

	@Test
	public void buyOpensTheKeyInTheStoreTheScreenCameFrom() {
		FenlaroAdCenterActivity market = openAdCentre(false);
		market.findViewById(R.id.btbuy_noad).performClick();
		assertEquals("http://market.android.com/details?id=com.fenlaro.adfreekey.pro",
				shadowOf(market).getNextStartedActivity().getDataString());
		FenlaroAdCenterActivity amazon = openAdCentre(true);
		amazon.findViewById(R.id.btbuy_noad).performClick();
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.fenlaro.adfreekey.pro",
				shadowOf(amazon).getNextStartedActivity().getDataString());
	}

	@Test
	public void adFreeCheckAnswersFalseWithoutTheKeyApp() {
		PaintActivity paint = Robolectric.buildActivity(PaintActivity.class).setup().get();
		assertFalse(AdCenterManager.isHideAd(paint));
		assertFalse(Common.isHideAd(paint));
		assertFalse(ConfigManager.hasAdFreeKeys(paint, paint.getPackageName()));

		PackageInfo signed = new PackageInfo();
		signed.packageName = "com.example.signed";
		signed.signatures = new Signature[] { new Signature("0a1b2c") };
		shadowOf(paint.getPackageManager()).installPackage(signed);
		assertEquals("0a1b2c", ConfigManager.getSignature(paint, "com.example.signed"));
	}

	@Test
	public void bannerAndAnalytics() {
		PaintActivity paint = Robolectric.buildActivity(PaintActivity.class).setup().get();
		AdView banner = paint.findViewById(R.id.banner_adview);
		assertEquals("no key app and admob", View.VISIBLE, banner.getVisibility());
		AdRequest request = banner.getLoadedRequest();
		assertTrue(request.isTesting());
		assertEquals(Arrays.asList("354957034270622", "356716047170718", "99000052107633", "354635031583540"),
				Arrays.asList(request.getTestDevices().toArray()));
		assertFalse("test mode off", new AdCenterManager(paint).initAdMob(banner, false).isTesting());
		shadowOf(paint).clickMenuItem(R.id.ad_center);
		Intent intent = shadowOf(paint).getNextStartedActivity();
		FenlaroAdCenterActivity screen = Robolectric.buildActivity(FenlaroAdCenterActivity.class, intent).setup().get();
		screen.findViewById(R.id.moblicx_select_checkbox).performClick();
		screen.findViewById(R.id.bt_confirm).performClick();
		shadowOf(paint).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals(View.GONE, banner.getVisibility());

		assertEquals("YOUR_FLURRY_API_KEY", FlurryAgent.sessionApiKey);
		AdCenterManager.onStopFlurry(paint);
		assertEquals("a session with the default key is not ended", "YOUR_FLURRY_API_KEY", FlurryAgent.sessionApiKey);
		ConfigManager.setFlurryId(paint, "FLURRY-PAINT-ALBUM");
		AdCenterManager.onStartFlurry(paint);
		assertEquals("FLURRY-PAINT-ALBUM", FlurryAgent.sessionApiKey);
		AdCenterManager.onFlurryEvent("open_album");
		assertEquals(Arrays.asList("open_album"), FlurryAgent.events);
		AdCenterManager.onStopFlurry(paint);
		assertEquals(null, FlurryAgent.sessionApiKey);
	}
}
