package com.fenlaro.adcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Button;

import com.fenlaro.adcenter.configmanager.ConfigManager;
import com.fenlaro.c2dm.C2DMReceiver;
import com.fenlaro.c2dm.C2DMessaging;
import com.fenlaro.checkupdate.UpdateService;
import com.fenlaro.parsingjson.JsonParsingUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import us.kidapps.paint.AppTestBase;
import us.kidapps.paint.PaintActivity;

public class PushAndUpdateTest extends AppTestBase {
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private Application app;

	@Before
	public void setUpPhone() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356716047170718");
	}

	/** Delivers a push broadcast as the push service would and runs the service it is handed to. */
	private ServiceController<C2DMReceiver> deliver(Intent broadcast) {
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(broadcast);
		shadowOf(Looper.getMainLooper()).idle();
		Intent handedOn = shadowOf(app).getNextStartedService();
		assertEquals(C2DMReceiver.class.getName(), handedOn.getComponent().getClassName());
		return Robolectric.buildService(C2DMReceiver.class, handedOn).create().startCommand(0, 1);
	}

	@Test
	public void registrationIsSentAndItsAnswerStored() {
		Robolectric.buildActivity(PaintActivity.class).setup();
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("push-sender@adcenter.example", register.getStringExtra("sender"));

		ServiceController<C2DMReceiver> service = deliver(new Intent(REGISTRATION).putExtra("registration_id", "reg-42"));
		waitFor("the registration answer", () -> ConfigManager.hasRegistrationId(app));
		assertEquals("reg-42", C2DMessaging.getRegistrationId(app));
		assertTrue(server.requests.toString(), server.requests.contains("/gameman/index.php/user/update_regid_adcenter?"
				+ "package=us.prileto.princess.u&deviceId=356716047170718&regId=reg-42&versioncode=1&platform=Android"));
		waitFor("the flurry id", () -> ConfigManager.getFlurryId(app).equals("FLURRY-PAINT-ALBUM"));
		waitFor("the service to stop", () -> shadowOf(service.get()).isStoppedBySelf());

		// registered, with a Flurry id: the next start does not register again
		Robolectric.buildActivity(PaintActivity.class).setup();
		assertFalse(registerStarted());
	}

	private boolean registerStarted() {
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if ("com.google.android.c2dm.intent.REGISTER".equals(started.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void noneAsTheFlurryIdGivesTheDefaultKey() {
		server.flurryIds.put("us.prileto.princess.u", "none");
		try {
			ServiceController<C2DMReceiver> service = deliver(new Intent(REGISTRATION).putExtra("registration_id", "reg-7"));
			waitFor("the service to stop", () -> shadowOf(service.get()).isStoppedBySelf());
			assertTrue(ConfigManager.hasRegistrationId(app));
			assertEquals("YOUR_FLURRY_API_KEY", ConfigManager.getFlurryId(app));
		} finally {
			server.flurryIds.put("us.prileto.princess.u", "FLURRY-PAINT-ALBUM");
		}
	}

	@Test
	public void offlineNothingIsRegistered() {
		goOffline();
		Robolectric.buildActivity(PaintActivity.class).setup();
		assertFalse(registerStarted());
		assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
		ServiceController<C2DMReceiver> service = deliver(new Intent(REGISTRATION).putExtra("registration_id", "reg-9"));
		waitFor("the service to stop", () -> shadowOf(service.get()).isStoppedBySelf());
		assertFalse(ConfigManager.hasRegistrationId(app));
		assertEquals("", ConfigManager.getFlurryId(app));
	}

	@Test
	public void badOrEmptyAnswersRegisterNothing() {
		assertFalse(JsonParsingUtils.parseRegIdRespone(null));
		assertFalse(JsonParsingUtils.parseRegIdRespone("<html>busy</html>"));
		assertEquals("", JsonParsingUtils.parseFlurryIdRespone(""));
		assertEquals("", JsonParsingUtils.parseFlurryIdRespone("{\"registered\":true}"));
		assertNull(JsonParsingUtils.parseDataUpdate("{broken"));
	}

	private String payload(int updateFrom) {
		return "{\"link\":\"http://updates.example/files/paint-update.apk\",\"publisher\":\"Example Kids\","
				+ "\"newpackage\":\"com.example.newpaint\",\"updatefrom\":" + updateFrom + "}";
	}

	/** Delivers an update message and returns the intent that its notification opens. */
	private Intent deliverUpdate(String payload) {
		deliver(new Intent(RECEIVE).putExtra("payload", payload));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals("Update Paint Album", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void updateMessagePostsANotificationThatOpensTheUpdateScreen() {
		Intent open = deliverUpdate(payload(2));
		assertEquals(payload(2), ConfigManager.getStringUpdate(app));
		assertEquals(UpdateActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(payload(2), open.getStringExtra("payload"));
	}

	@Test
	public void updateScreenButtons() {
		UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, deliverUpdate(payload(0))).setup().get();
		assertTrue(((Button) screen.findViewById(R.id.bt_download_market)).isEnabled());
		assertFalse(((Button) screen.findViewById(R.id.bt_download_server)).isEnabled());
		screen.findViewById(R.id.bt_download_market).performClick();
		assertEquals("http://market.android.com/details?id=us.prileto.princess.u",
				shadowOf(screen).getNextStartedActivity().getDataString());
		screen.findViewById(R.id.bt_up_appstore).performClick();
		assertEquals("market://search?q=pub:examplepublisher", shadowOf(screen).getNextStartedActivity().getDataString());

		screen.findViewById(R.id.bt_up_close).performClick();
		assertTrue(screen.isFinishing());
		assertEquals("", ConfigManager.getStringUpdate(app));
		assertEquals("Example Kids", ConfigManager.getPublisher(app));
		assertEquals("com.example.newpaint", ConfigManager.getPackageName(app));

		UpdateActivity closed = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		assertTrue("with no saved payload the screen closes", closed.isFinishing());
	}

	@Test
	public void serverDownloadWarnsThenDownloadsAndInstalls() {
		Intent open = deliverUpdate(payload(1));
		UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, open).setup().get();
		assertFalse(((Button) screen.findViewById(R.id.bt_download_market)).isEnabled());
		screen.findViewById(R.id.bt_download_server).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the installer", () -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "colorme/apk/paint-update.apk");
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertTrue(apk.length() > 0);
	}

	@Test
	public void serverDownloadWithoutInternetOrCardShowsItsWarning() {
		Intent open = deliverUpdate(payload(2));
		UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, open).setup().get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(screen.getString(R.string.lose_sdcard), warningAfterServerDownload(screen));
		goOffline();
		assertEquals(screen.getString(R.string.lose_internet), warningAfterServerDownload(screen));
	}

	private static String warningAfterServerDownload(UpdateActivity screen) {
		screen.findViewById(R.id.bt_download_server).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void scheduledUpdateCheck() throws Exception {
		ActivityController<PaintActivity> paint = Robolectric.buildActivity(PaintActivity.class).setup();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
		assertTrue(String.valueOf(ahead), ahead > 170000 && ahead <= 180000);

		shadowOf(app).clearStartedServices();
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent check = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), check.getComponent().getClassName());
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, check).create().startCommand(0, 1);
		waitFor("the check to finish", () -> shadowOf(service.get()).isStoppedBySelf());
		assertEquals("stopped for its own start only", 1, shadowOf(service.get()).getStopSelfId());
		assertTrue(server.requests.toString(), server.requests.contains(
				"/gameman/index.php/user/check_newest_version_code?packagename=us.prileto.princess.u&deviceId=356716047170718"));

		paint.pause().stop().destroy();
		assertNull(alarms.getNextScheduledAlarm());
	}
}
