/*
 * The shed lies north of the field and starts locked. BREAK with the crowbar in the inventory sets
 * doorBroken, which clears the inaccessible status and changes the outside description. Inside,
 * the locker prompts for a code on OPEN. The right code adds OPEN_LOCKER, which also changes the
 * locker's description, and adds the screwdriver to the shed's things so it can be taken.
 */
package mini.textbogus.places;

import mini.textbogus.Action;
import mini.textbogus.DefaultInteractable;
import mini.textbogus.Goal;
import mini.textbogus.Item;
import mini.textbogus.Place;
import mini.textbogus.Sentence;
import mini.textbogus.State;
import mini.textbogus.TextBogus;

/**
 * Locked until its door is broken open with the crowbar. Its locker opens with the code on the
 * paper note and holds the screwdriver.
 */
public class BorgusShed extends Place {
	public static final String CODE = "8061";

	/**
	 * State keeps one shed per game, so the broken door stays broken for the rest of that game.
	 */
	boolean doorBroken = false;

	public BorgusShed() {
		// "door" is an alias, so "break door" reaches this place's execute.
		super("Borgus' shed", "borgus's shed", "borgus shed", "shed", "door");
		south = GrassyField.class;
		things.add(new DefaultInteractable("locker", "combination lock", "lock") {
			@Override
			public String getDescription(State state) {
				return state.goals.contains(Goal.OPEN_LOCKER) ? "It is wide open." : "It is locked with a four-digit combination lock.";
			}

			@Override
			public boolean execute(TextBogus textBogus, Sentence sentence) {
				if (sentence.is(Action.OPEN)) {
					if (textBogus.state.goals.contains(Goal.OPEN_LOCKER)) {
						textBogus.out.println("The LOCKER is already open.");
						return false;
					}
					textBogus.out.println("The LOCKER has a combination lock. Enter the code:");
					// The next input line is read directly as the code, not parsed as a command.
					// Ended input (null) counts as a wrong code.
					String code = textBogus.readLine();
					// Surrounding spaces are trimmed, so " 8061 " is accepted.
					if (code == null || !code.trim().equals(CODE)) {
						textBogus.out.println("The lock doesn't budge.");
						return false;
					}
					textBogus.out.println("The LOCKER swings open. There is a " + Item.SCREWDRIVER.name.toUpperCase() + " inside.");
					textBogus.state.goals.add(Goal.OPEN_LOCKER);
					// This is the shed's own list, so the screwdriver appears here and not in the
					// inventory.
					things.add(Item.SCREWDRIVER);
					return true;
				}
				if (sentence.is(Action.BREAK)) {
					textBogus.out.println("The LOCKER is far too sturdy to break. Maybe it has a code somewhere.");
					return false;
				}
				return super.execute(textBogus, sentence);
			}
		});
		things.add(Item.WORM_FOOD);
		things.add(Item.PAPER_NOTE);
	}

	@Override
	public String getLocationText(State state) {
		return "You are in Borgus' shed. It smells of worms.";
	}

	@Override
	public String getDescription(State state) {
		return "Borgus keeps his tools in a locker here, but Borgus himself is nowhere to be seen.";
	}

	@Override
	public String getExternalDescription(State state) {
		return "A small wooden shed that belongs to Borgus. " + (doorBroken ? "Its door hangs open." : "Its door is locked.");
	}

	@Override
	public String getInaccessibleStatus(State state) {
		// Null once the door is broken. While it is locked, this text gives the reason.
		return doorBroken ? null : "the door is locked.";
	}

	@Override
	public boolean hasArticle() {
		return false;
	}

	/**
	 * Breaking the door needs the crowbar: "use crowbar on shed" comes here as BREAK.
	 */
	@Override
	public boolean execute(TextBogus textBogus, Sentence sentence) {
		if (sentence.is(Action.BREAK) || sentence.is(Action.OPEN)) {
			if (doorBroken) {
				textBogus.out.println("The door is already open.");
				return false;
			}
			// OPEN never opens the door, even with the crowbar held. Only BREAK with the crowbar
			// in the inventory does.
			if (sentence.is(Action.OPEN) || !textBogus.state.inventory.contains(Item.CROWBAR)) {
				textBogus.out.println("The door is locked, and too sturdy for your bare paws.");
				return false;
			}
			textBogus.out.println("You pry the door open with the " + Item.CROWBAR.name.toUpperCase() + ".");
			doorBroken = true;
			return true;
		}
		return super.execute(textBogus, sentence);
	}
}
