/*
 * Decides whether a set's content on the server is newer than the copy recorded on the device. The
 * server's last-modified text is fetched by a POST inside an AsyncTask, and get() blocks the
 * calling thread until it finishes. The stored value is read from the app's shared preferences
 * under "MODIFIED_DATE_" followed by the set id.
 */
package com.quarolor.cedalc.commons;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quarolor.cedalc.LCApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class CheckZipDate {

	private Context mContext;
	private LCApplication lcApp;

	public CheckZipDate(Context context){
		this.mContext = context;
		lcApp = (LCApplication) mContext.getApplicationContext();
	}

	public boolean checkZipDate(int setid) {
		String serverDate;
		try {
			// On interruption or task failure the server date is empty, which makes the comparison
			// below return false.
			serverDate = new CheckZipTask().execute(setid).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
			serverDate = "";
		} catch (ExecutionException e) {
			e.printStackTrace();
			serverDate = "";
		}
		// This default is used when no date has been saved for the set.
		String modifiedDate = lcApp.getAppSharedPreferences().getString("MODIFIED_DATE_"+setid, "0000-00-00 00:00:00");
		return isServerDateNewer(serverDate, modifiedDate);
	}

	/**
	 * Uses only the first two space-separated tokens of each string, parsed as "yyyy-MM-dd
	 * HH:mm:ss". It returns true only when the server time is strictly later; equal times, missing
	 * tokens or parse errors all return false.
	 */
	private boolean isServerDateNewer(String serverDate, String savedDate) {
		try{
			String[] server = serverDate.split(" ", 0);
			String[] save = savedDate.split(" ", 0);
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			Date sd = dateformat.parse(server[0]+ " " +server[1]);
			Date cd = dateformat.parse(save[0]+ " " +save[1]);
			Log.e("sdgsdg", sd + "     " + cd);
			return sd.after(cd);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the raw trimmed server text and passes interruption and execution errors on to the
	 * caller.
	 */
	public String getCurrentZipDate(int setid) throws InterruptedException, ExecutionException {
		return new CheckZipTask().execute(setid).get();
	}

	private class CheckZipTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			String res = "";
			int setid = params[0];
			try {
				List<NameValuePair> values = new ArrayList<NameValuePair>();
				values.add(new BasicNameValuePair("ID", "" + setid));
				HttpPost post = new HttpPost(
						"https://www.lcapp.example/~app_LINK/LC/setlastmodified.php");
				HttpClient client = new DefaultHttpClient();

				post.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
				HttpResponse response = client.execute(post);
				res = CommonValues.convertStreamToString(
						response.getEntity().getContent()).trim();
			} catch (Exception e) {
			}
			return res;
		}
	}
}
