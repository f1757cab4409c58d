/*
 * Defines every item the player can name, carry and act on. Each constant is built with an action
 * set, an optional description, a display name and aliases. The constructor turns the name and
 * aliases into a pattern, and consume uses that pattern to match the item in typed input and add
 * it to the sentence's arguments. A constant's own execute handles its special actions first and
 * passes anything else on to the shared Item.execute. That shared method covers eating, removing
 * and taking, then falls back to the Interactable default.
 */
package mini.textbogus;

import java.util.EnumSet;

public enum Item implements Interactable {
	INVENTORY(EnumSet.of(Action.INVENTORY), null, "Inventory", "Bag", "Items") {
		@Override
		public boolean execute(TextBogus textBogus, Sentence sentence) {
			// Examining the inventory entry lists the carried items instead of showing a
			// description. This entry's description is null.
			if (sentence.is(Action.EXAMINE)) {
				textBogus.printInventory();
				return true;
			}

			return super.execute(textBogus, sentence);
		}
	},
	CREDITS(EnumSet.of(Action.CREDITS), null,
			"Credits") {
		@Override
		public boolean execute(TextBogus textBogus, Sentence sentence) {
			if (sentence.is(Action.EXAMINE)) {
				textBogus.printCredits();
				return true;
			}

			return super.execute(textBogus, sentence);
		}
	},
	LIGHTER(EnumSet.of(Action.IGNITE, Action.SMOKE),
			"Good for committing arson", "lighter") {

		@Override
		public boolean execute(TextBogus textBogus, Sentence sentence) {
			// The lighter cannot act on itself. The attempt prints a message and returns false, so
			// nothing changes.
			if (sentence.is(Action.IGNITE) || sentence.is(Action.SMOKE)) {
				textBogus.out
						.println("You tried to use the lighter on itself, but you couldn't make it happen. You feel really stupid for even trying.");
							return false;
			}
			if (sentence.is(Action.BREAK) || sentence.is(Action.HIT) || sentence.is(Action.KILL)) {
				textBogus.out.println("You can't possibly bring yourself to harm your trusty " + name.toUpperCase() + ".");
				return false;
			}
			return super.execute(textBogus, sentence);
		}
	},

	SCREWDRIVER(EnumSet.of(Action.FASTEN, Action.REMOVE),
			"Good for unscrewing things", "screwdriver"),

	SIGN(EnumSet.of(Action.HIT), "Good for nothing", "No Crossing sign",
			"signpost", "sign") {
		@Override
		public boolean execute(TextBogus textBogus, Sentence sentence) {
			// The special examine text applies only while the sign is still in the world. Once it
			// is carried, examine falls through to the default handling.
			if (sentence.is(Action.EXAMINE) && !textBogus.state.inventory.contains(this)) {
				textBogus.out.println("You examine the " + name.toUpperCase()
						+ ".");
				textBogus.out.println("[img SIGN]");
				textBogus.out.println("You don't like it one bit.");
				return true;
			}
			if (sentence.is(Action.SMOKE)) {
				textBogus.out.println("You smoke the "
						+ name.toUpperCase()
						+ ". It has a metallic taste with a hint of paint.");

				return true;
			}
			// This override replaces the shared TAKE handling. It removes the sign from the
			// current location without checking that the sign was there, so the default warning is
			// never printed for it.
			if (sentence.is(Action.TAKE)) {
				if (textBogus.state.inventory.contains(this)) {
					textBogus.out
							.println(name.toUpperCase()
									+ " is already in your inventory. There is no need to take it.");

					return false;
				}
				textBogus.out.println("[img SIGN]");
				textBogus.out.println("You rip the " + name.toUpperCase()
						+ " out of the ground.");
				textBogus.state.inventory.add(this);
				textBogus.state.currentLocation.things.remove(this);
				return true;
			}

			return super.execute(textBogus, sentence);
		}
	},

	CROWBAR(EnumSet.of(Action.BREAK), "Good for breaking things open", "crowbar") {
		@Override
		public boolean execute(TextBogus textBogus, Sentence sentence) {
			if (sentence.is(Action.TAKE)) {
				textBogus.out.println("[img CROWBAR]");
			}
			return super.execute(textBogus, sentence);
		}
	},

	/**
	 * The empty action set means every action reaches this execute. Eating is overridden here, so
	 * the grass does not trigger the choking death in Item.execute.
	 */
	GRASS_STRAW(EnumSet.noneOf(Action.class), "Good for nothing", "grass straw", "grass", "straw") {
		@Override
		public boolean execute(TextBogus textBogus, Sentence sentence) {

			if (sentence.is(Action.SMOKE)) {
				textBogus.out.println("You smoked the " + name.toUpperCase()
						+ ". It burned quite quickly and was not very fulfilling.");

				textBogus.state.goals.add(Goal.SMOKE_GRASS);
				textBogus.state.inventory.remove(this);
				return true;
			}
			if (sentence.is(Action.IGNITE)) {
				textBogus.out.println("You burned the " + name.toUpperCase()
						+ " and it disappears in a flash.");

				textBogus.state.inventory.remove(this);
				return true;
			}
			if (sentence.is(Action.EAT)) {

				// The first meal adds EMIT_HAIRBALL and prints the hairball text. Any later meal
				// finds the goal already set and prints the plain taste text. Either way the straw
				// leaves the inventory.
				if (textBogus.state.goals.contains(Goal.EMIT_HAIRBALL)) {
					textBogus.out.println("You eat the " + name.toUpperCase()
							+ ". It tastes like grass.");

				}else{
					textBogus.out.println("You eat the " + name.toUpperCase()
							+ " and you cough up a hairball.");

					textBogus.state.goals.add(Goal.EMIT_HAIRBALL);
				}
				textBogus.state.inventory.remove(this);
				return true;
			}

			return super.execute(textBogus, sentence);
		}
	},

	BODY(EnumSet.noneOf(Action.class), null, "body", "self", "bogus", "bogus body", "bogus' body", "fur") {
			// Eating and smoking share this one counter. For example: eat (0→1), smoke (1→2,
			// "75%"), eat (2→3, "entirety"). After that, both actions refuse and return false.
			CounterInfo furCounter = new CounterInfo("consumedFur", "Smoked or ate fur ", " times");
			@Override
			public boolean execute(TextBogus textBogus, Sentence sentence) {
				if (sentence.is(Action.KILL)) {
					textBogus.out.println("You killed yourself!");
					textBogus.die();
					return true;
				}
				if (sentence.is(Action.EAT)) {
					// A counter value below 3 means some fur is left. Values 0, 1 and 2 pick the
					// three messages in turn, and every accepted bite raises the counter by one.
					if (textBogus.state.getCounterValue(furCounter) < 3) {
						int f = textBogus.state.getCounterValue(furCounter);
						if (f == 0) {
							textBogus.out.println("You take a small nibble out of your fur. It's not very tasty but you sincerely hope that its nutritional value outweighs the flavor. Fur levels are at 99%.");
						} else if (f == 1) {
							textBogus.out.println("You take a larger bite out of your fur. You're starting to get accustomed to the taste. Fur levels are at 75%.");
						}
						else {
							textBogus.out.println("You eat the entirety of your fur, dooming you to a dreadful winter! Fur levels are at 0%.");
						}
						textBogus.state.modifyCounter(furCounter, 1);
						return true;
					} else {
						textBogus.out.println("You have no fur left to eat...");
						return false;
					}
				}
				if (sentence.is(Action.IGNITE)) {
					// Setting yourself on fire kills you only while fur remains. Once the counter
					// reaches 3, the attempt fails and returns false.
					if (textBogus.state.getCounterValue(furCounter) < 3) {
						textBogus.out.println("You set yourself on fire. You find that your fur burns exceptionally well, and you subsequently burn to death.");

						textBogus.die();
						return true;
					} else {
						textBogus.out.println("You attempt to set yourself on fire, but you find that without your fur, you do not burn well at all.");
						return false;
					}
				}
				if (sentence.is(Action.SMOKE)) {
					if (textBogus.state.getCounterValue(furCounter) < 3) {
						int f = textBogus.state.getCounterValue(furCounter);
						if (f == 0) {
							textBogus.out.println("You rip off some of your fur and smoke it. It's great. Fur levels are at 99%.");
						} else if (f == 1) {
							textBogus.out.println("You rip off some more of your fur and smoke it. Fur levels are at 75%.");
						}
						else {
							textBogus.out.println("You smoke the entirety of your fur, dooming you to a dreadful winter! Fur levels are at 0%.");
						}
						textBogus.state.modifyCounter(furCounter, 1);
						return true;
					} else {
						textBogus.out.println("You have no fur left to smoke...");
						return false;
					}
				}
					return super.execute(textBogus, sentence);
			}
	},

	PAPER_NOTE(EnumSet.noneOf(Action.class), "A paper note which reads \"8061\"", "paper note", "paper", "note") {
		// This warning is added by the smoke, ignite and eat branches below, but only while
		// Goal.OPEN_LOCKER is not yet in the goals. In all three cases the note is removed from
		// the inventory.
		public static final String REMORSE = "You briefly consider the possibility that you just screwed yourself over by destroying valuable information, then forget about the whole thing.";
		@Override
		public boolean execute(TextBogus textBogus, Sentence sentence) {
			if (sentence.is(Action.EXAMINE)) {
				textBogus.out.println("You examine the paper note.");
				textBogus.out.println("[img PAPER_NOTE]");
				textBogus.out.println("It has the numbers \"8061\" on it. What could they mean???");
				return true;
			}
			if (sentence.is(Action.SMOKE)) {
				textBogus.out.println("You attempted to smoke the " + name.toUpperCase() + ", but it burned too quickly.");
				if (!textBogus.state.goals.contains(Goal.OPEN_LOCKER)) {
					textBogus.out.println(REMORSE);
				}
				textBogus.state.inventory.remove(this);
				return true;
			}
			if (sentence.is(Action.IGNITE)) {
				textBogus.out.println("You burned the " + name.toUpperCase() + ".");
				if (!textBogus.state.goals.contains(Goal.OPEN_LOCKER)) {
					textBogus.out.println(REMORSE);
				}
					textBogus.state.inventory.remove(this);
					return true;
			}
			if (sentence.is(Action.EAT)) {
				textBogus.out.println("You eat the " + name.toUpperCase() + ". It tastes like paper with a hint of worm food.");
				if (!textBogus.state.goals.contains(Goal.OPEN_LOCKER)) {
					textBogus.out.println(REMORSE);
				}
				textBogus.state.inventory.remove(this);
				return true;
			}
			return super.execute(textBogus, sentence);
		}

	},
	WORM_FOOD(EnumSet.noneOf(Action.class), "Good for nothing", "worm food") {
		public boolean execute(TextBogus textBogus, Sentence sentence) {
			// Eating and smoking share one message; the ternary picks the verb. Both add
			// CONSUME_WORM_FOOD. Igniting destroys the food without adding the goal.
			if (sentence.is(Action.SMOKE) || sentence.is(Action.EAT)) {
				textBogus.out.println("You " + (sentence.is(Action.EAT) ? "eat" : "smoke") + " the " + name.toUpperCase() + ".");
				textBogus.state.goals.add(Goal.CONSUME_WORM_FOOD);
				textBogus.state.inventory.remove(this);
				return true;
			}
			if (sentence.is(Action.IGNITE)) {
				textBogus.out.println("The " + name.toUpperCase() + " goes up in flames.");
				textBogus.state.inventory.remove(this);
				return true;
			}
			return super.execute(textBogus, sentence);

		}
	};

	/**
	 * This is the display name. It is the first name the pattern matches, and toString and getName
	 * return it.
	 */
	public String name;
	private Pattern pattern;
	/**
	 * The description may be null, as for INVENTORY, CREDITS and BODY. In that case getDescription
	 * returns null too.
	 */
	public String description;

	public EnumSet<Action> actions;

	private Item(EnumSet<Action> actions, String description, String name, String... aliases){
		this.actions = actions;
		this.description = description;
		this.name = name;
		// The display name goes first, followed by the aliases. For example, SIGN yields {"No
		// Crossing sign", "signpost", "sign"}.
		String[] allNames = new String[aliases.length + 1];
		allNames[0] = name;
		System.arraycopy(aliases, 0, allNames, 1, aliases.length);
		// optional "the" followed by one of the names
		pattern = new Pattern.CombinationPattern(0b1, new String[] { "the" }, allNames);
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public String getName() {
		return name;
	}
	@Override
	public String consume(State currentState, Sentence sentence, String lowerCaseTrimStr) {
		// The pattern has two parts: "the" (optional, mask bit 0b10) and one of the names
		// (required, mask bit 0b01). For example, "the lighter on x" becomes "lighter on x" and
		// then "on x". A non-null result means the item matched, so it is recorded as an argument.
		String mod = pattern.consume(currentState, sentence, lowerCaseTrimStr);
		if (mod != null) {
			sentence.args.add(this);
		}
		return mod;
	}

	@Override
	public String getDescription(State state) {
		// For example, LIGHTER gives "It is good for committing arson."
		return description == null ? null : "It is " + description.toLowerCase() + ".";
	}


	@Override
	public boolean execute(TextBogus textBogus, Sentence sentence) {

		// Any item whose constant does not handle EAT itself ends the game here.
		if(sentence.is(Action.EAT)){
			textBogus.out.println("You eat the " + name.toUpperCase()
					+ " and it gets stuck in your throat. As you choke to death you can't help but think that this wasn't one of your best ideas.");
					textBogus.die();
					return true;
		}

		if (sentence.is(Action.REMOVE)) {
			textBogus.out.println("You consider discarding " + name.toUpperCase()
					+ ", but it might still be useful. Or it might not. Who knows?");
					return false;
		}

		// Taking an item already carried is refused. Otherwise the item moves from the current
		// location into the inventory.
		if (sentence.is(Action.TAKE)) {
			if(textBogus.state.inventory.contains(this)){
				textBogus.out.println(name.toUpperCase() + " is already in your inventory. There is no need to take it.");
				return false;
			}
			textBogus.out.println("You take the " + name.toUpperCase() + ".");
			textBogus.state.inventory.add(this);
			boolean removed = textBogus.state.currentLocation.things.remove(this);
			// If the item was not in the location's list, a stack trace is printed as a warning.
			// The take still counts: the item stays in the inventory and the method returns true.
			if (!removed) {
				new Throwable("Warning: Took " + this + ", but it was not found in the place " + textBogus.state.currentLocation).printStackTrace();
			}
			return true;
		}

		return Interactable.super.execute(textBogus, sentence);
	}
}
