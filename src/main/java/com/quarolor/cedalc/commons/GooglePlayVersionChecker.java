/*
 * Fetches the latest version text with a blocking HTTPS GET and returns the whole response body,
 * decoded as UTF-8, as the version string. On an IOException it prints the trace and returns null.
 * Because this is network I/O, getVersion must run off the Android main thread.
 */
package com.quarolor.cedalc.commons;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * {@link VersionChecker} that reads the current version from a version server.
 */

public class GooglePlayVersionChecker implements VersionChecker {

	// the app's package name
	private final String mPackageName;

	/**
	 * Constructor.
	 * 
	 * @param packageName
	 *            The app's package name.
	 */
	public GooglePlayVersionChecker(String packageName) {
		this.mPackageName = packageName;
		
	}

	@Override
	public String getVersion() {
		String updateVersion = null;
		try {

			// 接続先URL
			final String location = String.format(
					"https://www.updates.example/getmobileversion.php?code=%s",
					"cedalc");

			final URL url = new URL(location);

			final HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			try {
				final InputStream in = new BufferedInputStream(
						urlConnection.getInputStream());

				final ByteArrayOutputStream out = new ByteArrayOutputStream();
				final byte[] b = new byte[1024];
				int readBytes = -1;
				// Reads in 1 KB chunks until end of stream, so a 2,500-byte body arrives as 1024 +
				// 1024 + 452 bytes; whitespace or newlines in the body are kept in the result.
				while ((readBytes = in.read(b)) != -1) {
					out.write(b, 0, readBytes);
				}

				updateVersion = out.toString("UTF-8");
			} finally {
				urlConnection.disconnect();
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}

		return updateVersion;
	}
	
	 

}
