/*
 * Defines each client brief as fixed data. FontDrawing.getWorth reads the company name, buzzword
 * list and good and bad tags to score a drawing. The description is the brief's text, and
 * restriction is an optional limit that may be null.
 */
package mini.ads;

public enum Job {
	
	/**
	 * Buzzwords are matched by FontDrawing.getWorth as case-insensitive substrings of a drawing's
	 * text. A shorter entry such as Big therefore also counts inside a longer one that contains
	 * it.
	 */
	MEAT_BARN("Meat Barn & Co.",
			  "Meat Barn & Co. is launching an advertising campaign for its new line of meats: BigMeats, meats ranging "
			  + "from 13 to 15 inches in length. It is of utmost importance that consumers understand the remarkable size of these "
			  + "meats.",
			  new String[] {"Big", "Huge", "These meats are big", "BigMeats", "Welcome to the MeatZone", "13 to 15 inches guaranteed"},
			  new Tag[] {Tag.FANCY, Tag.TRASHY},
			  new Tag[] {Tag.CUTE, Tag.WORMS},
			  null),
	WORM_DISCO("Worm Disco Bar and Grill",
			  "Worm Disco Bar and Grill is advertising its nightly Worm Diskaraoke events. In an effort to encourage attendance, one "
			  + "free Worm Cup is given to every karaoke singer.",
			  new String[] {"Worm Diskaraoke", "Come on down", "Free Worm Cup", "Singing in the Worms"},
			  new Tag[] {Tag.FANCY, Tag.TRASHY, Tag.WORMS},
			  new Tag[] {Tag.CUTE},
			  null),
	PIZZA_CORP("Pizza Corp",
			  "Pizza Corp is advertising its new Dirt Flakes topping. These Dirt Flakes are guaranteed absolutely worm-free! "
			  + "In addition, Pizza Corp would like it to be known that the topping costs only 99 cents.",
			  new String[] {"New Topping", "It's real dirt!", "Dirt Flakes", "Worm-Free Dirt Flakes", "$.99", "1-800-EAT-DIRT", "All Natural"},
			  new Tag[] {Tag.TRASHY, Tag.FANCY},
			  new Tag[] {Tag.CUTE, Tag.WORMS},
			  Restriction.MINIMALISM),
	/**
	 * Restriction is null for some jobs, so any code reading it must handle null.
	 */
	EGGWORLD_LTD("EggWorld Ltd.",
			  "EggWorld Ltd. is looking to get the word out about its new food product: Eggs. They are small white ellipsoids "
			  + "with a thin, hard outer shell. Inside of the Egg there is slime and an edible yellow blob. EggWorld "
			  + "is currently running a promotion where certain Eggs may contain a bird embryo instead of the usual filling.",
			  new String[] {"Egg", "Eggtastic", "Egglicious", "How about an Egg?", "Eggs: They're back", "Befriend the Egg"},
			  new Tag[] {Tag.SIMPLE, Tag.CUTE, Tag.FANCY},
			  new Tag[] {Tag.WORMS, Tag.TRASHY},
			  Restriction.MINIMALISM),
	BORGUS("BorgusCom",
			  "BorgusCom is making the bold statement that its CEO, Borgus, is not only disgusting and terrible scum but a worm fanatic.",
			  new String[] {"Moron", "Shit-butt", "Asshole", "Butt-ass", "Scum", "Scummy scum", "Borgus McScummer", "Scandal", "Worm Lover"},
			  new Tag[] {Tag.TRASHY, Tag.FANCY, Tag.WORMS},
			  new Tag[] {Tag.CUTE},
			  Restriction.MAXIMALISM),
	/**
	 * WORMS is listed as both good and bad here. Under FontDrawing.getWorth a text with that tag
	 * gets 1.95 minus 1, which rounds up to 1.
	 */
	FIGHT("AHHHH!!!",
			  "Borgus has entered the Computer Zone! He must be slain! Delete! Delete! Delete!",
			  new String[] {"ja", "ren", "fa"},
			  new Tag[] {Tag.WORMS},
			  new Tag[] {Tag.WORMS},
			  null);
	
	public final String company;
	public final String description;
	public final String[] buzzword;
	/**
	 * These arrays are public and final but their contents can still be changed, and any change
	 * affects every user of the constant.
	 */
	public final Tag[] good, bad;
	public final Restriction restriction;
	
	private Job(String company, String description, String[] buzzword, Tag[] good, Tag[] bad, Restriction restriction) {
		this.company = company;
		this.description = description;
		this.buzzword = buzzword;
		this.good = good;
		this.bad = bad;
		this.restriction = restriction;
	}
	
}
