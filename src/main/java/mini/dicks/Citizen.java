package mini.dicks;

import com.jogamp.opengl.GL3;

import java.util.List;

import mini.owg.MinEntity;

import owg.util.euclidian.V2D;

/** A citizen walking past below the plank, from one side of the screen to the other; given a sculpture, he carries it off. */
public class Citizen extends MinEntity {
	static final double SPEED = 1.5;
	/** The size of his sprite, standing on pos. */
	static final double W = 32, H = 64;
	/** 1 walking right, -1 left. */
	private final int dir;
	/** The sculpture he was given, or null. */
	List<V2D> sculpture;

	Citizen(boolean fromLeft) {
		super(new V2D(fromLeft ? -W : 864 + W, 460));
		dir = fromLeft ? 1 : -1;
		Dicks.me.registerIndividual(this);
	}

	/** Whether (x, y) is on him. */
	boolean under(double x, double y) {
		return Math.abs(x - pos.x()) <= W / 2 && y <= pos.y() && y >= pos.y() - H;
	}

	@Override
	public void step() {
		pos.add(dir * SPEED, 0);
		if (pos.x() < -W || pos.x() > 864 + W) {
			destroy();
			Dicks.me.unregisterIndividual(this);
		}
		super.step();
	}

	@Override
	public void render() {
		Dicks.me.citizenSprite.render(0, pos.x(), pos.y());
		if (sculpture != null)
			Dicks.line(sculpture, GL3.GL_LINE_LOOP, pos.clone().add(dir * W / 2, -H / 2), .25);
	}
}
