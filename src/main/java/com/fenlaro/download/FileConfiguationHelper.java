/*
 * Keeps simple key/value settings in a text file, one entry per line written as key=value|.
 * getFile resolves the file inside a .Colorme/Config folder, creating the folder and an empty file
 * if they are missing. readConfig scans the lines for one key, and readFileContent loads every
 * line that contains '='. addConfig rewrites the whole file with that entry replaced or appended.
 * Each call reopens the file, so no state is kept between calls.
 */
package com.fenlaro.download;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.fenlaro.moregame.Utility.Common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileConfiguationHelper {
	private static final boolean DEBUG = false;
	private static final String CONFIG_ENTRY_SPLITTER = "|";

	/**
	 * Add or modify config, store in file name Varname=Value
	 * 
	 * @param context
	 * @param pFileName
	 * @param pKeyName
	 * @param pValue
	 * @return false
	 * @throws IOException
	 */
	public static boolean addConfig(Context context, String pFileName, String pKeyName, String pValue) throws IOException {
		// returnvalue is never reassigned, so addConfig returns false in every case.
		boolean returnvalue = false;
		
		// A non-null result means some line starts with key=, which the replace branch below
		// relies on to locate it.
		String oldConfigValue = readConfig(context, pFileName,pKeyName);
		if (oldConfigValue != null) {
			// Replace the existing entry
			StringBuilder builder;
			String fileContent = readFileContent(context, pFileName);
			builder = new StringBuilder(fileContent);

			// Tim key moi, thay the value cu: the entry is the line that starts with "key=", so
			// "mylevel=3|" is not taken for "level".
			int keyStart = ("\n" + fileContent).indexOf("\n" + pKeyName + "=");
			// The search string has one extra leading character, so the index of the matching
			// newline equals the key's index in fileContent. For a=1|\nlevel=3|\n, keyStart is 5
			// and the first | after it is at 12, so oldKey is level=3|.
			String oldKey = builder.substring(keyStart, fileContent.indexOf(CONFIG_ENTRY_SPLITTER, keyStart) + CONFIG_ENTRY_SPLITTER.length());

			// That "key=" through its closing "|" is replaced, so "level=3|" becomes "level=4|" and
			// the line break after it stays.
			String newKey = new StringBuilder().append(pKeyName).append("=").append(pValue).append(CONFIG_ENTRY_SPLITTER).toString();

			// Only that span is swapped, so the other lines keep their text and order.
			fileContent = builder.replace(keyStart, keyStart + oldKey.length(), newKey).toString();
			writeFileContent(context, pFileName, fileContent);
		} else {
			Log.i("DEBUG", "File chua ton tai hoac chua co key nhu dang tim kiem");
			String fileContent = readFileContent(context, pFileName);
			// A missing key is appended as a new last line; readFileContent has already created
			// the file if needed and dropped lines without '='.
			fileContent += pKeyName + "=" + pValue	+ CONFIG_ENTRY_SPLITTER + "\n";
			writeFileContent(context, pFileName, fileContent);
		}

		return returnvalue;
	}

	private static File getFile(Context context, String pFileName) throws IOException {
		File file, file2;
		String rootPath;
		String intPath, dir;
		dir = ("/.Colorme/Config/");
		rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + dir;
		intPath = "/data/data/" + context.getPackageName() + "/" + dir;

		// Both branches choose intPath, so the file always lives under
		// /data/data/<package>/.Colorme/Config/, with or without an SD card.
		if (Common.hasSDcard()) {
			rootPath = intPath;
		} else {
			rootPath = intPath;
		}
		
		file = new File(rootPath);
		if (file.exists() == false) {
			// mkdir creates only one level, so the parent .Colorme is made before Config.
			file.getParentFile().mkdir();
			file.mkdir();
		}

		rootPath += pFileName;
		file2 = new File(rootPath);
		if (file2.exists() == false) {
			file2.createNewFile();
		}

		return file2;
	}

	private static boolean writeFileContent(Context context, String pFileName, String pContent) throws IOException {
		boolean methodresult = false;
		OutputStreamWriter osw = null;
		File file = getFile(context, pFileName);

		// Create output stream
		if (file.exists() == false) {
			file.getParentFile().mkdir();
			file.createNewFile();
		} else {
			try {
				// The old file is deleted and recreated, so the write starts from an empty file.
				file.delete();
				file.createNewFile();
			} catch (Exception ex) {
				ex.printStackTrace();
			} catch (Error er) {
				er.printStackTrace();
			}
		}
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			osw = new OutputStreamWriter(bos);
			osw.write(pContent);
			osw.flush();
			// Set to true only after the content has been flushed; addConfig ignores this result.
			methodresult = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (osw != null) {
					osw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return methodresult;
	}

	private static String readFileContent(Context context, String pFileName) throws IOException {
		File file = getFile(context, pFileName);
		if (file.exists() == false) {
			file.getParentFile().mkdir();
			file.createNewFile();
		}
		InputStream in = null;
		StringBuilder allContent = new StringBuilder();

		try {
			in = new BufferedInputStream(new FileInputStream(file));
			BufferedReader r = new BufferedReader(new InputStreamReader(in));
			String line;
			int totalEntry = 0;
			while ((line = r.readLine()) != null) {
				// Lines without '=' are skipped, so blank or malformed lines disappear the next
				// time addConfig rewrites the file.
				if (line.contains("=")) {
					allContent.append(line);
					allContent.append(("\n"));
					totalEntry ++;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return allContent.toString();
	}

	/**
	 * Read content for a key at a file, return string or null
	 * 
	 * @param context
	 * @param pFileName
	 * @param pKeyName
	 * @return
	 */
	public static String readConfig(Context context, String pFileName, String pKeyName) throws IOException {
		
		InputStream ins = null;
		File file = getFile(context, pFileName);
		
		if (file.exists() == false) {
			file.getParentFile().mkdir();
			file.createNewFile();
		}
		
		String value = null;
		
		try {
			ins = new BufferedInputStream(new FileInputStream(file));
			BufferedReader br = new BufferedReader(new InputStreamReader(ins));
			String line;
			
			while ((line = br.readLine()) != null) {
				// Matching key= at the start of the line keeps level from matching mylevel=3|.
				if (line.startsWith(pKeyName + "=")) {
					// Takes the text after the first '=' and drops the trailing |, so level=4|
					// yields 4.
					value = line.substring(line.indexOf("=") + 1, line.length() - CONFIG_ENTRY_SPLITTER.length());
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (ins != null) {
				ins.close();
			}
		}
		
		// Null when no line matches, which includes the empty file that getFile has just created.
		return value;
	}
}
