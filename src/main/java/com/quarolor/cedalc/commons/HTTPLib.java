/*
 * Handles the app's HTTP traffic: form POSTs that return a response stream, a stream-to-text
 * helper, a file download to disk with a horizontal progress dialog, and two multipart file
 * uploads. HTTPDownload shows the dialog and starts a ProgressThread that reports size, progress
 * and completion as Handler messages. The handler runs on the thread that created this object,
 * updates the dialog, then tells the onDownloadDoneListener whether the download succeeded. The
 * request and upload methods block and return their outcome directly.
 */
package com.quarolor.cedalc.commons;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.quarolor.cedalc.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HTTPLib {
	/**
	 * Created by HTTPDownload and used only by the handler, so handler messages assume
	 * HTTPDownload has already run.
	 */
	private ProgressDialog Progress;
	private onDownloadDoneListener DownloadDoneListener = null;

	private Context Caller;

	public HTTPLib(Context ctx) {
		Caller = ctx;
	}

	/**
	 * Sends ParamList as a UTF-8 url-encoded POST body and returns the unread response body. Any
	 * failure, network or encoding, yields a stream containing "-1" instead, so callers must test
	 * the text rather than check for null.
	 */
	public InputStream HTTPRequest(String ProcessURL,
			List<BasicNameValuePair> ParamList) {
		InputStream is = null;
		DefaultHttpClient hc = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(ProcessURL);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(ParamList, "UTF-8"));
			HttpResponse response = hc.execute(httpPost);
			is = response.getEntity().getContent();
		} catch (Exception e) {
			is = new ByteArrayInputStream("-1".getBytes());
		}
		return is;
	}

	/**
	 * Reads the whole stream as UTF-8 lines and adds "\n" after each one, so "a\r\nb" becomes
	 * "a\nb\n". The stream is closed even if reading fails, and null gives "".
	 */
	public String convertStreamToString(InputStream is) throws IOException {
		if (is != null) {
			StringBuilder sb = new StringBuilder();
			String line;
			try {
				BufferedReader BufReader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"));
				while ((line = BufReader.readLine()) != null) {
					sb.append(line).append("\n");
				}
			} finally {
				is.close();
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * The field initializer runs during construction, so this Handler binds to the constructing
	 * thread's Looper; build HTTPLib on the main thread so the dialog updates run there. Protocol:
	 * arg1 1 sets max to arg2, 2 sets progress to arg2, 3 closes the dialog and reports arg2 == 1
	 * as success.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.arg1) {
			case 1:
				Progress.setMax(msg.arg2);
			break;
			
			case 2:
				Progress.setProgress(msg.arg2);
			break;
			
			case 3:
				Progress.dismiss();
				if (DownloadDoneListener != null ){
					DownloadDoneListener.onDownloadDone(msg.arg2 == 1 ? true : false);	
				}
			break;

			}

		}
	};

	/**
	 * Worker thread that streams Source into the file at Destination and posts a message to
	 * mHandler at each stage.
	 */
	private class ProgressThread extends Thread {
		Handler mHandler;
		String Source;
		String Destination;

		ProgressThread(Handler h, String src, String dst) {
			mHandler = h;
			Source = src;
			Destination = dst;
		}

		@Override
		public void run() {
			Message msg;
			try {
				java.net.URL url;
				HttpURLConnection urlConnection;
				FileOutputStream fileOutput;
				InputStream inputStream;
				int totalSize;
				int downloadedSize;
				int bufferLength;
				byte[] buffer = new byte[1024];
				url = new URL(Source);
				urlConnection = (HttpURLConnection) url.openConnection();
				
				urlConnection.setRequestMethod("GET");
				urlConnection.setRequestProperty("Content-Type", "application/zip");
				urlConnection.setRequestProperty("Connection", "Keep-Alive");

				urlConnection.setReadTimeout(15000);
				urlConnection.setConnectTimeout(15000);

				// No request body: with output on, Android's connection sends the GET as a POST.
				urlConnection.setDoOutput(false);
				urlConnection.connect();

				fileOutput = new FileOutputStream(new File(Destination));
				inputStream = urlConnection.getInputStream();
				// getContentLength returns -1 when the server sends no length, and the dialog
				// maximum is then set to -1.
				totalSize = urlConnection.getContentLength();

				downloadedSize = 0;
				msg = mHandler.obtainMessage();
				msg.arg1 = 1;
				msg.arg2 = totalSize;
				mHandler.sendMessage(msg);
				
				bufferLength = 0;
				// Each chunk read posts a progress message with the running total, e.g. 1024,
				// 2048, then 2500 for a 2,500-byte body.
				while ((bufferLength = inputStream.read(buffer)) > 0) {
					fileOutput.write(buffer, 0, bufferLength);
					downloadedSize += bufferLength;
					msg = mHandler.obtainMessage();
					msg.arg1 = 2;
					msg.arg2 = downloadedSize;
					mHandler.sendMessage(msg);
				}

				fileOutput.close();
				msg = mHandler.obtainMessage();
				msg.arg1 = 3;
				// Success means at least the advertised length arrived. With an unknown length
				// (-1), any finished transfer counts as success; a 2,500-byte header with 2,048
				// bytes received reports failure.
				msg.arg2 = (downloadedSize < urlConnection.getContentLength() ? 0 : 1);
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				msg = mHandler.obtainMessage();
				msg.arg1 = 3;
				msg.arg2 = 0;
				mHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * Call this on the handler's thread, since it creates and shows the dialog. It returns at once
	 * while the thread downloads, and the result arrives only through the listener set by
	 * setonDownloadDoneListener. If building the dialog throws, the exception is swallowed and no
	 * download starts.
	 */
	public void HTTPDownload(String src, String dst) {
		try {
			Resources res = Caller.getResources();
			Progress = new ProgressDialog(Caller);
			Progress.setProgressDrawable(Caller.getResources().getDrawable(R.drawable.custom_progressbar));
			Progress.setMessage(res.getString(R.string.gather_data));
			Progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			Progress.setCancelable(false);
			Progress.show();
			
			ProgressThread dwd = new ProgressThread(handler, src, dst);
			dwd.start();

		} catch (Exception e) {
			@SuppressWarnings("unused")
			String msg = e.getMessage();
		}
	}

	public interface onDownloadDoneListener {
		void onDownloadDone(boolean flag);
	}

	/**
	 * Set the listener before the download completes; with no listener, completion only closes the
	 * dialog.
	 */
	public void setonDownloadDoneListener(onDownloadDoneListener l) {
		DownloadDoneListener = l;
	}
	
	/**
	 * Builds a multipart/form-data POST by hand, with one part named "uploadedfile" that carries
	 * the file bytes. Returns false if the file is missing or unreadable or on any IOException,
	 * and true after the response body has been read.
	 */
	public boolean HTTPUpload(String urlString, File file)
	{
		int bytesRead, bytesAvailable, bufferSize;		
		byte[] buffer;
		int maxBufferSize = 1 * 1024;
		String lineEnd = "\r\n";
		String twoHyphens = "--";	
		 
		 if ( !file.exists() || !file.canRead()  ) {  			 
			 return false; 
		 }
		
		try {	
			final String boundary = "*****";
			final String uploadedfile = file.getName();
			URL url = new URL(urlString);
			FileInputStream fin = new FileInputStream(file);	
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			
	        conn.setDoInput(true);
	        conn.setDoOutput(true); 
	
	        // Use a post method.
	        conn.setUseCaches(false);
	        conn.setRequestMethod("POST");
	
	        conn.setRequestProperty("Connection", "Keep-Alive");
	        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
	        
	        DataOutputStream dos = new DataOutputStream( conn.getOutputStream() );
            dos.writeBytes(twoHyphens + boundary + lineEnd);
            dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";" + "filename=\""+ uploadedfile +"\"" + lineEnd); 
            dos.writeBytes(lineEnd);
                
            // Chunk size follows available(), capped at 1024, and a read of 0 bytes ends the loop;
            // for a 2,500-byte file the reads are 1024, 1024 and 452.
            bytesAvailable = fin.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];
                
            bytesRead = fin.read(buffer, 0, bufferSize);            
            while ( bytesRead > 0 ){
            	dos.write(buffer, 0, bufferSize);
            	bytesAvailable = fin.available();
            	bufferSize = Math.min(bytesAvailable, maxBufferSize);
            	bytesRead = fin.read(buffer, 0, bufferSize);
            }
            // The closing delimiter is the boundary followed by two hyphens, which ends the single
            // part.
            dos.writeBytes(lineEnd);
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            
            fin.close();
            dos.flush();                
            
            // Asking for the response sends the request and waits for the server; the body is then
            // read to the end, one byte at a time.
            InputStream is = conn.getInputStream();
            int ch;
            StringBuffer b =new StringBuffer();
            while( ( ch = is.read() ) != -1 ){
                b.append( (char)ch );
            }
            
            dos.close();
		}
		catch(IOException ioex)
		{ return false; }
	
		return true;
	} 
	


	/**
	 * Uploads through Apache HttpClient, with one multipart part named "File" in
	 * browser-compatible mode. Returns true once the response body has been read and false on any
	 * exception.
	 */
	public boolean uploadRecordFile(String serverURL, File uploadFile) throws Exception {
		
		try{
						
	      HttpClient httpClient = new DefaultHttpClient();
	      HttpPost httpPost = new HttpPost(serverURL); // Sets the server URL 
	      
	      

	      FileBody bin = new FileBody(uploadFile);
	      
	      //creates a multi-part entity object as the request body that will hold the FileBody and send it to server.  
	      MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	     
	      reqEntity.addPart("File", bin);

	      httpPost.setEntity(reqEntity);// sets the multi-part entity object into the HttpPost object to send to server.  
	      
	      HttpResponse response = httpClient.execute(httpPost);// Sending the REQUST to server and receving RESPONSE  
	      
	      //the response received will be read using InputStream
	      BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

	      StringBuilder builder = new StringBuilder();
	      
	      for (String line = null; (line = reader.readLine()) != null;) {
	          builder.append(line);
	      } 
	      return true;

		} catch (Exception  e)
		{				 									 
			return false;
	    }   
	  }
}
