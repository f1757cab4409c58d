package mini.track;

import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.main.BogusMkII;
import bogus.minigame.ConcatenatedMinigame;
import bogus.userInput.Input;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import owg.util.editor2d.EntityBase;
import owg.util.euclidian.V2D;

import world.Global;
import world.World;

/** The saved stadium (levels/stadium.dat) played in the running program: its finish line lies at (622, 403), heading west. */
class TrackTest {
	private static Track t;

	private static void await(BooleanSupplier b) throws InterruptedException {
		for (int i = 0; i < 12000 && !b.getAsBoolean(); i++)
			Thread.sleep(5);
		assertTrue(b.getAsBoolean());
	}

	private static void steps(int n) throws InterruptedException {
		long end = t.currentStep + n;
		await(() -> t.currentStep >= end);
	}

	private static void key(int code, boolean down) {
		Input.INSTANCE.eventDispatched(new KeyEvent(BogusCore.getCanvas(), down ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED,
				0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	/**
	 * Plays a key script on the game's thread, before the truck steps: each stage holds its keys for
	 * its number of steps; after each the truck's x, y, angle, forward speed, gear, grip and lap are kept.
	 */
	static class Driver extends EntityBase {
		final Truck truck = t.cars[0];
		final int[][] stages;
		final List<double[]> seen = new ArrayList<>();
		int stage = -1, left;
		volatile boolean done;

		Driver(int[]... stages) {
			super(t.getList(), Integer.MAX_VALUE);
			this.stages = stages;
		}

		@Override
		public void beginStep() {
			if (left-- > 0)
				return;
			if (stage >= 0) {
				for (int i = 1; i < stages[stage].length; i++)
					key(stages[stage][i], false);
				seen.add(new double[] { truck.pos.x(), truck.pos.y(), truck.angle,
						truck.speed.dot(new V2D(Math.cos(truck.angle), -Math.sin(truck.angle))), truck.gear, truck.grip, truck.currentLap });
			}
			if (++stage == stages.length) {
				done = true;
				destroy();
				return;
			}
			left = stages[stage][0] - 1;
			for (int i = 1; i < stages[stage].length; i++)
				key(stages[stage][i], true);
		}

		@Override public void step() {}
		@Override public void endStep() {}
		@Override public void render() {}
	}

	/** TRACK opens in the editor; the saved map is opened there and F2 plays it. */
	@BeforeAll
	static void playTheSavedTrack() throws Exception {
		BogusMkII.main(new String[0]);
		await(() -> BogusCore.getMinigame() instanceof ConcatenatedMinigame);
		BogusCore.loadMinigame(World.TRACK);
		await(() -> BogusCore.getMinigame() instanceof Track);
		t = (Track) BogusCore.getMinigame();
		BogusCore.getCanvas().invoke(true, d -> {
			t.editor.gotoMap(Global.contentRelative("levels/stadium.dat"));
			return true;
		});
		// Drawn once in the editor, as before a click on Play
		steps(2);
		SwingUtilities.invokeAndWait(() -> BogusCore.getCanvas().dispatchEvent(new KeyEvent(BogusCore.getCanvas(),
				KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED)));
		await(() -> t.cars != null);
	}

	@Test
	void truckMovesAndTurnsAsTheKeysSay() throws Exception {
		Truck truck = t.cars[0];
		// Two vertices behind the line, facing along the road: west
		assertSame(t.finishLine.previous.get().getOwner(), truck.currentPoint.segment);
		double a = truck.angle, x = truck.pos.x();
		assertEquals(Math.PI, Math.abs(a), 0.2);

		int up = KeyEvent.VK_UP;
		List<Driver> ds = new ArrayList<>();
		BogusCore.getCanvas().invoke(true, g -> ds.add(new Driver(new int[] { 40, up }, new int[] { 20, up, KeyEvent.VK_RIGHT },
				new int[] { 40, up, KeyEvent.VK_LEFT }, new int[] { 90, KeyEvent.VK_DOWN }, new int[] { 6, KeyEvent.VK_X })));
		Driver d = ds.get(0);
		await(() -> d.done);
		double[] ahead = d.seen.get(0), right = d.seen.get(1), left = d.seen.get(2), back = d.seen.get(3);
		// Up alone: west along the straight, over the line, between its walls, heading kept
		assertTrue(ahead[0] < x - 50 && ahead[0] > 242);
		assertTrue(Math.abs(ahead[1] - 403) <= 40 - truck.radius + 0.01);
		assertEquals(a, ahead[2]);
		assertEquals(1, ahead[6]);
		// Right turns clockwise on screen (the angle falls), Left back
		assertTrue(right[2] < a - 0.2);
		assertTrue(left[2] > right[2] + 0.2);
		// Down brakes, then reverses; X lets go of the grip
		assertTrue(back[3] < -0.5);
		assertEquals(-1, back[4]);
		assertTrue(d.seen.get(4)[5] < 0.5);
	}

	@Test
	void pointLookupOnTheSavedTrack() {
		TrackSegment s0 = t.finishLine;
		PointInfo p0 = s0.getPointInfo(0);
		assertEquals(new V2D(622, 403), p0.center);
		assertEquals(Math.PI, Math.abs(p0.getAngle()), 1e-3);
		assertEquals(0, p0.getOffsetFromFinishLineInVerts());

		// Walking crosses segment ends both ways; a lap's vertices lead back to the start
		int lap = 0;
		for (TrackSegment s : t.getAllIndividuals(TrackSegment.class))
			lap += s.getPoints().length / 4;
		PointInfo back = p0.getPointInfo(-2);
		assertSame(s0.previous.get().getOwner(), back.segment);
		assertEquals(lap - 2, back.getOffsetFromFinishLineInVerts());
		assertEquals(p0, back.getPointInfo(2));
		assertEquals(p0, p0.getPointInfo(lap));

		// The closest point of a spot on the road, none for a spot past the wall
		PointInfo p3 = p0.getPointInfo(3);
		assertEquals(p3, p0.getClosestPoint(p3.center.clone().add(p3.left, 0.5)));
		assertEquals(p3, back.getClosestPoint(p3.center.clone().add(p3.left, -0.5)));
		assertNull(p0.getClosestPoint(p3.center.clone().add(p3.left, 1.5)));

		// Into the finish line counts a lap, back out of it takes one
		assertEquals(1, p0.hasCrossedGoalFrom(back));
		assertEquals(-1, back.hasCrossedGoalFrom(p0));
		assertEquals(0, p3.hasCrossedGoalFrom(p0));
	}
}
