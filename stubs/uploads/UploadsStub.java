/*
 * Stand-in for the upload server that mini.ads.Tweet posts the ad agency's adverts to
 * (/submit/submit.php, a multipart form with the text "tweet" and the picture "data"). Stores each
 * picture as <folder>/<n>.png with the text beside it in <n>.txt and answers "Submitted <n>".
 * Start: java stubs/uploads/UploadsStub.java [port [folder]] (port 8643 by default, the one
 * Settings.uploadsAddress points at; folder "uploads" in the temporary directory by default).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

public class UploadsStub {
	static Path folder;
	static int count;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8643;
		folder = Files.createDirectories(args.length > 1 ? Path.of(args[1]) : Path.of(System.getProperty("java.io.tmpdir"), "uploads"));
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/submit/submit.php", UploadsStub::handle);
		server.start();
		System.out.println("Uploads stand-in listening on port " + port);
	}

	static synchronized void handle(HttpExchange e) throws IOException {
		String type = e.getRequestHeaders().getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		byte[] body = e.getRequestBody().readAllBytes();
		String tweet = null;
		byte[] data = null;
		if (b >= 0) {
			byte[] sep = ("--" + type.substring(b + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
			// Each part: headers, a blank line, the content, CRLF before the next boundary
			for (int at = find(body, sep, 0); at >= 0;) {
				int next = find(body, sep, at + sep.length);
				int head = find(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
				if (next < 0 || head < 0 || head > next)
					break;
				String headers = new String(body, at, head - at, StandardCharsets.ISO_8859_1);
				byte[] content = Arrays.copyOfRange(body, head + 4, next - 2);
				if (headers.contains("name=\"tweet\""))
					tweet = new String(content, StandardCharsets.UTF_8);
				else if (headers.contains("name=\"data\""))
					data = content;
				at = next;
			}
		}
		String reply;
		int status = 200;
		if (!"POST".equals(e.getRequestMethod()) || tweet == null || data == null) {
			status = 400;
			reply = "Bad submission";
		} else {
			int n = ++count;
			Files.write(folder.resolve(n + ".png"), data);
			Files.writeString(folder.resolve(n + ".txt"), tweet);
			reply = "Submitted " + n;
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		e.sendResponseHeaders(status, out.length);
		try (OutputStream os = e.getResponseBody()) {
			os.write(out);
		}
	}

	static int find(byte[] a, byte[] p, int from) {
		outer: for (int i = from; i <= a.length - p.length; i++) {
			for (int j = 0; j < p.length; j++)
				if (a[i + j] != p[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
