/*
 * Holds one creature's look as style indices into TamagotchiManager's textures plus two colours.
 * The first constructor rolls everything at random: each index is bounded by its texture's length,
 * and each colour comes from a fixed palette. The second constructor inherits each trait from a
 * randomly chosen ancestor, and it blends colours from two such picks. TamagotchiManager reads
 * these fields when it draws.
 */
package fenlanix.tmgc;

import owg.util.Calc;
import owg.util.opengl.ColorF;

public class Tamagotchi {

	public static final ColorF OUTLINE = new ColorF("#000064");

	public final int torsoStyle;
	public final int bodyStyle;

	public final int mouthStyle;
	public final int headpieceStyle;

	public final int blushStyle;
	public final int eyesStyle;

	public final ColorF bodyColor;
	public final ColorF extraColor;

	/**
	 * Palette for both colours; two entries appear twice, which doubles their odds when the pick
	 * is uniform.
	 */
	private static final ColorF[] body =
	{
		ColorF.WHITE,
		new ColorF("#FFDCF0"),
		new ColorF("#FFFF6E"),
		new ColorF("#FFAACD"),
		new ColorF("#82D2FF"),
		new ColorF("#8CD223"),
		new ColorF("#FFFAC7"),
		new ColorF("#FFB900"),
		new ColorF("#ECECEC"),
		new ColorF("#FFAACD"),
		new ColorF("#E5BED7"),
		new ColorF("#82D2FF"),
		new ColorF("#679044"),
	};

	public Tamagotchi(TamagotchiManager manager)
	{
		// Combined index as decoded by TamagotchiManager: values below torsoB.length pick a back
		// torso, and higher values pick torsoF at the index minus torsoB.length. For example, with
		// 3 back and 2 front torsos, a value of 4 draws torsoF entry 1.
		torsoStyle = (int) Calc.random(manager.torsoB.length + manager.torsoF.length + 1) - 1; // -1 is basic
		bodyStyle = (int) Calc.random(manager.body.length);

		mouthStyle = (int) Calc.random(manager.mouth.length);
		headpieceStyle = (int) Calc.random(manager.headpiece.length);

		blushStyle = (int) Calc.random(manager.blush.length);
		eyesStyle = (int) Calc.random(manager.eyes.length);

		bodyColor = Calc.choose(body);
		// This is drawn independently of bodyColor, so the two colours may be the same.
		extraColor = Calc.choose(body);
	}

	public Tamagotchi(TamagotchiManager manager, Tamagotchi... ancestors)
	{
		assert ancestors.length > 0;

		// Every trait draws its own ancestor, so a child can combine traits from different
		// ancestors.
		torsoStyle	= pickAncestor(ancestors).torsoStyle;
		bodyStyle	= pickAncestor(ancestors).bodyStyle;
		mouthStyle	= pickAncestor(ancestors).mouthStyle;
		headpieceStyle= pickAncestor(ancestors).headpieceStyle;
		blushStyle	= pickAncestor(ancestors).blushStyle;
		eyesStyle	= pickAncestor(ancestors).eyesStyle;
		// The two picks are independent and can land on the same ancestor.
		bodyColor	= pickAncestor(ancestors).bodyColor.		deriveMix(pickAncestor(ancestors).bodyColor, 0.5f);
		extraColor	= pickAncestor(ancestors).extraColor.		deriveMix(pickAncestor(ancestors).extraColor, 0.5f);
	}

	private static Tamagotchi pickAncestor(Tamagotchi[] ancestors)
	{
		return Calc.choose(ancestors);
	}
}
