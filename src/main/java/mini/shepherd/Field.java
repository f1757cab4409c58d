package mini.shepherd;

import mini.owg.MinEntity;

import owg.util.euclidian.V2D;

/**
 * The field and the pen on it, under everyone. A Dassdogg that leaves the field is lost; one put
 * down in the pen stays there.
 */
public class Field extends MinEntity {
	/** The field's bounds; its sprite is as large and centred on pos. */
	static final double LEFT = 48, TOP = 48, RIGHT = 816, BOTTOM = 438;
	/** The pen's bounds; its sprite is as large and centred in them. */
	static final double PEN_LEFT = 88, PEN_TOP = 187, PEN_RIGHT = 200, PEN_BOTTOM = 299;

	public Field() {
		super(new V2D((LEFT + RIGHT) / 2, (TOP + BOTTOM) / 2));
		setDepth(1000);
	}

	boolean contains(V2D p) {
		return p.x() >= LEFT && p.x() <= RIGHT && p.y() >= TOP && p.y() <= BOTTOM;
	}

	boolean inPen(V2D p) {
		return p.x() >= PEN_LEFT && p.x() <= PEN_RIGHT && p.y() >= PEN_TOP && p.y() <= PEN_BOTTOM;
	}

	@Override
	public void render() {
		Shepherd.me.fieldSprite.render(0, pos.x(), pos.y());
		Shepherd.me.penSprite.render(0, (PEN_LEFT + PEN_RIGHT) / 2, (PEN_TOP + PEN_BOTTOM) / 2);
	}
}
