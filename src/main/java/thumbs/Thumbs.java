/*
 * Client for a remote like/dislike backend: it posts URL-encoded form data over HTTP, reads the
 * reply and feeds it into World entries. selectAllFeedback has to succeed first, since it sets the
 * flag that insertThumb and selectFeedback need before sending anything. Each request starts a
 * download on the affected worlds and reports any failure through their downloadError.
 */
package thumbs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import bogus.settings.Settings;

import world.World;

public class Thumbs {
	/**
	 * Volatile so that a success recorded by selectAllFeedback on one thread is seen by requests
	 * made on another.
	 */
	public static volatile boolean SELECTED_ALL_FEEDBACK = false;
	private static final String INSERT_THUMB = "http://www.thumbs-backend.example/Thumbs/insertThumb.php";
	private static final String SELECT_FEEDBACK = "http://www.thumbs-backend.example/Thumbs/selectFeedback.php";
	private static final String SELECT_ALL_FEEDBACK =
		"http://www.thumbs-backend.example/Thumbs/selectAllFeedback.php";
	/** The addresses above start with this; Settings.thumbsAddress takes its place. */
	private static final String BACKEND = "http://www.thumbs-backend.example/Thumbs/";
	
	// Sends request to add thumb (if necessary) to backend and update client-side display.
	public static boolean updateThumb(World world, int oldThumbsValue, int newThumbsValue) {
		// Converts a vote change into counter adjustments: old -1 to new 1 sends (+1 like, -1
		// dislike), old 1 to new 0 sends (-1, 0). An unchanged value, or a new value other than
		// -1, 0 or 1, sends nothing and returns false.
		if (newThumbsValue != oldThumbsValue) {
			if (newThumbsValue == 1) {
				return insertThumb(world, 1, (oldThumbsValue < 0 ? -1 : 0));
			} else if (newThumbsValue == -1) {
				return insertThumb(world, (oldThumbsValue > 0 ? -1 : 0), 1);
			} else if (newThumbsValue == 0) {
				return insertThumb(
					world, (oldThumbsValue > 0 ? -1 : 0),
					(oldThumbsValue < 0 ? -1 : 0));
			}
		}
		return false;
	}
	
	// Add thumb update to backend.
	private static boolean insertThumb(World world, int adjustLikes, int adjustDislikes) {
		world.startDownload();
		try {
			if (!SELECTED_ALL_FEEDBACK) {
				throw new NoDataException();
			}
		} catch (NoDataException e) {
			world.downloadError(e);
			e.printStackTrace();
			return false;
		}
		String data;
		String result = "";
		try {
			data =
				encode("thumbsIndex", "" + world.getDownload(World.Download.THUMBS_INDEX)) + "&"
					+ encode("adjustLikes", "" + adjustLikes) + "&"
					+ encode("adjustDislikes", "" + adjustDislikes);
		} catch (UnsupportedEncodingException e) {
			world.downloadError(e);
			e.printStackTrace();
			return false;
		}
		try {
			result = connectAndGetResponse(data, INSERT_THUMB);
		} catch (IOException e) {
			world.downloadError(e);
			e.printStackTrace();
			return false;
		}
		// A reply such as "0;abc" counts as success, and the text after the first ';' ("abc")
		// updates the world; any other reply is printed and reported as an error.
		if (result.startsWith("0")) {
			world.parseAndUpdateData(result.split(";")[1]);
			return true;
		}
		try {
			throw new InsertThumbException();
		} catch (InsertThumbException e) {
			System.err.println(result);
			world.downloadError(e);
			e.printStackTrace();
			return false;
		}
	}
	
	public static boolean selectFeedback(World world) {
		world.startDownload();
		try {
			if (!SELECTED_ALL_FEEDBACK) {
				throw new NoDataException();
			}
		} catch (NoDataException e) {
			world.downloadError(e);
			e.printStackTrace();
			return false;
		}
		String data;
		String result = "";
		try {
			data = encode("thumbsIndex", "" + world.getDownload(World.Download.THUMBS_INDEX));
		} catch (UnsupportedEncodingException e) {
			world.downloadError(e);
			e.printStackTrace();
			return false;
		}
		try {
			result = connectAndGetResponse(data, SELECT_FEEDBACK);
		} catch (IOException e) {
			world.downloadError(e);
			e.printStackTrace();
			return false;
		}
		world.parseAndUpdateData(result);
		return true;
	}
	
	public static boolean selectAllFeedback() {
		for (World w : World.values()) {
			w.startDownload();
		}
		String result = "";
		try {
			result = connectAndGetResponse(null, SELECT_ALL_FEEDBACK);
		} catch (IOException e) {
			for (World w : World.values()) {
				w.downloadError(e);
			}
			e.printStackTrace();
			return false;
		}
		// The reply holds one record per ';'-separated part, and empty parts are skipped.
		for (String s : result.split(";")) {
			if (s.length() > 0) {
				World.unparsedParseAndUpdateData(s);
			}
		}
		
		// Any world still downloading after parsing is ended with an error.
		Exception e = new UnsupportedOperationException();
		for (World w : World.values()) {
			if (w.isDownloading()) {
				w.downloadError(e);
			}
		}
		// Set only after a complete reply, which allows the other requests to run.
		SELECTED_ALL_FEEDBACK = true;
		return true;
	}
	
	// Connect to the backend, send the data and return the response; IOExceptions are thrown for
	// connection related problems that the caller needs to handle.
	private static String connectAndGetResponse(String data, String urlAsString) throws IOException {
		boolean dataToWrite = data != null && data.length() > 0;
		// The backend prefix is swapped for the address in Settings, so the same paths reach
		// whichever server is configured.
		URL url = new URL(urlAsString.replace(BACKEND, Settings.settings.thumbsAddress));
		URLConnection conn = url.openConnection();
		// Waits up to 5 s to connect and 10 s for each read before throwing an IOException.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		
		OutputStreamWriter wr = null;
		// A null or empty payload skips the write entirely, as selectAllFeedback does.
		if (dataToWrite) {
			wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data);
			wr.flush();
		}
		
		BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String line;
		String output = "";
		
		// Lines are joined without their line breaks, so a multi-line reply becomes one string.
		while ((line = rd.readLine()) != null) {
			output += line;
		}
		
		if (dataToWrite) {
			wr.close();
		}
		rd.close();
		return output;
	}
	
	private static String encode(String varName, String varVal)
		throws UnsupportedEncodingException {
		// Both name and value are form-encoded as UTF-8, so "a b" becomes "a+b".
		return URLEncoder.encode(varName, "UTF-8") + "=" + URLEncoder.encode(varVal, "UTF-8");
	}
}
