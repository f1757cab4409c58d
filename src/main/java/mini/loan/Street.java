package mini.loan;

import bogus.core.BogusCore;

import mini.owg.MinEntity;
import mini.owg.OwgEntity2D;

import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

/** The street under everyone: a row of shopfronts over the pavement, and the road. */
public class Street extends MinEntity {
	/** The width of a shop, and the top of the shopfronts, the pavement and the road. */
	static final int SHOP = 216, SHOPS_TOP = 120, PAVEMENT = 340, ROAD = 440;
	private static final ColorF[] FRONTS = { new ColorF(0xc07060, false), new ColorF(0xd0b070, false), new ColorF(0x70a080, false) };

	public Street() {
		super(new V2D());
		setDepth(1000);
	}

	@Override
	public void render() {
		for (int i = 0; i * SHOP < LoanGame.LENGTH; i++) {
			BogusCore.egl.setColor(FRONTS[i % FRONTS.length]);
			OwgEntity2D.drawTexture(null, 0, new V2D(i * SHOP + 8, SHOPS_TOP), 0, 0, SHOP - 16, PAVEMENT - SHOPS_TOP, 0);
		}
		BogusCore.egl.setColor(ColorF.LTGRAY);
		OwgEntity2D.drawTexture(null, 0, new V2D(0, PAVEMENT), 0, 0, LoanGame.LENGTH, ROAD - PAVEMENT, 0);
		BogusCore.egl.setColor(ColorF.DKGRAY);
		OwgEntity2D.drawTexture(null, 0, new V2D(0, ROAD), 0, 0, LoanGame.LENGTH, 486 - ROAD, 0);
		BogusCore.egl.setColor(ColorF.WHITE);
	}
}
