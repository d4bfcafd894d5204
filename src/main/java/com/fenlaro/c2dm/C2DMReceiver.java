/*
 * Handles push-service callbacks for this app. When a registration arrives, a background task
 * runs, but only if the device is online. It sends the package, device id, registration id,
 * version code and platform to the registration endpoint, saves whether the server accepted the
 * id, saves the analytics id from the reply, and then stops the service. Each pushed message's
 * payload is saved through ConfigManager and shown as a notification that opens UpdateActivity
 * with the same payload. The task handle is kept so that onDestroy can cancel a request still
 * running.
 */
package com.fenlaro.c2dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.fenlaro.adcenter.R;
import com.fenlaro.adcenter.UpdateActivity;
import com.fenlaro.adcenter.configmanager.ConfigManager;
import com.fenlaro.adcenter.configmanager.IAdCenterConstants;
import com.fenlaro.net.utils.RestClient;
import com.fenlaro.parsingjson.JsonParsingUtils;

import java.io.UnsupportedEncodingException;

public class C2DMReceiver extends C2DMBaseReceiver implements IAdCenterConstants {

    /**
     * Shared with onDestroy so that a request still running can be cancelled when the service is
     * destroyed.
     */
    private AsyncTask<Void, Void, Void> mAsyncTask;

    public C2DMReceiver() {
        super("push-sender@example.com");
    }

    @Override
    public void onRegistered(Context context, String registration) {
        // The registration argument is only printed; the task reads the id again through
        // C2DMessaging.getRegistrationId.
        System.out.println("registration Top= " + registration);


        try {
            mAsyncTask = new GetDataTask(context).execute((Void) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public class GetDataTask extends AsyncTask<Void, Void, Void> {

        private Context mContext;

        public GetDataTask(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // When offline, nothing is sent and no flag changes, but onPostExecute still stops
                // the service.
                if (ConfigManager.isOnline(mContext)) {

                    int versionCode = ConfigManager.getVersionCode(mContext);
                    RestClient mRestClient = new RestClient(URL_UPDATE_REGID);
                    mRestClient.addParams("package", mContext.getPackageName());
                    mRestClient.addParams("deviceId", ConfigManager.getDeviceId(mContext));
                    mRestClient.addParams("regId", C2DMessaging.getRegistrationId(mContext));
                    mRestClient.addParams("versioncode", String.valueOf(versionCode));
                    mRestClient.addParams("platform", "Android");
                    // A blocking network call, which is why it runs in doInBackground and not on
                    // the main thread.
                    mRestClient.excute(RestClient.RequestMethod.GET);
                    String respone = mRestClient.getResponse();
                    boolean registered = JsonParsingUtils.parseRegIdRespone(respone);
                    // The flag is rewritten on every registration, so a rejected re-registration
                    // clears an earlier true value.
                    if (registered) {
                        ConfigManager.setRegistrationId(mContext, true);
                    }
                    else {
                        ConfigManager.setRegistrationId(mContext, false);
                    }

                    String mFlurryId = JsonParsingUtils.parseFlurryIdRespone(respone);
                    // server trả "none" thì dùng flurry id mặc định
                    if (mFlurryId.equals("none")) {
                        ConfigManager.setFlurryId(mContext, "YOUR_FLURRY_API_KEY");
                    }
                    else if (!mFlurryId.equals("")){
                        ConfigManager.setFlurryId(mContext, mFlurryId);
                    }

                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the request, whatever its outcome; a task cancelled in
            // onDestroy does not reach this method.
            stopSelf();
        }

    }

    @Override
    public void onUnregistered(Context context) {

    }

    @Override
    public void onError(Context context, String errorId) {

    }

    @Override
    public void onMessage(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // A message without extras is ignored and shows no notification.
        if (extras != null) {
            try {
                Log.w("C2DM", "Message Receiver called");
                String payload = intent.getStringExtra("payload");
                createNotificationWhenHasMessage(context, payload);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void createNotificationWhenHasMessage(Context context, String payload) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(R.drawable.ad_update, "Message received", System.currentTimeMillis());
        // The notification disappears when tapped and plays the default sound.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        // The payload is saved so it can be read later through getStringUpdate as well as from the
        // intent extra.
        ConfigManager.saveStringUpdate(context, payload);
        Intent intent = new Intent(context, UpdateActivity.class);
        intent.putExtra("payload", payload);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its payload extra
        // is replaced by the newest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, "Update " + ConfigManager.getNameApp(context), "", pendingIntent);
        // The fixed id 0 makes each message replace the previous notification, so only the latest
        // update is shown.
        notificationManager.notify(0, notification);
    }

    @Override
    public void onDestroy() {
        try {
            if (mAsyncTask != null) {
                // cancel(true) interrupts the worker thread and stops onPostExecute from running
                // for that task.
                mAsyncTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
