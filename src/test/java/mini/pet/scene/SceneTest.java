/*
 * Checks that a Scene written to a temporary file and read into a fresh Scene keeps its frames,
 * their timing, sound and props, and that reading an empty file fails with Kryo's own exception.
 */
package mini.pet.scene;

import static org.junit.jupiter.api.Assertions.*;

import com.esotericsoftware.kryo.KryoException;

import java.io.File;

import org.junit.jupiter.api.Test;

class SceneTest {
	@Test
	void sceneSavedAndReadBackWithItsProps() throws Exception {
		Scene s = new Scene();
		s.frames = new Frame[] { new Frame(), new Frame() };
		s.frames[1].duration = 750;
		s.frames[1].sound = 2;
		s.frames[1].popRunnable = true;
		s.frames[1].props = new Prop[] { new Prop((byte) 1, (byte) 200, (byte) 30, 5, true, false), new Prop((byte) 0, (byte) 10, (byte) 250, 20, false, true) };
		File f = File.createTempFile("scene", ".scn");
		try {
			s.write(f);
			Scene r = new Scene();
			r.read(f);
			assertEquals(2, r.frames.length);
			// The first frame, given no props, is expected to read back with an empty array rather
			// than null.
			assertEquals(0, r.frames[0].props.length);
			Frame g = r.frames[1];
			assertEquals(750, g.duration);
			assertEquals(2, g.sound);
			assertTrue(g.popRunnable);
			Prop a = g.props[0], b = g.props[1];
			assertEquals(1, a.sprite);
			// Byte 200 reads back negative, so the mask restores it; 30 fits without one.
			assertEquals(200, a.x & 255);
			assertEquals(30, a.y);
			assertEquals(5, a.subimage());
			assertTrue(a.xFlip() && !a.yFlip());
			assertEquals(250, b.y & 255);
			assertEquals(20, b.subimage());
			assertTrue(!b.xFlip() && b.yFlip());
		} finally {
			f.delete();
		}
	}

	@Test
	void unreadableSceneFileFailsAsItself() throws Exception {
		// createTempFile leaves the file empty, so read finds no scene data.
		File f = File.createTempFile("scene", ".scn");
		try {
			assertThrows(KryoException.class, () -> new Scene().read(f));
		} finally {
			f.delete();
		}
	}
}
