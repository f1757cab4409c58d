/*
 * The starting field, with the shed to the north. On arrival, holding the screwdriver wins the
 * game. Otherwise a grass straw is restocked when none is held or lying here, and then the default
 * arrival handling runs.
 */
package mini.textbogus.places;

import mini.textbogus.Item;
import mini.textbogus.Place;
import mini.textbogus.State;
import mini.textbogus.TextBogus;

/**
 * Where the game starts. Coming back here with the screwdriver wins it.
 */
public class GrassyField extends Place {

	public GrassyField() {
		super("grassy field", "field", "meadow");
		north = BorgusShed.class;
		things.add(Item.SIGN);
		things.add(Item.CROWBAR);
		things.add(Item.GRASS_STRAW);
	}

	@Override
	public String getLocationText(State state) {
		return "You are standing in a grassy field. You came here to borrow something from Borgus, but you can't remember what.";
	}

	@Override
	public String getDescription(State state) {
		return "Tall grass sways in the wind. Someone has left a crowbar lying around.";
	}

	/**
	 * The grass grows back whenever Bogus arrives without a straw.
	 */
	@Override
	public void integrate(TextBogus textBogus) {
		State state = textBogus.state;
		// The win returns before super.integrate, so the normal arrival handling is skipped.
		if (state.inventory.contains(Item.SCREWDRIVER)) {
			textBogus.out.println("You look at the " + Item.SCREWDRIVER.name.toUpperCase()
					+ " and suddenly remember: you came to borrow a screwdriver from Borgus! You go home, very pleased with yourself.");
			textBogus.win();
			return;
		}
		// Both checks keep the straw from being duplicated. Smoking or eating one removes it, so a
		// new one appears on the next visit.
		if (!state.inventory.contains(Item.GRASS_STRAW) && !things.contains(Item.GRASS_STRAW)) {
			things.add(Item.GRASS_STRAW);
		}
		super.integrate(textBogus);
	}
}
