package mini.legs;

import static bogus.core.BogusCore.egl;

import mini.owg.MinEntity;
import mini.owg.OwgEntity2D;

import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

/** The floor, wood or ice, and in LEGS the couch at the left and the shop door at the right; behind everyone. */
public class Room extends MinEntity {
	private static final ColorF WOOD = new ColorF(0x6a4a30, false), ICE = new ColorF(0xc8e8f8, false);

	public Room() {
		super(new V2D(0, Legs.FLOOR));
		setDepth(1000);
	}

	@Override
	public void render() {
		Legs l = Legs.me;
		egl.setColor(l.ice ? ICE : WOOD);
		OwgEntity2D.drawTexture(null, 0, pos, 0, 0, l.width(), l.height() - Legs.FLOOR, 0);
		egl.setColor(ColorF.WHITE);
		if (!l.ice) {
			l.couchSprite.render(0, 64, Legs.FLOOR);
			l.doorSprite.render(0, Legs.DOOR, Legs.FLOOR);
		}
	}
}
