/*
 * Shows the albums named by the intent's "id" list in three collapsible sections: downloaded, wish
 * and other. The sections are filled from the database through DataOpenHelper, and the user can
 * filter them by text, download an album, move one into the wish list, or start one in
 * PaintActivity. Rows are rebuilt by ShowTask and laid out by reset, which also wires each row's
 * status button. A download runs as a chain of tasks: ProcessZip fetches the zip, ProcessUnZip
 * extracts it, MoveFile switches the album's group to "downloaded", and a new ShowTask redraws
 * everything. A background thread wakes every 60 seconds and posts checkUpdate to the UI thread.
 */
package com.fenlaro.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenlaro.adcenter.R;
import com.fenlaro.morealbum.ListAlbumActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import us.kidapps.paint.PaintActivity;

/**
 * All row and view changes happen on the UI thread. Network, zip and file copying run in the
 * AsyncTasks below, which share myDO, rootPath and the three row lists with the activity.
 */
public class Home extends Activity {
	/**
	 * Arrow shown at the right of a section button: dBottom while the section is expanded, dRight
	 * while it is collapsed.
	 */
	Drawable dRight, dBottom;
	/**
	 * Item ids used both to build the options menu and to tell items apart when one is selected.
	 */
	private static final int UPDATE = 4343;
	private static final int EDIT_COPYRIGHT = 4346;
	private static final int EDIT_TOU = 4345;
	private static final int EXIT = 4344;
	/**
	 * Drawable ids that double as row states; the status button's click switch compares getStatus
	 * against them. statusDown has no case there, so tapping a row that is downloading does
	 * nothing.
	 */
	private static final int statusNo = R.drawable.nodownload;
	private static final int statusDown = R.drawable.downloading;
	private static final int statusPlay = R.drawable.play;
	private static final int statusPause = R.drawable.pause;

	EditText searchField;
	Button searchBtn, downloadedBtn, otherBtn, wishBtn;
	/**
	 * Per-section flag: 1 means expanded and 0 means collapsed. Both reset and search set all
	 * three back to 1.
	 */
	int showD, showO, showW;
	LinearLayout downloadedLayout, otherLayout, wishLayout;
	ProgressDialog progressDialog;

	DataOpenHelper myDO;
	/**
	 * Rows currently laid out in each section. ShowTask.onPostExecute replaces their contents, and
	 * search, finish and setStatusPlayForGame read them.
	 */
	ArrayList<RowAlbum> albumRowD = new ArrayList<RowAlbum>();
	ArrayList<RowAlbum> albumRowW = new ArrayList<RowAlbum>();
	ArrayList<RowAlbum> albumRowO = new ArrayList<RowAlbum>();

	/**
	 * Folder taken from the intent's "root" extra; ProcessZip writes each zip to rootPath +
	 * "/downloaded/".
	 */
	String rootPath;
	String sd, so, sw;
	/**
	 * Album ids taken from the intent in onCreate; ShowTask splits them into sections by their
	 * database group.
	 */
	ArrayList<String> id = new ArrayList<String>();
	int statusAlbum;
	SharedPreferences pre;
	/**
	 * Countdown thread; onDestroy interrupts it, and the update dialog's Cancel button replaces
	 * it.
	 */
	Thread myThread;
	private Random mRandom = new Random();

	// List resource image by name album
	private ArrayList<String> mTempListName = new ArrayList<String>();

	/**
	 * Album id that Back and Exit pass to playGame; "Default" means no downloaded album is
	 * selected.
	 */
	private String mResourceSelected = "Default";

	/**
	 * Copies an album's icon file from one group folder to another, deletes the source, and then
	 * points the database row at the new file and group before the lists are rebuilt.
	 */
	public class MoveFile extends AsyncTask<Void, Void, Void> {
		private String src, dest;
		private String id, newIcon;
		private boolean moved;

		public MoveFile(String id, String src, String dest) {
			this.id = id;
			this.src = src;
			this.dest = dest;
		}

		protected Void doInBackground(Void... params) {
			// Only the group folder of the icon path is replaced. For example,
			// "…/other/mother.png" moved from "other" to "downloaded" becomes
			// "…/downloaded/mother.png".
			newIcon = myDO.getIcon(id).replace("/" + src + "/", "/" + dest + "/");

			// This reads the icon path from the database again, so it is the unchanged source path
			// that newIcon was derived from.
			File s = new File(myDO.getIcon(id));
			File d = new File(newIcon);
			InputStream in = null;
			OutputStream out = null;
			try {
				if (d.exists() == false)
					d.createNewFile();
				in = new FileInputStream(s);

				out = new FileOutputStream(d);
				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.flush();
				in.close();
				out.close();
				// The source is deleted only after both streams closed without error. If any step
				// throws, moved stays false, the database keeps the old path, and the source may
				// still exist.
				s.delete();
				moved = true;
			} catch (Exception e) {
			} finally {
				// These closes cover the case where an exception left a stream open part way
				// through the copy.
				GetData.close(in);
				GetData.close(out);
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			// This runs on the UI thread after the copy attempt. Only a finished copy moves the
			// album: the database then points at newIcon and the new group.
			if (moved) {
				myDO.updateRow(id, "icon", newIcon);
				myDO.updateRow(id, "groupa", dest);
			}

			// The lists are rebuilt whether or not the copy worked, so the rows always reflect the
			// database.
			new ShowTask(Home.this).execute();
		}
	}

	/**
	 * Runs unzip off the UI thread. On success it moves the album from folder to "downloaded"; on
	 * failure it deletes the zip through failed.
	 */
	public class ProcessUnZip extends AsyncTask<Void, Void, Void> {
		private Context context;
		private String path;
		private String folder;
		private String id;
		private boolean unzipped;

		public ProcessUnZip(Context context, String id, String folder,
				String path) {
			this.context = context;
			this.path = path;
			this.folder = folder;
			this.id = id;
		}

		protected Void doInBackground(Void... s) {
			unzipped = unzip(path);
			return null;
		}

		protected void onPostExecute(Void result) {
			if (unzipped) {
				// folder is the group the album came from, "other" or "wish", and is the path
				// segment MoveFile replaces in the icon path.
				new MoveFile(id, folder, "downloaded").execute();
			} else {
				failed(path);
			}
		}
	}

	/**
	 * Downloads an album's zip into the downloaded folder, reports the percentage on the row's
	 * bar, and then starts unzipping.
	 */
	public class ProcessZip extends AsyncTask<Void, Integer, Void> {

		String src;
		Handler mProgressHandler = new Handler();
		private Context context;

		private String id;
		private String folder;
		private boolean downloaded;
		RowAlbum row;

		public ProcessZip(Context context, RowAlbum rb, String id, String folder) {
			this.context = context;
			this.row = rb;
			this.id = id;
			this.folder = folder;
			// The constructor runs on the UI thread, so the row shows statusDown at once. That
			// status has no case in the click switch, which keeps the row from starting a second
			// download.
			row.setStatus(statusDown);
		}

		public void onPreExecute() {
		}

		protected Void doInBackground(Void... urls) {
			String link = myDO.getZip(id);

			// For example, if getZip returns "…/albums/bird" and mResolution is 480, link becomes
			// "…/albums/bird_480.zip", nameFolder becomes "bird.zip", and src becomes rootPath +
			// "/downloaded/bird.zip".
			String nameResolution = "_" + PaintActivity.mResolution;
			link = link + nameResolution + ".zip";
			String[] temp = link.split("/");
			String nameFolder = temp[temp.length - 1].replace(nameResolution,
					"");
			src = rootPath + "/downloaded/" + nameFolder;

			InputStream input = null;
			FileOutputStream out = null;
			try {
				URL url = new URL(link);
				// The first connection is used only for the content length; the body is read
				// through a separate stream from url.openStream.
				URLConnection conexion = url.openConnection();
				conexion.connect();
				// getting file length, -1 when the server does not tell it
				int lenghtOfFile = conexion.getContentLength();

				// input stream to read file - with 8k buffer
				input = new BufferedInputStream(url.openStream());

				out = new FileOutputStream(src);

				byte data[] = new byte[8192];

				long total = 0;

				int count;
				// Progress is worked out from the long total, so total * 100 cannot overflow. For
				// example, 8192 bytes of a 32768-byte file gives 25.
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress, when the length is known....
					if (lenghtOfFile > 0)
						publishProgress((int) (total * 100 / lenghtOfFile));
					// writing data to file
					out.write(data, 0, count);
				}

				// flushing output
				out.flush();

				// closing streams
				out.close();
				input.close();
				// This is reached only after every byte is written and both streams are closed;
				// any exception leaves it false, and onPostExecute then deletes src.
				downloaded = true;
			} catch (Exception e) {
			} finally {
				GetData.close(input);
				GetData.close(out);
			}

			return null;
		}

		// following method will be automatically called internally
		// by th AsyncTask object
		public void onProgressUpdate(Integer... args) {
			// Runs on the UI thread; for example, 25 shows "25%" and sets the bar to 25.
			row.setTextBar(args[0] + "%", Color.BLACK, args[0]);
		}

		/**
		 * The chain is download, then unzip, then MoveFile to "downloaded", then ShowTask. A failed
		 * download stops it there.
		 */
		protected void onPostExecute(Void result) {
			if (!downloaded) {
				failed(src);
				return;
			}
			// The bar stays full with this text until the next ShowTask rebuilds the row.
			row.setTextBar("Unzipping...", Color.BLACK, 100);
			new ProcessUnZip(context, id, folder, src).execute();
		}
	}

	/**
	 * Rebuilds every row from the database: ids are sorted on the UI thread, rows are created in
	 * the background, and the shared lists and layouts are swapped in on the UI thread.
	 */
	public class ShowTask extends AsyncTask<Void, Void, Void> {
		private Context context;
		private ArrayList<String> idDownloaded = new ArrayList<String>(),
				idWish = new ArrayList<String>(), idOther = new ArrayList<String>();
		private ArrayList<RowAlbum> rowD = new ArrayList<RowAlbum>(),
				rowW = new ArrayList<RowAlbum>(), rowO = new ArrayList<RowAlbum>();

		/**
		 * The rows are built into this task's own lists and handed to the shared row lists on the
		 * UI thread, so a task that starts while another is building touches neither's rows.
		 */
		public ShowTask(Context c) {
			this.context = c;
		}

		/**
		 * Sorts ids by group before the background step. An id with a null group is left out, and
		 * any group other than "downloaded" or "wish" goes to other. The dialog cannot be
		 * cancelled and stays up until onPostExecute.
		 */
		@Override
		public void onPreExecute() {
			String mGroup;
			Log.i("DEBUG", "myDO is " + myDO.toString() + "id idDownload idWish idOther are "+ id+", "
					+ idDownloaded+", "+idWish+", "+idOther);
			for (int i = 0; i < id.size(); i++) {

				if ((mGroup = myDO.getGroup(id.get(i))) != null) {
					if (myDO.getGroup(id.get(i)).equals("downloaded")) {
						idDownloaded.add(id.get(i));
					} else {
						if (myDO.getGroup(id.get(i)).equals("wish")) {
							idWish.add(id.get(i));
						} else
							idOther.add(id.get(i));
					}
				}
			}
			progressDialog.setMessage("Please wait...");
			progressDialog.show();
		}

		/**
		 * Downloaded rows start with statusPlay and all other rows with statusNo; reset later sets
		 * the downloaded rows' text.
		 */
		protected Void doInBackground(Void... params) {
			RowAlbum ao;
			for (int i = 0; i < idDownloaded.size(); i++) {
				ao = new RowAlbum(context, idDownloaded.get(i),
						myDO.getIcon(idDownloaded.get(i)), myDO.getTitle(idDownloaded.get(i)),
						myDO.getSubTitle(idDownloaded.get(i)), myDO.getInfo(idDownloaded.get(i)),
						myDO.getZip(idDownloaded.get(i)), statusPlay,
						myDO.getRate(idDownloaded.get(i)));
				rowD.add(ao);
			}
			for (int i = 0; i < idWish.size(); i++) {
				ao = new RowAlbum(context, idWish.get(i), myDO.getIcon(idWish
						.get(i)), myDO.getTitle(idWish.get(i)), myDO.getSubTitle(idWish.get(i)),
						myDO.getInfo(idWish.get(i)), myDO.getZip(idWish.get(i)), statusNo,
						myDO.getRate(idWish.get(i)));
				rowW.add(ao);
			}
			for (int i = 0; i < idOther.size(); i++) {
				ao = new RowAlbum(context, idOther.get(i), myDO.getIcon(idOther
						.get(i)), myDO.getTitle(idOther.get(i)), 
						myDO.getSubTitle(idOther.get(i)), myDO.getInfo(idOther.get(i)),
						myDO.getZip(idOther.get(i)), statusNo,
						myDO.getRate(idOther.get(i)));
				rowO.add(ao);
			}
			return null;
		}

		/**
		 * The shared lists are replaced before reset lays them out, so the status-button listeners
		 * that reset attaches read these new rows.
		 */
		protected void onPostExecute(Void result) {
			albumRowD.clear();
			albumRowW.clear();
			albumRowO.clear();
			albumRowD.addAll(rowD);
			albumRowW.addAll(rowW);
			albumRowO.addAll(rowO);
			reset(downloadedLayout, albumRowD);
			reset(wishLayout, albumRowW);
			reset(otherLayout, albumRowO);
			progressDialog.cancel();

			// Mark the album currently used by the game as playing
			setStatusPlayForGame(PaintActivity.mNameAlbum);
		}
	}

	/**
	 * Every edit re-runs search on the whole field text, so the sections filter while the user
	 * types.
	 */
	private final TextWatcher mTextEditorWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// this space intentionally left blank
		}

		// A change that leaves no text matches every row, because an empty query is contained in
		// every string.
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String text = s.toString();
			search(text);
		}

		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Matching is case-insensitive and by substring on title, info and subtitle. An empty query
	 * matches every row. All three sections are expanded first.
	 */
	public void search(String q) {
		// Lower-casing the query and each field makes "Bird" match "bird"; trimming makes " bird "
		// behave like "bird".
		q = q.toLowerCase().trim();
		showW = 1;
		showO = 1;
		showD = 1;
		downloadedLayout.setVisibility(View.VISIBLE);
		otherLayout.setVisibility(View.VISIBLE);
		wishLayout.setVisibility(View.VISIBLE);
		downloadedBtn.setBackgroundResource(R.drawable.groupbg);
		otherBtn.setBackgroundResource(R.drawable.groupbg);
		wishBtn.setBackgroundResource(R.drawable.groupbg);
		int i;
		for (i = 0; i < albumRowD.size(); i++) {
			if (albumRowD.get(i).getTitle().toLowerCase().contains(q)
					|| albumRowD.get(i).getInfo().toLowerCase().contains(q)
					|| albumRowD.get(i).getSubTitle().toLowerCase().contains(q))
				albumRowD.get(i).setVisibility(View.VISIBLE);
			else
				albumRowD.get(i).setVisibility(View.GONE);
		}
		for (i = 0; i < albumRowO.size(); i++) {
			if (albumRowO.get(i).getTitle().toLowerCase().contains(q)
					|| albumRowO.get(i).getInfo().toLowerCase().contains(q)
					|| albumRowO.get(i).getSubTitle().toLowerCase().contains(q))
				albumRowO.get(i).setVisibility(View.VISIBLE);
			else
				albumRowO.get(i).setVisibility(View.GONE);
		}
		for (i = 0; i < albumRowW.size(); i++) {
			if (albumRowW.get(i).getTitle().toLowerCase().contains(q)
					|| albumRowW.get(i).getInfo().toLowerCase().contains(q)
					|| albumRowW.get(i).getSubTitle().toLowerCase().contains(q))
				albumRowW.get(i).setVisibility(View.VISIBLE);
			else
				albumRowW.get(i).setVisibility(View.GONE);
		}
	}

	/**
	 * Back closes the database and opens PaintActivity with the selected album; returning true
	 * keeps the default Back handling from also running.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			myDO.close();
			playGame(mResourceSelected);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each row is cleared before the activity finishes; playGame reaches here through its own
	 * finish call.
	 */
	@Override
	public void finish() {
		for (RowAlbum c : albumRowD)
			c.clear();
		for (RowAlbum c : albumRowW)
			c.clear();
		for (RowAlbum c : albumRowO)
			c.clear();

		super.finish();
	}

	/**
	 * The interrupt ends CountDownRunner's loop, which would otherwise keep waking every minute.
	 */
	@Override
	protected void onDestroy() {
		// Ends the countdown, which would otherwise go on holding this activity.
		myThread.interrupt();
		super.onDestroy();
	}

	/**
	 * Shown once on every onCreate.
	 */
	private void showUpdateRecomend() {
		Toast.makeText(
				this,
				"You should update this list by select 'Update' in the context menu",
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Sleeps 60 seconds, then asks the UI thread to check for updates, and repeats until its
	 * thread is interrupted.
	 */
	public class CountDownRunner implements Runnable {
		public void run() {
			// Checks the running thread itself, so a replaced thread stops once interrupted
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Thread.sleep(60000);
					doUpdate();
				} catch (InterruptedException e) {
					// Catching InterruptedException clears the flag, so it is set again here;
					// without this the while test would stay true and the loop would never end.
					Thread.currentThread().interrupt();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Stores today's date in the preferences under "time" as year_month_day, with a four-digit
	 * year and two-digit month and day.
	 */
	public void writePre() {
		SharedPreferences.Editor editor = pre.edit();
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
		String time = sdf.format(cal.getTime());
		editor.putString("time", time);
		editor.commit();
	}

	/**
	 * OK saves the date and, when online, marks the download screen as first-loaded and restarts
	 * from Start; offline it only shows a toast. Cancel saves the date and restarts the countdown.
	 */
	public Dialog updateDialog() {
		Dialog dialogUpdate = new AlertDialog.Builder(this)
				.setTitle("Update")
				.setIcon(R.drawable.update)
				.setMessage("Do you want to update data?")
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						statusAlbum = 0;
						dialog.dismiss();
						writePre();
						if (isOnline() == true) {
							try {
								// A failure to write the configuration is only logged; Start is
								// opened either way.
								FileConfiguationHelper.addConfig(getApplicationContext(), Profile.CONFIGURATION_FILE_NAME, Profile.IS_DOWNLOAD_ACTIVITY_FIRST_LOAD, "true");
							} catch (IOException err) {
								err.printStackTrace();
							}
							final Intent download = new Intent(getApplicationContext(),  Start.class); 
							startActivity(download);
							// Finishing here runs this class's finish, which clears every row
							// first.
							finish();	
						} else
							Toast.makeText(Home.this,
									"Update error. No connection",
									Toast.LENGTH_SHORT).show();
					}

				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The running countdown is replaced rather than reused, so the
								// next check comes a full 60 seconds after Cancel.
								myThread.interrupt();
								writePre();
								dialog.dismiss();
								myThread = new Thread(new CountDownRunner());
								myThread.start();
							}
						}).create();
		return dialogUpdate;
	}

	/**
	 * Called from the countdown thread, so the check is posted to the UI thread, and its
	 * exceptions are printed there instead of ending the loop.
	 */
	public void doUpdate() {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					checkUpdate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Periodic update check is disabled.
	 */
	public void checkUpdate(){
	}

	/* Creates the menu items */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, UPDATE, 0, "Update");
		menu.add(0, EDIT_TOU, 0, "ToU, Privacy");
		menu.add(0, EDIT_COPYRIGHT, 0, "Copyright");
		menu.add(0, EXIT, 0, "Exit");
	

		return true;
	}

	/* Handles item selections */
	public boolean onOptionsItemSelected(MenuItem item) {

		// Exit goes through playGame, which opens PaintActivity and finishes this activity; every
		// item returns false.
		Intent TOUIntent;
		Intent copyrightIntent;
		switch (item.getItemId()) {

		case EDIT_TOU:
			TOUIntent = new Intent(this, TOSActivity.class);
			startActivity(TOUIntent);
			break;
		case EDIT_COPYRIGHT:
			copyrightIntent = new Intent(this, CopyrightActivity.class);
			startActivity(copyrightIntent);
			break;
		case UPDATE:
			updateDialog().show();
			break;
		case EXIT:
			playGame(mResourceSelected);
		}
		return false;
	}

	/**
	 * Counts a network that is still connecting as online; with no active network,
	 * getActiveNetworkInfo gives null and the result is false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * A GetData task is started each time the activity comes back after being stopped.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		new GetData(this, null).execute();
	}

	/**
	 * myDO and progressDialog must exist before the first ShowTask runs, because its onPreExecute
	 * reads both.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_center);
		rootPath = getIntent().getStringExtra("root");
		id = getIntent().getStringArrayListExtra("id");
		searchField = (EditText) findViewById(R.id.search_field);
		searchBtn = (Button) findViewById(R.id.search_btn);
		downloadedBtn = (Button) findViewById(R.id.downloaded_btn);
		otherBtn = (Button) findViewById(R.id.other_btn);
		wishBtn = (Button) findViewById(R.id.wish_btn);
		downloadedLayout = (LinearLayout) findViewById(R.id.list_downloaded);
		otherLayout = (LinearLayout) findViewById(R.id.list_other);
		wishLayout = (LinearLayout) findViewById(R.id.list_wish);
		progressDialog = new ProgressDialog(this);
		// The one progress dialog that every ShowTask shows and cancels.
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		dRight = getResources().getDrawable(R.drawable.iconex_right);
		dBottom = getResources().getDrawable(R.drawable.iconex_bottom);

	    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
		searchField.addTextChangedListener(mTextEditorWatcher);
		// The "GMAVENIS" preferences file that writePre stores the update date in.
		pre = getSharedPreferences("GMAVENIS", Context.MODE_PRIVATE);
		myThread = new Thread(new CountDownRunner());
		// This thread is interrupted in onDestroy; without that it would keep running after the
		// activity is gone.
		myThread.start();

		myDO = new DataOpenHelper(this);
		new ShowTask(this).execute();

		// A tap does nothing while the section is empty; otherwise it flips showD, hides or shows
		// the list, and swaps the background and arrow to match.
		downloadedBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (downloadedLayout.getChildCount() > 0)
					switch (showD) {
					case 0:
						downloadedLayout.setVisibility(View.VISIBLE);
						downloadedBtn.setBackgroundResource(R.drawable.groupbg);
						downloadedBtn.setCompoundDrawablesWithIntrinsicBounds(
								null, null, dBottom, null);
						showD = 1;
						break;
					case 1:
						downloadedLayout.setVisibility(View.GONE);
						downloadedBtn
								.setBackgroundResource(R.drawable.groupbg_on);
						downloadedBtn.setCompoundDrawablesWithIntrinsicBounds(
								null, null, dRight, null);
						showD = 0;
						break;
					}
			}
		});
		// Same toggle as the downloaded button, driven by showW.
		wishBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (wishLayout.getChildCount() > 0)
					switch (showW) {
					case 0:
						wishLayout.setVisibility(View.VISIBLE);
						wishBtn.setBackgroundResource(R.drawable.groupbg);
						wishBtn.setCompoundDrawablesWithIntrinsicBounds(null,
								null, dBottom, null);
						showW = 1;
						break;
					case 1:
						wishLayout.setVisibility(View.GONE);
						wishBtn.setBackgroundResource(R.drawable.groupbg_on);
						wishBtn.setCompoundDrawablesWithIntrinsicBounds(null,
								null, dRight, null);
						showW = 0;
						break;
					}
			}
		});
		// Same toggle as the downloaded button, driven by showO.
		otherBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (otherLayout.getChildCount() > 0)
					switch (showO) {
					case 0:
						otherLayout.setVisibility(View.VISIBLE);
						otherBtn.setBackgroundResource(R.drawable.groupbg);
						otherBtn.setCompoundDrawablesWithIntrinsicBounds(null,
								null, dBottom, null);
						showO = 1;
						break;
					case 1:
						otherLayout.setVisibility(View.GONE);
						otherBtn.setBackgroundResource(R.drawable.groupbg_on);
						otherBtn.setCompoundDrawablesWithIntrinsicBounds(null,
								null, dRight, null);
						showO = 0;
						break;
					}
			}
		});
		// Hides the keyboard and runs the same filter the text watcher runs.
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
				search(searchField.getText().toString().trim());
			}
		});

		// Keyboard only opens once the search field is tapped
		searchField.setInputType(InputType.TYPE_NULL);
		searchField.invalidate();
		// The first tap switches the field to text input and forces the keyboard open.
		searchField.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				 searchField.setInputType(InputType.TYPE_CLASS_TEXT);
				 searchField.invalidate();
				 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				 imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		showUpdateRecomend();
	}

	/**
	 * Lays out one section's rows and wires each row's status button. The listener captures list
	 * and index, so it reads whichever row is at that index when it is clicked. All three section
	 * flags are set back to expanded.
	 */
	public void reset(LinearLayout layout, final ArrayList<RowAlbum> list) {
		showW = 1;
		showO = 1;
		showD = 1;
		layout.setVisibility(View.VISIBLE);
		downloadedBtn.setBackgroundResource(R.drawable.groupbg);
		otherBtn.setBackgroundResource(R.drawable.groupbg);
		wishBtn.setBackgroundResource(R.drawable.groupbg);
		layout.removeAllViews();
		if (list.size() > 0)
			for (int i = 0; i < list.size(); i++) {
				final int index = i;
				layout.addView(list.get(index));
				// Checking identity with == tells which section this list is. Downloaded rows get
				// their Play text and status, and the others get an empty bar.
				if (list == albumRowD) {
					list.get(index).setTextBar("Downloaded - Press play button",
							Color.BLACK, 100);
					list.get(index).setStatus(statusPlay);
				} else {
					list.get(index).bar.setProgress(0);
				}
				list.get(index).statusbtn
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Dialog otherDialog, wishDialog;
								// The row's current status picks the action: statusNo offers a
								// download, statusPause stops playing, and statusPlay starts
								// playing.
								int t = list.get(index).getStatus();
								switch (t) {
								case statusNo:
									// An "other" row can be downloaded or moved to the wish list;
									// a wish row can only be downloaded.
									if (list == albumRowO) {
										otherDialog = new AlertDialog.Builder(
												Home.this)
												.setTitle("Action")
												.setIcon(statusNo)
												.setMessage(
														"Do you want to download or move to wish list?")
												.setPositiveButton(
														"Download",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int whichButton) {
																dialog.dismiss();
																// Connectivity is checked at the moment of the tap,
																// not when the dialog opened.
																if (isOnline()) {
																	albumRowO
																			.get(index)
																			.setTextBar(
																					"Preparing...",
																					Color.WHITE,
																					0);
																	new ProcessZip(
																			Home.this,
																			albumRowO
																					.get(index),
																			list.get(index)
																					.getID(),
																			"other")
																			.execute();
																} else
																	Toast.makeText(
																			Home.this,
																			"Failed. No connection",
																			Toast.LENGTH_SHORT)
																			.show();
															}

														})
												.setNeutralButton(
														"Move",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int whichButton) {
																dialog.dismiss();
																// A move changes only the icon path and the group;
																// nothing is downloaded.
																new MoveFile(
																		list.get(
																				index)
																				.getID(),
																		"other",
																		"wish")
																		.execute();
															}

														})
												.setNegativeButton(
														"Cancel",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int whichButton) {
																dialog.dismiss();
															}
														}).create();
										otherDialog.show();
									}
									if (list == albumRowW) {
										wishDialog = new AlertDialog.Builder(
												Home.this)
												.setTitle("Action")
												.setIcon(statusNo)
												.setMessage(
														"Do you want to download?")
												.setCancelable(false)
												.setPositiveButton(
														"OK",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int whichButton) {
																dialog.dismiss();
																if (isOnline()) {
																	albumRowW
																			.get(index)
																			.setTextBar(
																					"Preparing...",
																					Color.WHITE,
																					0);
																	new ProcessZip(
																			Home.this,
																			albumRowW
																					.get(index),
																			list.get(index)
																					.getID(),
																			"wish")
																			.execute();
																} else
																	Toast.makeText(
																			Home.this,
																			"Failed. No connection",
																			Toast.LENGTH_SHORT)
																			.show();
															}

														})
												.setNegativeButton(
														"Cancel",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int whichButton) {
																dialog.dismiss();
															}
														}).create();
										wishDialog.show();
									}
									break;
								// Tapping the playing album deselects it, so Back or Exit then
								// opens the default resource.
								case statusPause:
									list.get(index).setStatus(statusPlay);
									list.get(index).setTextBar(
											"Downloaded - Press play button",
											Color.BLACK, 100);
									mResourceSelected = "Default";
									break;
								// Every row in the section goes back to Play, then only this row
								// shows Playing, becomes the selection, and is launched at once.
								case statusPlay:
									for (int i = 0; i < list.size(); i++) {
										list.get(i).setStatus(statusPlay);
										list.get(i)
												.setTextBar(
														"Downloaded - Press play button",
														Color.BLACK, 100);
									}
									list.get(index).setStatus(statusPause);
									list.get(index).setTextBar("Playing...",
											Color.BLACK, 100);
									mResourceSelected = list.get(index)
											.getID();
									playGame(list.get(index).getID());
									break;
								}
							}
						});
			}
	}

	/**
	 * With "Default", PaintActivity gets dirSrc "Default". Otherwise it gets the album id and a
	 * randomly picked image, or "Default" when the album folder has no usable image; this activity
	 * then finishes.
	 */
	protected void playGame(String mId) {
		Intent mintent = new Intent(this, PaintActivity.class);

		if (!mId.equals("Default")) {
			// Clear cache
			mTempListName.clear();
			String mImgSrc = randomLoadResIdDownload(mId);

			if (!mImgSrc.equals("Default")) {
				mintent.putExtra("dirSrc", mId);
				mintent.putExtra("imgSrc", mImgSrc);
			} else {
				mintent.putExtra("dirSrc", "Default");
			}
		} else {
			mintent.putExtra("dirSrc", mId);
		}
		startActivity(mintent);
		finish();
	}

	/**
	 * Uses external storage when checkSdCard reports it, otherwise the app's data folder. For
	 * example, a folder holding icon.png, thumb_a.png, a.png and b.png yields a.png or b.png, each
	 * with equal chance; a missing folder, an empty one, or one with no usable file gives
	 * "Default".
	 */
	private String randomLoadResIdDownload(String mNameAlbum) {
		// Init
		boolean isExistPath = false;

		String mPath = ListAlbumActivity.checkSdCard() ? (Environment
				.getExternalStorageDirectory()
				+ getString(R.string.dir)
				+ "/downloaded/" + mNameAlbum)
				: ("/data/data/" + getPackageName() + getString(R.string.dir)
						+ "/downloaded/" + mNameAlbum);
		File mFile = new File(mPath);
		isExistPath = mFile.exists();
		if (isExistPath) {
			String nameFile;
			String[] mListNameFile = mFile.list();
			int size = mListNameFile.length;

			if (size != 0) {

				for (int i = 0; i < size; i++) {
					nameFile = mListNameFile[i];
					if (!nameFile.startsWith("thumb_")) {
						mTempListName.add(nameFile);
					}
				}
				if (mTempListName.contains("icon.png"))
					mTempListName.remove("icon.png");
				if (mTempListName.isEmpty())
					return "Default";
				int mIndexImgSelected = mRandom.nextInt(mTempListName.size());
				return mTempListName.get(mIndexImgSelected);
			}
			return "Default";
		} else {
			Toast.makeText(this, "File not found! Default resource is loaded.",
					Toast.LENGTH_SHORT).show();
			return "Default";
		}
	}

	/**
	 * Marks the matching downloaded row as playing, records its id in mResourceSelected, and sets
	 * every other downloaded row to Play; nothing changes when there are no downloaded rows or the
	 * id is "Default".
	 */
	protected void setStatusPlayForGame(String id) {
		int size = albumRowD.size();
		if ((size != 0) && !id.equals("Default")) {
			for (int i = 0; i < size; i++) {
				RowAlbum mRowAlbum = albumRowD.get(i);
				String idRowAlbum = mRowAlbum.getID();
				if (idRowAlbum.equals(id)) {
					mResourceSelected = idRowAlbum;
					mRowAlbum.setStatus(statusPause);
					mRowAlbum.setTextBar("Playing...", Color.BLACK, 100);
				} else {
					mRowAlbum.setStatus(statusPlay);
					mRowAlbum.setTextBar("Downloaded - Press play button",
							Color.BLACK, 100);
				}
			}
		}
	}

	/**
	 * Returns true only when every entry inside the album folder was extracted.
	 */
	public boolean unzip(String src) {
		// Extracts next to the zip into a folder named like it without ".zip"; for example,
		// "…/downloaded/bird.zip" goes into "…/downloaded/bird".
		ZipFile zipFile = null;
		BufferedOutputStream out = null;
		try {
			ZipEntry ze = null;
			int BUFFER = 8096;
			String des = src.replace(".zip", "");

			File temp = new File(des);
			temp.mkdirs();

			zipFile = new ZipFile(src);
			Enumeration zipEntry = zipFile.entries();
			while (zipEntry.hasMoreElements()) {
				ze = (ZipEntry) zipEntry.nextElement();
				String zipEntryName = ze.getName();
				// An entry whose path would resolve outside des, such as "../x.png", is skipped
				// without failing the unzip.
				if (!isInsideFolder(temp, new File(des, zipEntryName))) {
					continue;
				}
				// A directory entry, such as "pics/", is made as a folder, not written as a file.
				if (ze.isDirectory()) {
					new File(des, zipEntryName).mkdirs();
					continue;
				}
				// Parent folders are made one level at a time; for "a/b/c.png" there are three
				// tokens, so des/a and then des/a/b are created before the file is written.
				StringTokenizer st = new StringTokenizer(zipEntryName, "/");
				String pathPre = des + "/";
				int num = st.countTokens();
				for (int i = 0; i < num - 1; i++) {
					try {
						String temp1 = st.nextToken();
						pathPre = pathPre + temp1;
						File temp2 = new File(pathPre);
						temp2.mkdir();
						pathPre = pathPre + "/";
					} catch (Exception e) {
					}
				}
				System.err.println("Extracting file: " + ze.getName());

				out = new BufferedOutputStream(
						new FileOutputStream(des + "/" + ze.getName()), BUFFER);
				BufferedInputStream in = new BufferedInputStream(
						zipFile.getInputStream(ze), BUFFER);

				byte[] buffer = new byte[20480];
				int len;

				// read gives -1 at the end of the entry, which ends the loop.
				while ((len = in.read(buffer)) >= 0) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.close();
			}
			// Reached only after every entry has been handled; any exception returns false, which
			// makes ProcessUnZip call failed.
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			// Closing the zip file closes the entry streams still open.
			GetData.close(out);
			GetData.close(zipFile);
		}
	}

	/**
	 * After a failed download or unzip the album stays where it was: the zip, which would mark it
	 * downloaded, is removed and the lists are rebuilt.
	 */
	private void failed(String zip) {
		// Runs on the UI thread from an onPostExecute. The album's group in the database is left
		// unchanged.
		new File(zip).delete();
		Toast.makeText(this, "Download failed", Toast.LENGTH_SHORT).show();
		new ShowTask(this).execute();
	}

	/**
	 * Canonical paths resolve ".." and links before comparing. The trailing separator stops a
	 * sibling such as "…/bird2/x" from matching a base of "…/bird".
	 */
	private static boolean isInsideFolder(File base, File target)
			throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}
}
