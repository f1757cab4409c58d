package mini.dicks;

import com.jogamp.opengl.GL3;

import mini.owg.MinEntity;

import owg.util.euclidian.V2D;

/** Bogus, left of the plank, holding up the sculpture he has cut until he gives it away. */
public class Bogus extends MinEntity {
	/** Where he holds a sculpture, above his head. */
	static final V2D HAND = new V2D(150, 160);

	Bogus() {
		super(new V2D(150, 300));
	}

	@Override
	public void render() {
		Dicks.me.bogusSprite.render(0, pos.x(), pos.y());
		if (Dicks.me.held != null)
			Dicks.line(Dicks.me.held, GL3.GL_LINE_LOOP, HAND, .4);
	}
}
