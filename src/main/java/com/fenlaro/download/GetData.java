/*
 * Builds the game catalogue shown by Home, from a catalogue XML and one icon per game. The
 * constructor picks the URL and reads the isFirstTime flag. doInBackground then sets rootPath,
 * lists the files already kept there and calls download, which reads the XML from the server or
 * from the copy saved earlier and parses each game into the parallel lists. onPostExecute starts
 * WriteIcon, which calls writeImage for every index to store an ALBUM row and the icon file. It
 * then closes openhelper, starts Home and finishes the activity, so the context must be an
 * Activity.
 */
package com.fenlaro.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.fenlaro.adcenter.R;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GetData extends AsyncTask<Void, Void, Void> {
	/**
	 * Created only when mes is non-null; WriteIcon checks mes again before cancelling it.
	 */
	ProgressDialog progressDialog;
	String mes;
	/**
	 * id through rates are parallel: one game's values are appended in the same loop pass, so
	 * index i names the same game in each list, and writeImage reads them by that index.
	 */
	ArrayList<String> id = new ArrayList<String>();
	ArrayList<String> iconLinks = new ArrayList<String>();
	ArrayList<String> zipLinks = new ArrayList<String>();
	ArrayList<String> titles = new ArrayList<String>();
	ArrayList<String> subtitles = new ArrayList<String>();
	ArrayList<String> infos = new ArrayList<String>();
	ArrayList<String> rates = new ArrayList<String>();
	int time = 0;
	/**
	 * filesD holds .zip paths found under downloaded/, filesW and filesO hold .png paths under
	 * wish/ and other/; doInBackground fills them before download and writeImage matches against
	 * them.
	 */
	ArrayList<String> filesD = new ArrayList<String>();
	ArrayList<String> filesW = new ArrayList<String>();
	ArrayList<String> filesO = new ArrayList<String>();
	String url;
	String dir;
	SharedPreferences pre;
	DataOpenHelper openhelper;
	/**
	 * Catalogue text decoded as UTF-8; it stays null when neither the server nor the saved copy
	 * could be read, which stops parsing.
	 */
	String myString;
	// Path to media storage
	String extPath;
	String intPath;
	/**
	 * rootPath is extPath when external storage is mounted, otherwise intPath; every file this
	 * class reads or writes lives under it.
	 */
	String rootPath;

	/**
	 * c must be an Activity, since showToast and WriteIcon cast it; s is the progress message, or
	 * null for no dialog.
	 */
	public GetData(Context c, String s) {
		this.context = c;
		mes = s;
		String isFirstUpdate = null;
		try {
			isFirstUpdate = FileConfiguationHelper.readConfig(context, Profile.CONFIGURATION_FILE_NAME,
					"isfirstUpdate");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// With no isfirstUpdate value read (also when reading threw), the run uses urllimited and
		// stores "false", so every later run uses url.
		if (isFirstUpdate == null) {
			url = context.getString(R.string.urllimited);
			try {
				FileConfiguationHelper.addConfig(context, Profile.CONFIGURATION_FILE_NAME, "isfirstUpdate", "false");
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			url = context.getString(R.string.url);
		}
		Log.i("DEBUG", "URL=" + url);

		dir = context.getString(R.string.dir);
		pre = context.getSharedPreferences("colorme", Context.MODE_PRIVATE);
		// If cannot download content, get icon of downloaded image
		String isFirstLoad = null;
		try {
			isFirstLoad = FileConfiguationHelper.readConfig(context, Profile.CONFIGURATION_FILE_NAME, Profile.IS_DOWNLOAD_ACTIVITY_FIRST_LOAD);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// isFirstTime stays true unless a value was read; parseBoolean gives true only for "true"
		// in any case, so a stored "false" makes download use the saved copy and writeImage do
		// nothing.
		if (isFirstLoad != null) {
			try {
				isFirstTime = Boolean.parseBoolean(isFirstLoad);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPreExecute() {
		if (mes != null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(mes);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			openhelper = new DataOpenHelper(context);

			// Setup local path in external or internal
			extPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/" + dir;
			intPath = "/data/data/" + context.getPackageName() + "/" + dir;
			if (hasSDcard()) {
				rootPath = extPath;
			} else {
				rootPath = intPath;
			}

			// Create local folder for content
			if (!(new File(rootPath + "/downloaded/")).exists()) {
				(new File(rootPath + "/downloaded/")).mkdirs();
			}
			// The three folders are made before they are listed below and before writeImage writes
			// icons into them.
			if (!(new File(rootPath + "/wish/")).exists()) {
				(new File(rootPath + "/wish/")).mkdirs();
			}
			if (!(new File(rootPath + "/other/")).exists()) {
				(new File(rootPath + "/other/")).mkdirs();
			}
			// Taken before download, so these lists reflect the files present when this run
			// started.
			filesD = getZip(rootPath + "/downloaded/");
			filesW = getDir(rootPath + "/wish/");
			filesO = getDir(rootPath + "/other/");
			download();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs after download has filled the lists, so WriteIcon sees the whole parsed catalogue.
		new WriteIcon(context).execute();
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A network that is still connecting also counts as online.
		return (netInfo != null && netInfo.isConnectedOrConnecting());
	}
	
	private boolean isFirstTime = true;
	public void download() throws UnsupportedEncodingException {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL myURL = new URL(url);
			// The last URL segment names the local copy, e.g. ".../list.xml" gives
			// rootPath/list.xml, used both to save and to read back offline.
			String temp[] = url.split("/");
			String name = temp[temp.length - 1];
			URLConnection conn = myURL.openConnection();
			
			// openConnection does not contact the server by itself; only getInputStream in the
			// online branch does.
			if (isOnline() && isFirstTime) {
				is = conn.getInputStream();
			} else {
				File fileIn = new File(rootPath + "/" + name);
				is = new BufferedInputStream(new FileInputStream(fileIn));
			}
			BufferedInputStream bis = new BufferedInputStream(is);
			// The buffer starts at 50 bytes and grows as each byte is appended.
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			// The input is read to the end before this truncates the file, so rewriting the same
			// file it was read from still keeps its contents.
			fos = new FileOutputStream(rootPath + "/" + name);
			fos.write(baf.toByteArray());
			fos.close();
			is.close();
			bis.close();
			myString = new String(baf.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			showToast("Memory full");
		} finally {
			// Streams closed above are closed again here; close skips null, covering a failure
			// before a stream was opened.
			close(fos);
			close(is);
		}
		// Neither the server nor a kept copy gave a catalogue: say so rather than show an empty list.
		if (myString == null) {
			showToast("Failed. No connection");
			return;
		}

		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			InputSource source = new InputSource();
			source.setCharacterStream(new StringReader(myString));

			Document doc = db.parse(source);
			// An exception on any game, such as a missing id attribute, stops the loop; entries
			// already appended for earlier games stay.
			NodeList nodes = doc.getElementsByTagName("game");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				id.add(nodes.item(i).getAttributes().getNamedItem("id")
						.getNodeValue());
				NodeList iconNode = element.getElementsByTagName("icon");
				Element iconEle = (Element) iconNode.item(0);
				String iconLink = getCharacterDataFromElement(iconEle);
				iconLinks.add(iconLink.trim());
				Element zipEle = (Element) element.getElementsByTagName(
						"datafile").item(0);
				zipLinks.add(getCharacterDataFromElement(zipEle).trim());
				NodeList titleNode = element.getElementsByTagName("title");
				Element titleEle = (Element) titleNode.item(0);
				titles.add(getCharacterDataFromElement(titleEle).trim());
				NodeList subtitleNode = element.getElementsByTagName("subtitle");
				Element subtitleEle = (Element) subtitleNode.item(0);
				subtitles.add(getCharacterDataFromElement(subtitleEle).trim());
				NodeList infoNode = element
						.getElementsByTagName("detailintro");
				Element infoEle = (Element) infoNode.item(0);
				infos.add(getCharacterDataFromElement(infoEle).trim());
				NodeList rateNode = element.getElementsByTagName("rate");
				Element rateEle = (Element) rateNode.item(0);
				rates.add(getCharacterDataFromElement(rateEle).trim());
			}
		} catch (Exception e) {
			Log.i("DEBUG", "Parser error");
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			showToast("Memory full");
			e.printStackTrace();
		}
	}

	/** Shows a toast from the background work, on the UI thread that a toast needs. */
	private void showToast(final String text) {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Closes a stream that may not have been opened, reporting but not throwing a failure. */
	static void close(Closeable stream) {
		try {
			if (stream != null)
				stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first child counts: "<title>Foo</title>" gives "Foo", a CDATA section also works,
	 * but "<title><b>x</b></title>" gives "".
	 */
	public static String getCharacterDataFromElement(Element e) {
		try {
			Node child = e.getFirstChild();
			if (child instanceof CharacterData) {
				CharacterData cd = (CharacterData) child;
				return cd.getData();
			}
		} catch (DOMException ex) {
			ex.printStackTrace();
		}
		return "";
	}

	public boolean hasSDcard() {
		return Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Keeps only .png paths, each built from addr plus the file name; a missing folder gives an
	 * empty list.
	 */
	public ArrayList<String> getDir(String addr) {
		File f = new File(addr);
		ArrayList<String> list = new ArrayList<String>();
		if (f.exists()) {
			File[] files = f.listFiles();
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (file.getPath().endsWith(".png"))
					list.add(file.getPath());
			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * Same scan as getDir, but keeps only .zip paths.
	 */
	public ArrayList<String> getZip(String addr) {
		File f = new File(addr);
		ArrayList<String> list = new ArrayList<String>();
		if (f.exists()) {
			File[] files = f.listFiles();
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (file.getPath().endsWith(".zip"))
					list.add(file.getPath());
			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * Stores the current date formatted year_month_day with zero padding under "time"; commit
	 * writes it before returning.
	 */
	public void writePre() {
		SharedPreferences.Editor editor = pre.edit();
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
		String time = sdf.format(cal.getTime());
		editor.putString("time", time);
		editor.commit();
	}

	public void writeImage(int i) {
		// Offline, or on a run after a successful pass, nothing is stored or fetched for this
		// game.
		if (isOnline() && isFirstTime) {
			try {
				URL aURL = new URL(iconLinks.get(i));
				String temp[] = iconLinks.get(i).split("/");
				String namefile = temp[temp.length - 1];
				// The zip file name is matched against downloaded/, while the icon file name is
				// matched against wish/.
				String temp1[] = zipLinks.get(i).split("/");
				String namefile1 = temp1[temp1.length - 1];
				String path = "";
				String field[] = {
						"id",
						"title",
						"subtitle",
						"info",
						"zip",
						"icon",
						"rate",
						"groupa"
				};
				for (int j = 0; j < filesD.size(); j++) {
					if (filesD.get(j).contains(namefile1)) {
						// The row's icon path uses the icon file name, though the match was on the
						// zip name.
						path = rootPath + "/downloaded/" + namefile;
						String name[] = { id.get(i), titles.get(i),
								subtitles.get(i), infos.get(i), zipLinks.get(i), path,
								rates.get(i), "downloaded" };
						openhelper.addMultiField("ALBUM", field, name);
						break;
					}
				}

				// This loop runs even after a downloaded match, so a game found in both places
				// gets two rows and path ends under wish/.
				for (int j = 0; j < filesW.size(); j++) {
					if (filesW.get(j).contains(namefile)) {
						path = rootPath + "/wish/" + namefile;
						String name[] = { id.get(i), titles.get(i),
								subtitles.get(i), infos.get(i), zipLinks.get(i), path,
								rates.get(i), "wish" };
						openhelper.addMultiField("ALBUM", field, name);
						break;
					}
				}
				// path is still empty only when neither folder matched, so the game is filed as
				// other.
				if (path.equals("")) {
					path = rootPath + "/other/" + namefile;
					String name[] = { id.get(i), titles.get(i),
							subtitles.get(i), infos.get(i), zipLinks.get(i), path,
							rates.get(i), "other" };
					openhelper.addMultiField("ALBUM", field, name);
				}

				URLConnection conn = aURL.openConnection();
				// The cast requires an http or https icon link.
				HttpURLConnection httpConn = (HttpURLConnection) conn;
				httpConn.setRequestMethod("GET");
				httpConn.connect();

				// Any other response saves no icon yet still falls through to set the flag to
				// "false".
				if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = httpConn.getInputStream();
					OutputStream stream = null;
					try {
						BufferedInputStream bis = new BufferedInputStream(is);
						Bitmap bm = BitmapFactory.decodeStream(bis);
						// Data that is no image is a failed download, like a network error.
						if (bm == null)
							throw new IOException("No image at " + iconLinks.get(i));
						stream = new FileOutputStream(path);
						// The icon is decoded and written again as PNG at the row's path, whatever
						// format the server sent.
						bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
						stream.flush();
						stream.close();
						bis.close();
						is.close();
					} finally {
						close(stream);
						close(is);
					}
				}
				
				try {
					// Set after every game: once stored as "false", the next constructor sets
					// isFirstTime false and later runs read the saved catalogue.
					FileConfiguationHelper.addConfig(context, Profile.CONFIGURATION_FILE_NAME, Profile.IS_DOWNLOAD_ACTIVITY_FIRST_LOAD, "false");
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				try {
					// A failed game stores "true" so the next run fetches again; because this runs
					// per game, the last game's outcome is the one kept.
					FileConfiguationHelper.addConfig(context, Profile.CONFIGURATION_FILE_NAME, Profile.IS_DOWNLOAD_ACTIVITY_FIRST_LOAD, "true");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} catch (OutOfMemoryError e) {
				try {
					FileConfiguationHelper.addConfig(context, Profile.CONFIGURATION_FILE_NAME, Profile.IS_DOWNLOAD_ACTIVITY_FIRST_LOAD, "true");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				showToast("Memory full");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private Context context;

	/**
	 * Inner class, so it reads the outer lists, openhelper, rootPath and mes directly.
	 */
	public class WriteIcon extends AsyncTask<Void, Void, Void> {
		private Context context;

		public WriteIcon(Context s) {
			context = s;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Icons are handled one at a time in catalogue order.
			for (int i = 0; i < iconLinks.size(); i++) {
				writeImage(i);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mes != null) {

				progressDialog.cancel();
			}
			// openhelper is closed only here, after every writeImage call is done.
			openhelper.close();
			Intent intent = new Intent(context, Home.class);
			// Home receives the root folder and the ids list in catalogue order.
			intent.putExtra("root", rootPath);
			intent.putStringArrayListExtra("id", id);
			context.startActivity(intent);
			((Activity) context).finish();
		}
	}
}
