/*
 * One grave counting many deaths of one type; each increment also clears the inherited
 * placedFlowers flag.
 */
package world.graveyard;

public class MassGrave extends Grave {
	
	private int amount = 0;
	
	public MassGrave(final Killable type, final String epitaph) {
		super("", type, epitaph);
	}
	
	public void increment() {
		amount++;
		placedFlowers = false;
	}
	
	@Override
	public String getMessage() {
		// An amount of 1 gives "Here lies Bogus.", while 3 gives "Here lie 3 Boguses.".
		return "Here lie" + (amount == 1 ? "s " + type.name : " " + amount + " " + type.pluralName) + ".";
	}

}
