package mini.pacman;

import audio.Audio;

import mini.owg.EphemeralOwgEntity2D;

import owg.util.Calc;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.TextureLib;

/**
 * A ghost. It roams the maze a cell at a time and, where it can turn, turns toward Bogus half the
 * time and at random otherwise, going back only at a dead end. Meeting Bogus, it is eaten unless
 * it comes from behind him; then it kills him.
 */
public class Ghost extends EphemeralOwgEntity2D {
	static final int SPEED = 2;
	static final ColorF[] COLORS = { new ColorF(0xFF0000, false), new ColorF(0xFFB8FF, false), new ColorF(0x00FFFF, false),
			new ColorF(0xFFB852, false) };
	static final int[][] DIRS = { { 1, 0 }, { 0, -1 }, { -1, 0 }, { 0, 1 } };
	final Pacman pacman = Pacman.instance(Pacman.class);
	/** Where it came from; it goes back there when Bogus comes back from a Death. */
	final V2D home;
	int dx, dy;

	public Ghost(V2D pos) {
		super(pos, 0);
		home = pos.clone();
		texture = TextureLib.tex("ghost");
		orientation = Compass.NORTHWEST;
		xScale = yScale = 2;
		imageSpeed = .1f;
		color = COLORS[pacman.getNumIndividuals(Ghost.class) % COLORS.length];
		pacman.registerIndividual(this);
	}

	/** Whether Bogus, facing angle, eats a ghost at (dx, dy) from him: it is not behind him. */
	static boolean eatenBy(double angle, double dx, double dy) {
		return dx * Math.cos(angle) - dy * Math.sin(angle) >= 0;
	}

	@Override
	public void step() {
		// Turns only on whole cells, so it keeps to the corridors.
		if (pos.x() % Grid.CELL == 0 && pos.y() % Grid.CELL == 0)
			turn();
		speed.set(dx * SPEED, dy * SPEED);
		super.step();
		BogusMan b = pacman.getIndividual(BogusMan.class);
		if (b == null) return;
		double ox = getX() - b.getX(), oy = getY() - b.getY();
		if (Math.abs(ox) >= Grid.CELL * 3 / 4 || Math.abs(oy) >= Grid.CELL * 3 / 4) return;
		if (eatenBy(b.angle, ox, oy)) {
			Audio.play("bite1", null, 1, null, .6);
			new EphemeralOwgEntity2D(pos.clone(), 5) {
				{
					texture = TextureLib.tex("blood");
					orientation = Compass.NORTHWEST;
					xScale = yScale = Grid.CELL / (float) texture.width;
				}
			};
			destroy();
		} else {
			b.die();
		}
	}

	void turn() {
		BogusMan b = pacman.getIndividual(BogusMan.class);
		int[] pick = null;
		int n = 0;
		double best = Double.MAX_VALUE;
		boolean chase = b != null && Math.random() < .5;
		for (int[] d : DIRS) {
			if ((d[0] == -dx && d[1] == -dy && (dx != 0 || dy != 0)) || !pacman.grid.isFree(getX() + d[0] * Grid.CELL, getY() + d[1] * Grid.CELL))
				continue;
			n++;
			double dist = chase ? Calc.dist(b.getX(), b.getY(), getX() + d[0], getY() + d[1]) : Math.random();
			if (dist < best) {
				best = dist;
				pick = d;
			}
		}
		if (n == 0) {
			// A dead end: back, if that is free
			dx = -dx;
			dy = -dy;
			if (!pacman.grid.isFree(getX() + dx * Grid.CELL, getY() + dy * Grid.CELL)) dx = dy = 0;
		} else {
			dx = pick[0];
			dy = pick[1];
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		pacman.unregisterIndividual(this);
	}
}
