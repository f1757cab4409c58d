/*
 * Builds one table spot in the cafe at pos and acts as its clickable area. The constructor adds
 * separate SpriteEntities to the list for the chairs, table and, when there is an attendee, the
 * seated person and their food if a food texture exists. The depth of each one is offset by the
 * spot's height. Clicking an attendee's spot starts a conversation unless they were already spoken
 * with. A spot with no attendee shows the back of a table with two tamagotchis on its chairs and
 * does nothing on click.
 */
package loc.cafe.entry;

import bogus.core.BogusCore;

import fenlanix.Sound;
import fenlanix.Sprite;
import fenlanix.tmgc.Tamagotchi;
import fenlanix.tmgc.TamagotchiManager;

import java.awt.Rectangle;

import loc.cafe.Attendee;
import loc.cafe.Cafe;
import loc.cafe.Crap;
import loc.cafe.SpriteEntity;

import owg.util.editor2d.EntityBase;
import owg.util.editor2d.InstanceList;
import owg.util.editor2d.entity.Ephemeral;
import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.euclidian.V2F;
import owg.util.opengl.TextureLib;

public class Seated extends EntityBase implements Mouseable, Ephemeral {

	private static final float SCALE = 0.275f;
	/**
	 * The anchor of the table and chairs sprites, scaled: 432*0.275 = 118.8 and 918*0.275 =
	 * 252.45.
	 */
	private static final V2F TABLE_AND_CHAIRS = new V2F(432, 918).multiply(SCALE);

	private final Attendee target;

	/**
	 * Local to the spot; the constructor shifts it by pos, so a spot at (100,200) has its mask at
	 * (106,266).
	 */
	private static final Rectangle MASK = new Rectangle(6, 66, 85, 119);
	private final Rectangle mask;

	private final boolean spokenWith;

	public Seated(InstanceList list, V2D pos, Attendee target) {
		super(list);

		mask = new Rectangle(MASK.x + (int) pos.x(), MASK.y + (int) pos.y(), MASK.width, MASK.height);

		this.target = target;

		// Read once here, so a conversation started after this spot was built does not change it.
		this.spokenWith = Cafe.me.spokenWith.contains(target);

		// Spots with a larger y get a smaller depth: y 300 gives 186 and y 486 gives 0. Within one
		// spot the offsets are food 0, table 1, person 2, chairs 3.
		final int addDepth = 486 - (int) pos.y();

		// An empty table gets two tamagotchis drawn on its chairs.
		SpriteEntity chairs = target != null ? new SpriteEntity(list, TABLE_AND_CHAIRS.asV2D().add(pos), SCALE) : new SpriteEntity(list, TABLE_AND_CHAIRS.asV2D().add(pos), SCALE) {
			
			private final Tamagotchi leftTamagotchi = new Tamagotchi(Cafe.me.tama);
			private final Tamagotchi rightTamagotchi = new Tamagotchi(Cafe.me.tama);
			
			@Override
			public void render() {
				MatrixStack mv = BogusCore.egl.modelviewMatrix();
				mv.push();
				mv.translated(this.pos.x(), this.pos.y(), 0);
				// Applies the same combined scale the sprite entity uses, so the tamagotchi
				// offsets below are in the sprite's own pixels.
				mv.scalef(super.imageScale * super.scale, super.imageScale * super.scale, 1);
				sprite.render(super.currentSubimage, 0, 0);
				
				// Moves to the left chair; the later shift of 570 puts the right chair at (290,
				// -263).
				mv.translatef(-280,-263, 0);
				
				mv.push();
				
				// The negative x scale mirrors the left tamagotchi, so the two face each other.
				Cafe.me.tama.render(leftTamagotchi, TamagotchiManager.TAMAGOTCHI_ORIGIN, mv, -6.25f,6.25f,0);
				mv.pop();

				mv.translatef(570, 0, 0);
				
				mv.push();
				Cafe.me.tama.render(rightTamagotchi, TamagotchiManager.TAMAGOTCHI_ORIGIN, mv, 6.25f,6.25f,0);
				mv.pop();
				
				mv.pop(); 
			}
			
		};
		chairs.setSprite(new Sprite(target != null ? "chair" : "chairB", Compass.SOUTH), 0, 0, null);
		chairs.setDepth(3 + addDepth);

		if (target != null) {
			// The attendee's positionAndScale gives a seat offset in x and y and a size in z, all
			// multiplied by the spot scale.
			final SpriteEntity person = new SpriteEntity(list, new V2D(target.positionAndScale.x() * SCALE, target.positionAndScale.y() * SCALE).add(pos),
					target.positionAndScale.z() * SCALE);
			person.setSprite(target.getRest());
			person.setDepth(2 + addDepth);

			// The food texture is named from the attendee, and no food is drawn when that texture
			// is missing.
			final String food = target.name() + "-food";
			if (TextureLib.texExists(food)) {
				final SpriteEntity f = new SpriteEntity(list, new V2D(293, 685).multiply(SCALE).add(pos), SCALE * 0.7f);
				f.setSprite(new Sprite(food, Compass.SOUTH), 0, 0, null);
				f.setDepth(0 + addDepth);
			}
		}

		SpriteEntity table = new SpriteEntity(list, TABLE_AND_CHAIRS.asV2D().add(pos), SCALE);
		table.setSprite(new Sprite(target != null ? "table" : "tableBack", Compass.SOUTH), 0, 0, null);
		table.setDepth(1 + addDepth);
	}

	@Override
	public void beginStep() {}
	
	@Override
	public void step() {}

	@Override
	public void endStep() {}

	@Override
	public void render() {}

	@Override
	public Crap getSprite() {
		// Picks the cursor: one for an attendee already spoken with, one for an attendee who can
		// still talk, and a neutral one for an empty table.
		if (target != null)
			return spokenWith ? Cafe.me.cantTalk : Cafe.me.canTalk;
		else
			return Cafe.me.neutral;
	}

	@Override
	public void clickedEvent() {
		if (target != null) {
			// An attendee already spoken with only plays a short sound.
			if (spokenWith)
				Sound.playPitched("uhuh");
			else
				Cafe.me.enterConvo(target);
		}
	}

	@Override
	public Rectangle getMask() {
		return mask;
	}

	@Override
	public void mousedEvent() {
		if (target != null) {
			// Empty tables show no hint.
			Cafe.me.notice.setText(spokenWith ? "You already bothered " + target.fullName + "." : "Speak with " + target.fullName + ".");
		}
	}
}
