/*
 * Stand-in for the feedback server that thumbs.Thumbs calls (likes and dislikes per world).
 * Keeps the counts in memory and answers /Thumbs/selectAllFeedback.php, selectFeedback.php and
 * insertThumb.php in the server's formats. Start: java stubs/thumbs/ThumbsStub.java [port]
 * (port 8642 by default, the one Settings.thumbsAddress points at).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ThumbsStub {
	/** The worlds the map lists; a world's thumbsIndex is its position here. */
	static final String[] WORLDS = ("REBIRTH HUG BORING FUN BREAKOUT PEACH POGO SHEPHERD ADS PACMAN PACMAN_HD WORMS"
		+ " TEXTBOGUS TRACK EXCAVATE LEGS ICELEGS CLICK DRUM BRIDGE BRIDGE_DESTROY MAIL DICKS GUSBO TETRIS ISLAND"
		+ " CASINO PAYMENT PAYMENT_HARD KARAOKE_BOTH LOAN TULIPS JOUST DOTM ARMS PET CAFE GRAVEYARD DMV DISCO JAIL").split(" ");
	static final int[] likes = new int[WORLDS.length], dislikes = new int[WORLDS.length];

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/Thumbs/", ThumbsStub::handle);
		server.start();
		System.out.println("Thumbs stand-in listening on port " + port);
	}

	/** "likes,dislikes,thumbsIndex" */
	static String row(int i) {
		return likes[i] + "," + dislikes[i] + "," + i;
	}

	static synchronized void handle(HttpExchange e) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		String page = e.getRequestURI().getPath().substring("/Thumbs/".length());
		String reply = null;
		if (page.equals("selectAllFeedback.php")) {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < WORLDS.length; i++)
				b.append(WORLDS[i]).append(',').append(row(i)).append(';');
			reply = b.toString();
		} else {
			int i = -1;
			try {
				i = Integer.parseInt(form.get("thumbsIndex"));
			} catch (NumberFormatException ex) {
			}
			if (i >= 0 && i < WORLDS.length) {
				if (page.equals("selectFeedback.php"))
					reply = row(i);
				else if (page.equals("insertThumb.php")) {
					likes[i] = Math.max(0, likes[i] + Integer.parseInt(form.getOrDefault("adjustLikes", "0")));
					dislikes[i] = Math.max(0, dislikes[i] + Integer.parseInt(form.getOrDefault("adjustDislikes", "0")));
					reply = "0;" + row(i);
				}
			}
		}
		// An unknown page or world gets a 404, which the client takes as a failed download.
		byte[] body = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
		e.sendResponseHeaders(reply == null ? 404 : 200, body.length);
		try (OutputStream o = e.getResponseBody()) {
			o.write(body);
		}
	}
}
