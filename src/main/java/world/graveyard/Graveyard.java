package world.graveyard;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

/**
 * Everyone killed in the worlds: one mass grave per kind, made on the first death, and single
 * graves.
 */
public class Graveyard {
	public static final Graveyard graveyard = new Graveyard();

	/** In Killable order; its iterators never throw on a grave added meanwhile (the text adventure kills on its own thread). */
	public final Map<Killable, MassGrave> massGraves = new EnumMap<>(Killable.class);
	public final ArrayList<Grave> graves = new ArrayList<>();

	public static void incrementMassGrave(final Killable type) {
		incrementMassGrave(type, "");
	}

	/** The epitaph is kept from the first death of this kind. */
	public static synchronized void incrementMassGrave(final Killable type, final String epitaph) {
		graveyard.massGraves.computeIfAbsent(type, t -> new MassGrave(t, epitaph)).increment();
	}
}
