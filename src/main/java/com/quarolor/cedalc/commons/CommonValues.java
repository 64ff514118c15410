/*
 * Holds app-wide mutable static state and helpers. falContents stores the loaded set's contents,
 * and the get methods flatten its sentences and questions into new lists, optionally filtered by
 * passage id. Other helpers copy zip entries and streams into fixed cache files, check
 * connectivity, fetch the server date into the static serverdate, and show an exit dialog. All
 * fields are static, so every screen reads and writes the same values.
 */
package com.quarolor.cedalc.commons;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.quarolor.cedalc.CedaModels.Content;
import com.quarolor.cedalc.CedaModels.Question;
import com.quarolor.cedalc.CedaModels.Sentence;
import com.quarolor.cedalc.MainActivity;
import com.quarolor.cedalc.R;
import com.quarolor.cedalc.holder.Study;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The Class CommonValues.
 */
public class CommonValues {

	/**
	 * Read by AdapterSentenceList; when false, rows hidden by the test index are drawn visible
	 * again.
	 */
	public static boolean SAVE_ENABLE = true;
	public static String USERNAME = "";
	public static String serverdate;
	public static String Navigation[] = { "", "", "", "", "" };
	public static int UID = 1;

	public static Study study = null;

	/**
	 * The source for the get methods below; they build new lists each call but share the Sentence
	 * and Question objects.
	 */
	public static ArrayList<Content> falContents = new ArrayList<Content>();

	/**
	 * @return the sentences of set.
	 */
	public static ArrayList<Sentence> getSentences() {
		ArrayList<Sentence> list = new ArrayList<Sentence>();
		for(Content content: falContents){
			list.addAll(content.getFalSentences());
		}
		return list;
	}

	/**
	 * @return the questions of set.
	 */
	public static ArrayList<Question> getQuestions() {
		ArrayList<Question> list = new ArrayList<Question>();
		for(Content content: falContents){
			list.addAll(content.getFalQuestions());
		}
		return list;
	}

	public static ArrayList<Question> getWAQQuestions(
			ArrayList<Integer> falPasages) {
		ArrayList<Question> list = new ArrayList<Question>();
		for (int k = 0; k < falContents.size(); k++) {
			for (int j = 0; j < falPasages.size(); j++) {
				// Output follows the order of falContents, not falPasages; a passage id listed
				// twice in falPasages adds that content's questions twice.
				if(falPasages.get(j) == falContents.get(k).getFiPassageId()){
					list.addAll(falContents.get(k).getFalQuestions());
				}
			}
		}
		return list;
	}

	public static ArrayList<Sentence> getWAQSentenceQuestions(
			ArrayList<Integer> falPasages) {
		ArrayList<Sentence> list = new ArrayList<Sentence>();
		for (int k = 0; k < falContents.size(); k++) {
			for (int j = 0; j < falPasages.size(); j++) {
				if(falPasages.get(j) == falContents.get(k).getFiPassageId()){
					list.addAll(falContents.get(k).getFalSentences());
				}
			}
		}
		return list;
	}

	/**
	 * Converts the inputStream into String and returns it.
	 * 
	 * @param is
	 *            the inputStream.
	 * @return The converted String.
	 */
	public static String convertStreamToString(InputStream is) {

		// Uses the platform default charset and appends "\n" after every line, including the last,
		// so callers may need to trim. A read error returns what was read so far, and the stream
		// is not closed here.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Gets the file from zip attaching password to it if any.
	 * 
	 * @param file
	 *            the zip file.
	 * @param fileName
	 *            the fileName
	 * @return InputStream the inputstream of the file.
	 */
	public static InputStream getFileInputStream(File file, String fileName) {
		// Returns null when the entry is missing or on any zip error; an encrypted archive gets a
		// fixed password before the entry is opened.
		InputStream inputStream = null;
		ZipFile zipFile;
		try {
			zipFile = new ZipFile(file);
			if (zipFile.isEncrypted()) {
				zipFile.setPassword("ZIP_PASSWORD_PLACEHOLDER");
			}

			FileHeader fileHeader = zipFile.getFileHeader(fileName);
			if (fileHeader != null) {
				inputStream = zipFile.getInputStream(fileHeader);
			}
		} catch (Exception e) {
			if (Constants.DEBUG) {
				Log.d("LC_APP", "Error: " + e);
			}
			e.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * Saves the inputstream to cache directory.
	 * 
	 * @param context
	 *            the context.
	 * @param is
	 *            the inputstream of the file.
	 */
	public static void streamImageToCache(Context context, InputStream is) {
		try {
			// create a file to write image data
			File f = new File(context.getCacheDir(), "gccollect911.jpg");
			if (f.exists()) {
				f.delete();
			}
			f.createNewFile();
			OutputStream os = new FileOutputStream(f);
			int read;
			byte[] buffer = new byte[1024];
			try {
				while ((read = is.read(buffer)) > 0) {
					os.write(buffer, 0, read);
				}
			} finally {
				os.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the inputstream to cache directory.
	 * 
	 * @param context
	 *            the context.
	 * @param is
	 *            the inputstream of the file.
	 */
	public static void streamToCache(Context context, InputStream is) {
		try {
			// create a file to write audio data
			File f = new File(context.getCacheDir(), "gccollect911.mp3");
			if (f.exists()) {
				f.delete();
			}
			f.createNewFile();
			OutputStream os = new FileOutputStream(f);
			int read;
			byte[] buffer = new byte[1024];
			try {
				while ((read = is.read(buffer)) > 0) {
					os.write(buffer, 0, read);
				}
			} finally {
				os.close();
			}
			System.gc();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Deletes the desired zip file.
	 * 
	 * @param setName
	 *            the fileName
	 */
	public static void deleteSetZipFile(String setName) {
		try {
			// Takes a full path; a missing file is not an error, since delete just returns false.
			new File(setName).delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the installed versionCode, or -1 if the package info cannot be read.
	 */
	public static int getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Success means only that connect() did not throw an IOException within the 10-second connect
	 * timeout; the response code is never checked. Without a connected network it returns false
	 * before trying.
	 */
	public static boolean ping(Context context, String url) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			try {
				URL urlServer = new URL(url);
				HttpURLConnection urlConn = (HttpURLConnection) urlServer
						.openConnection();
				urlConn.setRequestProperty("User-Agent", "Android Application");
				urlConn.setRequestProperty("Connection", "close");
				urlConn.setConnectTimeout(10000);
				urlConn.connect();
				return true;
			} catch (IOException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Returns null until a getServerDate task has finished.
	 */
	public static String getdate() {
		return serverdate;
	}

	public static class getServerDate extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			// A failed request leaves response null, so the read step fails and the result becomes
			// "error2". On success the body lines are joined without separators.
			String result = "error1";
			HttpResponse response = null;
			String purl = "http://www.vocaserver.example/~app_VOCA_LINK/getserverdate.php";
			try {
				HttpClient httpclient = new DefaultHttpClient();

				HttpGet httpget = new HttpGet(purl);

				response = httpclient.execute(httpget);
				result = "";
			} catch (Exception e) {
			}
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				String line = null;
				while ((line = reader.readLine()) != null) {
					result = result + line;
				}
			} catch (Exception e) {
				result = "error2";
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread once the task completes and publishes the result to the
			// static serverdate.
			serverdate = result;
		}
	}

	/**
	 * From Lollipop on, the dialog uses the Material alert theme. "Yes" starts MainActivity with
	 * CLEAR_TOP and the extra EXIT=true, and "No" only dismisses.
	 */
	public static void ShowExitDialog(final Context context) {
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			builder = new AlertDialog.Builder(context,
					android.R.style.Theme_Material_Dialog_Alert);
		else
			builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.close_application)
				.setMessage(R.string.back_to_launcher)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("EXIT", true);
						context.startActivity(intent);
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.show();
	}
}
