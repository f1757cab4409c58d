package mini.arms;

import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;
import bogus.userInput.Input;

import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import mini.arms.placeable.Bogus;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import owg.util.editor2d.TreeInstanceList;
import owg.util.euclidian.V2D;

import world.World;

/** ARMS in the running program, playing levels/arms.dat (three Bogus wired in a row), and the rules of power. */
class ArmsTest {
	private static Arms a;

	private static void await(BooleanSupplier b) throws InterruptedException {
		for (int i = 0; i < 1800 && !b.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(b.getAsBoolean());
	}

	private static void steps(int n) throws InterruptedException {
		long s = a.currentStep;
		await(() -> a.currentStep >= s + n);
	}

	private static void key(int code, boolean down) throws Exception {
		SwingUtilities.invokeAndWait(() -> Input.INSTANCE.eventDispatched(new KeyEvent(BogusCore.getCanvas(),
				down ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
	}

	/** Holds the key for a few steps. */
	private static void hold(int code) throws Exception {
		key(code, true);
		steps(5);
		key(code, false);
		steps(2);
	}

	/** A copy of the position of a hand ("left" or "right") of b. */
	private static V2D hand(Bogus b, String name) throws Exception {
		Field f = Bogus.class.getDeclaredField(name);
		f.setAccessible(true);
		Object h = f.get(b);
		Field p = h.getClass().getDeclaredField("p");
		p.setAccessible(true);
		return ((V2D) p.get(h)).clone();
	}

	/** ARMS opens in its editor; the level is opened there and F2 plays it. */
	@BeforeAll
	static void start() throws Exception {
		Running.start(World.ARMS);
		await(() -> BogusCore.getMinigame() instanceof Arms m && m.editor != null);
		a = (Arms) BogusCore.getMinigame();
		BogusCore.getCanvas().invoke(true, d -> {
			a.editor.gotoMap(new File(a.editor.workingDir, "arms.dat"));
			return true;
		});
		steps(2);
		SwingUtilities.invokeAndWait(() -> BogusCore.getCanvas().dispatchEvent(new KeyEvent(BogusCore.getCanvas(),
				KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED)));
		await(() -> !a.editor.isEditingEnabled());
	}

	@Test
	void arrowsMoveTheActiveHandAndSpaceSwapsHands() throws Exception {
		Bogus b = a.getIndividual(Bogus.class);
		V2D l = hand(b, "left"), r = hand(b, "right");
		// The right hand starts active: Right moves it 3 a step, the left stays, the body follows
		hold(KeyEvent.VK_RIGHT);
		V2D r1 = hand(b, "right");
		assertEquals(l, hand(b, "left"));
		assertEquals(r.y(), r1.y());
		assertTrue(r1.x() > r.x() && (r1.x() - r.x()) % 3 == 0);
		assertEquals(new V2D((l.x() + r1.x()) / 2, l.y() + 32), b.pos);

		// Space: now Up moves the left hand only
		hold(KeyEvent.VK_SPACE);
		hold(KeyEvent.VK_UP);
		V2D l1 = hand(b, "left");
		assertEquals(r1, hand(b, "right"));
		assertTrue(l1.y() < l.y() && l1.x() == l.x());
	}

	@Test
	void powerPassesAlongTheLevelsWires() throws Exception {
		Bogus[] bs = a.getAllIndividuals(Bogus.class);
		assertEquals(3, bs.length);
		steps(3);
		for (Bogus b : bs)
			assertTrue(b.isPowered());
		// The first wire cut: the middle piece, then the last, lose power
		BogusCore.getCanvas().invoke(true, d -> {
			bs[0].outputs.unlink(bs[1].inputs);
			return true;
		});
		steps(3);
		assertTrue(bs[0].isPowered());
		assertFalse(bs[1].isPowered() || bs[2].isPowered());
	}

	/** A piece that records its calls: +/- for powered/unpowered, * when initializing. */
	static class Piece extends Powered {
		final List<String> calls = new ArrayList<>();
		boolean extra;

		Piece(TreeInstanceList list, RespondsTo t, boolean on) {
			super(list, new V2D(), t, on);
		}

		@Override public Rectangle2D.Double getMask() { return null; }
		@Override public void powered(boolean init) { calls.add(init ? "+*" : "+"); }
		@Override public void unpowered(boolean init) { calls.add(init ? "-*" : "-"); }
		@Override protected boolean renderWire() { return true; }
		@Override public boolean output2(Powered other) { return extra; }
		@Override public void render2() {}
	}

	@Test
	void powerMovesOneWireAStepAsEachPieceResponds() {
		TreeInstanceList list = new TreeInstanceList();
		Piece src = new Piece(list, Powered.RespondsTo.NOTHING, true), on = new Piece(list, Powered.RespondsTo.POWER, false),
				next = new Piece(list, Powered.RespondsTo.POWER, false), not = new Piece(list, Powered.RespondsTo.NO_POWER, true);
		src.outputs.link(on.inputs);
		on.outputs.link(next.inputs);
		src.outputs.link(not.inputs);
		for (Piece p : new Piece[] { src, on, next, not })
			p.start();
		assertEquals(List.of("+*"), src.calls);
		assertEquals(List.of("-*"), on.calls);

		list.step();
		assertTrue(on.isPowered());
		assertFalse(next.isPowered() || not.isPowered());
		list.step();
		assertTrue(next.isPowered());
		assertEquals(List.of("-*", "+"), next.calls);
		assertEquals(List.of("+*", "-"), not.calls);

		// Unpowered, a piece still sends what output2 gives; NOTHING keeps its power
		on.outputs.unlink(next.inputs);
		list.step();
		assertFalse(next.isPowered());
		not.extra = true;
		not.outputs.link(next.inputs);
		not.outputs.link(src.inputs);
		list.step();
		assertTrue(next.isPowered() && src.isPowered());
		assertEquals(List.of("+*"), src.calls);
	}
}
