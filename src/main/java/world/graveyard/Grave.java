package world.graveyard;

/**
 * A grave in the graveyard: who lies in it, of which kind, and its epitaph.
 */
public class Grave {
	public final String name;
	public final Killable type;
	public final String epitaph;
	/** Set when the mourner lays flowers on it. */
	public boolean placedFlowers = false;

	public Grave(final String name, final Killable type, final String epitaph) {
		this.name = name;
		this.type = type;
		this.epitaph = epitaph;
	}

	public String getMessage() {
		return "Here lies " + name + ".";
	}

	public String getEpitaph() {
		return epitaph;
	}
}
