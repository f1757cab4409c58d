/*
 * Builds a multipart/form-data body in memory with a text field "tweet" and a file field "data"
 * holding the image bytes. It then POSTs the body to the submit path under the configured uploads
 * address. The whole response is read into one string and printed. The call blocks throughout, and
 * any IOException from the file, the connection or the response goes to the caller.
 */
package mini.ads;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

import bogus.settings.Settings;

public class Tweet
{
	/** The address below starts with this; Settings.uploadsAddress takes its place. */
	private static final String UPLOADS = "http://www.uploads.example/";
	
	public static void tweet(final String tweet, final File image)
			throws IOException
	{
		// Separates the parts of the body, so it must not appear inside the text or the image
		// bytes.
		final String boundary = "Fdy89gafh-AD+SFIVS45b9+viofsVBHfdy---bufiBfbsfb+SFBV7IO257B+IiAI";
		final String crlf = "\r\n";
		
		System.out.println("Submission: " + image.getName());
		
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Header text goes through ps and the file bytes go straight into bos. Both end up in the
		// same buffer in call order.
		final PrintStream ps = new PrintStream(bos, false, "UTF-8");
		
		ps.print("--" + boundary);
		ps.print(crlf);
		ps.print("Content-Disposition: form-data; name=\"tweet\"");
		ps.print(crlf);
		ps.print(crlf);
		ps.print(tweet);
		ps.print(crlf);
		
		ps.print("--" + boundary);
		ps.print(crlf);
		ps.print("Content-Disposition: form-data; name=\"data\"");
		ps.print(crlf);
		ps.print("Content-Type: image");
		ps.print(crlf);
		ps.print(crlf);
		
		final byte[] buf = new byte[1024];
		
		try (FileInputStream is = new FileInputStream(image))
		{
			int read;
			// read returns -1 only at end of file, and each chunk adds just the bytes actually
			// read.
			while ((read = is.read(buf, 0, buf.length)) >= 0)
				bos.write(buf, 0, read);
		}
		
		ps.print(crlf);
		// The trailing "--" after the boundary marks the end of the multipart body.
		ps.print("--" + boundary + "--");
		
		ps.flush();
		bos.close();
		// The complete body exists before connecting, so its exact length can be sent as
		// Content-Length.
		final byte[] postData = bos.toByteArray();
		
		final URL uploadURL = new URL(
				"http://www.uploads.example/submit/submit.php".replace(UPLOADS, Settings.settings.uploadsAddress));
		final HttpURLConnection uploadCon = (HttpURLConnection) uploadURL
				.openConnection();
		uploadCon.setDoOutput(true);
		// A redirect status is not followed here, so the body is sent only to the first URL.
		uploadCon.setInstanceFollowRedirects(false);
		uploadCon.setRequestMethod("POST");
		uploadCon.setRequestProperty("Content-Type",
				"multipart/form-data, boundary=" + boundary);
		uploadCon.setRequestProperty("charset", "utf-8");
		uploadCon.setRequestProperty("Content-Length",
				Integer.toString(postData.length));
		uploadCon.setUseCaches(false);
		
		uploadCon.connect();
		
		try (OutputStream os = uploadCon.getOutputStream())
		{
			os.write(postData);
		}
		
		System.out
				.println("Reading response for " + image.getName());
		final BufferedReader rd = new BufferedReader(
				new InputStreamReader(uploadCon.getInputStream()));
		
		String line, output = "";
		
		while ((line = rd.readLine()) != null)
			output += line;
		
		rd.close();
		
		System.out.println("Successfully uploaded " + image.getName());
		System.out.println("Feedback: " + output);
	}
}
