package mini.dicks;

import bogus.userInput.Input;

import com.jogamp.opengl.GL3;

import fenlanix.Sound;

import java.util.ArrayList;
import java.util.List;

import mini.owg.MinEntity;

import owg.util.Calc;
import owg.util.euclidian.V2D;

/**
 * The plank in the middle of the screen. A drag of the left button that starts on it cuts along
 * the mouse's path, kept on the plank; a cut that has gone farther than CLOSE from its start and
 * comes back within CLOSE of it, round at least MIN_AREA, cuts that shape out: it goes to Bogus's
 * hand and a new plank comes. A cut let go open stays on the plank. While Bogus holds a sculpture,
 * the plank is not cut.
 */
public class Plank extends MinEntity {
	/** Its middle, and its size. */
	static final double X = 432, Y = 190, W = 320, H = 180;
	/** How near its start a cut comes back to close. */
	static final double CLOSE = 20;
	/** The least area, in square pixels, that a closed cut encloses. */
	static final double MIN_AREA = 400;
	/** The cut being made; null between drags. */
	private List<V2D> cut;
	/** The cuts let go open. */
	private final List<List<V2D>> scars = new ArrayList<>();

	Plank() {
		super(new V2D(X, Y));
		setDepth(10);
	}

	@Override
	public void step() {
		V2D m = new V2D(Calc.limit(Input.mouseX, X - W / 2, X + W / 2), Calc.limit(Input.mouseY, Y - H / 2, Y + H / 2));
		if (cut == null) {
			if (Dicks.me.held == null && Input.checkFrameButton(1) && m.x() == Input.mouseX && m.y() == Input.mouseY)
				cut = new ArrayList<>(List.of(m));
		}
		else if (!Input.checkButton(1)) {
			if (cut.size() > 1)
				scars.add(cut);
			cut = null;
		}
		else if (m.distance(cut.get(cut.size() - 1)) > 0)
			extend(m);
		super.step();
	}

	/** Adds p to the cut; once it closes, its shape, around its middle, goes to Bogus's hand. */
	private void extend(V2D p) {
		V2D start = cut.get(0);
		cut.add(p);
		if (p.distance(start) > CLOSE || area() < MIN_AREA || cut.stream().allMatch(q -> q.distance(start) <= CLOSE))
			return;
		double x = 0, y = 0;
		for (V2D q : cut) {
			x += q.x() / cut.size();
			y += q.y() / cut.size();
		}
		for (V2D q : cut)
			q.add(-x, -y);
		Dicks.me.held = cut;
		Sound.playPitched("carve");
		destroy();
		new Plank();
	}

	/** The area the cut encloses, closed back to its start (the shoelace formula). */
	private double area() {
		double a = 0;
		for (int i = 0; i < cut.size(); i++) {
			V2D p = cut.get(i), q = cut.get((i + 1) % cut.size());
			a += p.x() * q.y() - q.x() * p.y();
		}
		return Math.abs(a) / 2;
	}

	@Override
	public void render() {
		Dicks.me.plankSprite.render(0, X, Y);
		for (List<V2D> s : scars)
			Dicks.line(s, GL3.GL_LINE_STRIP, V2D.ZERO, 1);
		if (cut != null)
			Dicks.line(cut, GL3.GL_LINE_STRIP, V2D.ZERO, 1);
	}
}
