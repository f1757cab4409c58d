package mini.textbogus;

/**
 * Matches an item in the inventory, tried in inventory order.
 */
public class InventoryPattern implements SentencePattern {

	@Override
	public String consume(State currentState, Sentence sentence, String lowerCaseTrimStr) {
		for (Item i : currentState.inventory) {
			String mod = i.consume(currentState, sentence, lowerCaseTrimStr);
			if (mod != null) {
				return mod;
			}
		}
		return null;
	}
}
