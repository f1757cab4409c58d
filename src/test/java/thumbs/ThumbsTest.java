package thumbs;

import static org.junit.jupiter.api.Assertions.*;

import bogus.settings.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

import world.World;
import world.World.Download;

/** Thumbs against the stand-in server of stubs/thumbs, started as its README says. */
public class ThumbsTest {
	/** Starts the stand-in on a free port and points the setting at it. */
	public static Process standIn() throws IOException {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String java = ProcessHandle.current().info().command().get();
		Process stub = new ProcessBuilder(java, "stubs/thumbs/ThumbsStub.java", "" + port).redirectErrorStream(true).start();
		new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
		if (Settings.settings == null)
			Settings.settings = new Settings();
		Settings.settings.thumbsAddress = "http://localhost:" + port + "/Thumbs/";
		return stub;
	}

	private static void assertCounts(int likes, int dislikes) {
		assertNull(World.PEACH.getDownloadException());
		assertEquals(likes, World.PEACH.getDownload(Download.LIKES));
		assertEquals(dislikes, World.PEACH.getDownload(Download.DISLIKES));
	}

	@Test
	void votesAgainstTheStandIn() throws Exception {
		Process stub = standIn();
		try {
			// Per-world calls are refused until selectAllFeedback has succeeded.
			Thumbs.SELECTED_ALL_FEEDBACK = false;
			assertFalse(Thumbs.updateThumb(World.PEACH, 0, 1));
			assertInstanceOf(NoDataException.class, World.PEACH.getDownloadException());
			assertFalse(Thumbs.selectFeedback(World.PEACH));

			assertTrue(Thumbs.selectAllFeedback());
			assertCounts(0, 0);
			assertFalse(Thumbs.updateThumb(World.PEACH, 0, 0));
			assertTrue(Thumbs.updateThumb(World.PEACH, 0, 1));
			assertCounts(1, 0);
			// A changed vote moves the like to a dislike; clearing takes it back.
			assertTrue(Thumbs.updateThumb(World.PEACH, 1, -1));
			assertCounts(0, 1);
			assertTrue(Thumbs.selectFeedback(World.PEACH));
			assertCounts(0, 1);
			assertTrue(Thumbs.updateThumb(World.PEACH, -1, 0));
			assertCounts(0, 0);
		} finally {
			stub.destroy();
			stub.waitFor();
		}
		assertFalse(Thumbs.selectFeedback(World.PEACH));
		assertNotNull(World.PEACH.getDownloadException());
	}
}
