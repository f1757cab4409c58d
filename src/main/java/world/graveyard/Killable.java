/*
 * Kinds of killable characters, each with a display name, a derived plural and a colour built from
 * a hex string, plus a per-constant sprite set by updateSprites.
 */
package world.graveyard;

import fenlanix.Sprite;

import owg.util.opengl.ColorF;

public enum Killable {

	BOGUS("Bogus", "#C0C0C0"),
	BORGUS("Borgus", "#27AD68"),
	DRUMMER("Drummer", "#F7FF11"),
	DASSDOGG("Dassdogg", "#00B28F"),
	PEDESTRIAN("Pedestrian", "#B97CFF"),
	COIN("Coin Person", "#EDDE19"),
	GHOST("Coin Ghost", "#18A4ED"),
	VIRTUAL_BORGUS("Virtual Borgus", "#3CB769"),
	UBERWORM("\u00dcberworm", "#dec7ff"),
	GAMBLER("Gambler", "#FF0000"),
	DEBITOR("Ice Cream Debitor", "#8CC5FF"),
	UBERWORM_RIDER("\u00dcberworm Rider", "#dec7ff");
	
	public final String name;
	public final String pluralName;
	public final ColorF color;
	public Sprite sprite;
	
	Killable(final String name, final String color) {
		this.name = name;
		// Adds "es" after a trailing lower-case s, else "s": Borgus becomes Borguses, Drummer
		// becomes Drummers.
		this.pluralName = name + (name.endsWith("s") ? "es" : "s");
		this.color = new ColorF(color);
	}
	
	public static void updateSprites(final boolean clear) {
		for (final Killable k : values()) {
			// Sprites load by the enum constant name, such as BOGUS, not by the display name
			// field; passing true sets every sprite to null instead.
			k.sprite = clear ? null : new Sprite(k.name());
		}
	}
	
}
