package mini.textbogus;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed command: an action and the things it applies to, in the order typed.
 */
public class Sentence {
	public List<Interactable> args = new ArrayList<>();
	private Action action;

	public boolean is(Action action) {
		return this.action == action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public boolean hasAction() {
		return action != null;
	}

	public boolean isComplete() {
		return action.isComplete(args);
	}

	/**
	 * An action without arguments runs on its own. GO moves. USE applies the item's main action, the
	 * last it lists in Action order (IGNITE for the lighter, REMOVE for the screwdriver), to the
	 * target, or is handed to the target if the item lists none. Other actions go to their argument.
	 */
	public boolean execute(TextBogus textBogus) {
		if (args.isEmpty()) {
			action.execute(textBogus);
			return true;
		}
		if (action == Action.GO) {
			textBogus.goTo(args.get(0));
			return true;
		}
		// InventoryPattern makes USE's first argument an Item.
		if (action == Action.USE && !((Item) args.get(0)).actions.isEmpty()) {
			Sentence s = new Sentence();
			for (Action a : ((Item) args.get(0)).actions) {
				s.setAction(a);
			}
			s.args.add(args.get(1));
			return s.execute(textBogus);
		}
		return args.get(args.size() - 1).execute(textBogus, this);
	}

	public String toString(boolean startWithLowerCase) {
		return action.toString(startWithLowerCase, args);
	}

	/**
	 * The answer to input that could not be used; rest is the part left unparsed.
	 */
	public String toString(String rest) {
		if (action == null) {
			return "You don't know how to \"" + rest + "\".";
		}
		return action.toString(args, rest);
	}
}
