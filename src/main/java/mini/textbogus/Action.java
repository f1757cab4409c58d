/*
 * Defines each player command as an enum constant made of a verb pattern, trailing argument
 * patterns and a bitmask of which parts are mandatory. consume matches the lowered, trimmed input
 * against the verb and then each trailing pattern in turn, passing the shrinking remainder along
 * and recording the action on the Sentence. isComplete and the toString overloads compare the
 * collected arguments with the mandatory SentencePattern slots and turn them back into text.
 * execute carries out the command on the TextBogus game; constants with a body override the
 * default message.
 */
package mini.textbogus;

import java.util.ArrayList;
import java.util.List;

import owg.util.Calc;

public enum Action implements Pattern.NamedPattern {
	INVENTORY(
		1,
		"Show your items",
		new Pattern.SimplePattern("Inventory")) {
		@Override
		public void execute(TextBogus tb) {
			tb.printInventory();
		}
	},
	HELP(
		1,
		"Show help",
		new Pattern.SimplePattern("Help", "\"Help\"", "?", "-H", "Manual",
			"Man")) {
		@Override
		public void execute(TextBogus tb) {
			tb.out.println("BOGUS TEXT ADVENTURE Help");
			// Only the listed actions appear in help; the rest stay undocumented.
			tb.out.println(HELP.helpText());
			tb.out.println(QUIT.helpText());
			tb.out.println(CREDITS.helpText());
			tb.out.println(INVENTORY.helpText());
			tb.out.println(EXAMINE.helpText());
			tb.out.println(GO.helpText());
			tb.out.println(TAKE.helpText());
			tb.out.println(OPEN.helpText());
			tb.out.println(SAY.helpText());
			tb.out.println(USE.helpText());
			tb.out.println();
			tb.pagebreak = true;
		}
	},
	QUIT(
		1,
		"Quit BOGUS TEXT ADVENTURE",
		new Pattern.SimplePattern("Quit", "Exit")) {
		@Override
		public void execute(TextBogus tb) {
			tb.out.println("Really quit? y/n");
			String str = tb.readLine();
			// A null line (input ended) counts as yes, so the game still quits.
			if(str == null || str.toLowerCase().startsWith("y")) {
				tb.out.println("You quit playing this game.");
				tb.quit();
			}
		}
	},
	SLEEP(
		1,
		"Go to sleep",
		new Pattern.SimplePattern("Go To Sleep", "Fall Asleep", "Sleep")) {
		@Override
		public void execute(TextBogus tb) {
			tb.out.println("You lie down and fall asleep. While you are asleep, "
				+ Calc.choose(new String[] {
						"a swarm of killer bees arrive. They sting you to death.",
						"a meteor crashes in out of nowhere and lands on your body. You are instantly crushed.",
						"a strange-looking man arrives and cleaves your skull with a big axe.",
						"you suffer a heart attack and also a stroke.",
						"a volcano erupts in the neighbourhood and spews molten lava in your general direction. Still sleeping, you become submerged in lava and burn to death.",
						"wild dogs come running and tear your head and limbs off.",
						"you suffer a case of spontaneous combustion." }));
			tb.die();
		}
	},
	REMEMBER(
		1,
		"Remember what you did today",
		new Pattern.SimplePattern("Remember", "Recall", "Achievements", "Reminisce")) {
		@Override
		public void execute(TextBogus tb) {
			tb.out.println("You remember having done these things today:");
			tb.out.println("Woke up in the morning.");
			tb.state.printAchievements(tb.out);
			// hasArticle decides whether "the " goes before the upper-cased location name.
			tb.out.println("And ended up going to "
				+ (tb.state.currentLocation.hasArticle() ? "the " : "")
				+ tb.state.currentLocation.name.toUpperCase() + ".");
		}
	},
	CREDITS(
		1,
		"Look at the game credits",
		new Pattern.SimplePattern("Credits")) {
		@Override
		public void execute(TextBogus tb) {
			tb.printCredits();
		}
	},
	GO(
		3,
		"Go somewhere, e.g. \"Go north\"",
		new Pattern.CombinationPattern(2,
			new String[] {
				"Go", "Walk", "Run", "Enter", "Approach"
			},
			new String[] {
				"To", "Into", "Inside", "At", "Torwards", "Toward"
			}), new SubstitutingPattern()),
	TAKE(
		3,
		"Take something, e.g. \"Take stone\"",
		new Pattern.SimplePattern("Take", "Get", "Steal", "Seize", "Collect",
			"Grab", "Pick Up"), new SubstitutingPattern()),
	OPEN(
		3,
		"Open something, e.g. \"Open chest\"",
		new Pattern.SimplePattern("Open"), new SubstitutingPattern()),
	EAT(
		3,
		"Eat an item, e.g. \"Eat bread\"",
		new Pattern.SimplePattern("Eat", "Consume"), new InventoryPattern()),
	HIT(
		3,
		"Hit something, e.g. \"Hit wall\"",
		new Pattern.SimplePattern("Hit", "Strike down", "Strike", "Beat down",
			"Beat", "Punch", "Knock down", "Knock on", "Knock"),
		new SubstitutingPattern()),
	KILL(
		3,
		"Kill something, e.g. \"Kill self\"",
		new Pattern.SimplePattern("Kill", "Destroy"), new SubstitutingPattern()),
	SAY(
		3,
		"Say something, e.g. \"Say hello world\"",
		new Pattern.SimplePattern("Say", "Talk", "Shout", "Scream"),
		new StringPattern()),
	SMOKE(
		3,
		"Smoke something, e.g. \"Smoke cigar\"",
		new Pattern.SimplePattern("Smoke"), new InventoryPattern()),
	IGNITE(
		3,
		"Ignite something, e.g. \"Ignite grass\"",
		new Pattern.SimplePattern("Ignite", "Set Fire To", "Set Fire", "Burn",
			"Inflame", "Enflame"), new SubstitutingPattern()),
	BREAK(
		3,
		"Break something open, e.g. \"Break open door\"",
		new Pattern.CombinationPattern(2,
			new String[] {
				"Break", "Force", "Pry", "Burst", "Wrench", "Jimmy", "Thrust",
				"Twist", "Wring", "Bust", "Crack"
			}, new String[] {
				"Open", "In", "Into", "Up"
			}), new SubstitutingPattern()),
	FASTEN(
		3,
		"Fasten something, e.g. \"Fasten bolts\"",
		new Pattern.SimplePattern("Fasten", "Screw"), new SubstitutingPattern()),
	REMOVE(
		3,
		"Remove something, e.g. \"Remove bolts\"",
		new Pattern.SimplePattern("Remove", "Unscrew", "Loosen", "Unfasten",
			"Detach", "Unfix", "Dismount", "Tear down", "Pull down", "Unrig",
			"Take down"), new SubstitutingPattern()),
	USE(
		13,
		"Use an item on something, e.g. \"Use lighter on grass\"",
		new Pattern.SimplePattern("Use", "Apply", "Utilize", "Operate"),
		new InventoryPattern(), new Pattern.SimplePattern("on", "to", "with"),
		new SubstitutingPattern()),

	EXAMINE(
		3,
		"Examine something, e.g. \"Examine house\"",
		new Pattern.SimplePattern("Examine", "Look at", "Look into", "Look",
			"Scrutinize", "Scan", "Inspect", "Check", "Check out",
			"Investigate", "Read", "Study"), new SubstitutingPattern());

	public String name;
	public String helpText;
	public int numExpectedArgs;
	public Pattern verb;
	/**
	 * Patterns after the verb, consumed left to right; SentencePattern entries are the argument
	 * slots.
	 */
	public Pattern rest[];
	/**
	 * Positions in rest of the SentencePattern entries, in order; indexed by argument count to
	 * find the first missing slot.
	 */
	public int sentencePatternInds[];
	/**
	 * Bit rest.length marks the verb as mandatory and lower bits mark rest[0], rest[1]...
	 * downward. For USE, 13 is binary 1101 with three rest patterns: verb (8) mandatory, item (4)
	 * mandatory, the "on" word (2) optional, target (1) mandatory.
	 */
	public int mandatoryness;

	Action(int mandatoryness, String helpText, Pattern.NamedPattern verb,
		Pattern... rest) {
		this.name = verb.getName();
		this.helpText = helpText;
		this.mandatoryness = mandatoryness;
		this.verb = verb;
		this.rest = rest;

		this.numExpectedArgs = 0;
		// Shift binds looser than minus, so the mask starts at 1 << (rest.length - 1), the bit of
		// rest[0]; with no rest patterns the loop does not run.
		for(int mask = 1 << rest.length - 1, i = 0; i < rest.length; i++, mask >>>= 1) {
			boolean mandatory = (mandatoryness & mask) != 0;
			if(mandatory && rest[i] instanceof SentencePattern) {
				numExpectedArgs++;
			}
		}

		// Sized by the count of mandatory SentencePattern slots counted above.
		this.sentencePatternInds = new int[numExpectedArgs];
		for(int j = 0, i = 0; i < rest.length; i++) {
			if(rest[i] instanceof SentencePattern) {
				sentencePatternInds[j] = i;
				j++;
			}
		}
	}

	/**
	 * Pads the name with spaces to 10 characters so the "|" columns line up; "Go" gets 8 spaces,
	 * names of 10 or more get none.
	 */
	protected String helpText() {
		String prefix =
			name + new String(new char[Math.max(0, 10 - name.length())]).replaceAll("\0", " ");
		return prefix + "|  " + helpText;
	}

	@Override
	public String consume(State currentState, Sentence sentence,
		String lowerCaseTrimStr) {
		String mod;
		// Starts at the verb's bit; the loop below shifts it down once before checking rest[0].
		int mask = 1 << rest.length, i;

		if((mod = verb.consume(currentState, sentence, lowerCaseTrimStr)) != null) {
			lowerCaseTrimStr = mod;
		} else {
			// An optional verb that fails to match still lets the rest patterns try the unchanged
			// string.
			if((mandatoryness & mask) != 0) 
				return null;
		}

		// The action is recorded before the arguments so rest patterns can consult it through the
		// sentence.
		sentence.setAction(this);
		for(mask >>>= 1, i = 0; i < rest.length; mask >>>= 1, i++) {
			boolean mandatory = (mandatoryness & mask) != 0;
			if((mod = rest[i].consume(currentState, sentence, lowerCaseTrimStr)) != null) {
				lowerCaseTrimStr = mod;
				continue;
			}
			// A missing mandatory part stops parsing but still returns the remainder, not null,
			// leaving the sentence incomplete; an optional miss just moves on with the same
			// string.
			if(mandatory)
				return lowerCaseTrimStr;
		}
		return lowerCaseTrimStr;
	}

	@Override
	public String getName() {
		return name;
	}

	public boolean isComplete(List<Interactable> args) {
		// Only mandatory SentencePattern slots are counted, so optional arguments are never needed
		// for completeness.
		if(args.size() >= this.numExpectedArgs)
			return true;
		return false;
	}

	public String toString(boolean startWithLowerCase, List<Interactable> args) {
		return assemble(args, startWithLowerCase ? name.toLowerCase() : name,
			"what?");
	}

	public String toString(List<Interactable> args, String terminator) {
		// Need to show the reason why an action is invalid, by displaying the component
		// that was not found.
		if(!isComplete(args) && !terminator.isEmpty()) {
			// A direction word such as "north" or "the north" is shown as "the north".
			Direction dir = Direction.getDirection(terminator);
			if(dir != null)
				terminator = "the " + dir.name().toLowerCase();
			
			String str = assemble(args, "You cannot " + this.name.toLowerCase(),
				terminator);
			
			String reason = null;
			// The article depends only on the first letter of the unmatched word, e.g. "an" for
			// "apple".
			String article = Calc.isEnglishVowel(terminator.charAt(0)) ? "an" : "a";
			if(this == GO) {
				if(dir != null) {
					reason = "There is nothing to " + terminator;
				} else {
					reason = "You cannot get to a place called \"" + terminator + "\" from here";
				}
			} else if(rest[sentencePatternInds[args.size()]] instanceof InventoryPattern) {
				reason = "You do not have " + article + " \"" + terminator  + "\". If you see it, try picking it up first.";
			} else {
				reason = "You cannot find " + article + " \""
					+ terminator  + "\"";
			}
			return str + " (" + reason + ")";
			
		}
		return assemble(args, this.name, "what?");
	}

	/**
	 * Rebuilds the command text: connector words gather in currentPart and are emitted only
	 * together with a following argument or the terminator, so a connector before a missing
	 * optional argument, or after the last argument, is dropped. USE with only LIGHTER gives "Use
	 * the LIGHTER <connector name> what?".
	 */
	private String assemble(List<Interactable> args, String prefix,
		String invalidityTerminator) {
		ArrayList<CharSequence> parts = new ArrayList<>();
		parts.add(prefix);
		int i = 0;
		StringBuilder currentPart = new StringBuilder();
		for(int mask = 1 << this.rest.length - 1, i2 = 0; i2 < this.rest.length; mask >>>= 1, i2++) {
			Pattern r = this.rest[i2];
			boolean mandatory = (mandatoryness & mask) != 0;

			currentPart.append(" ");
			if(r instanceof SentencePattern) {
				// i counts SentencePattern slots, so args map to slots in order, not to rest
				// indexes.
				if(i < args.size()) {
					Interactable arg = args.get(i);
					if(arg.hasArticle())
						currentPart.append("the ");
					currentPart.append(arg.getName().toUpperCase());
					parts.add(currentPart);
					currentPart = new StringBuilder();
				} else {
					if(mandatory) {
						currentPart.append(invalidityTerminator);
						parts.add(currentPart);
						// The first missing mandatory argument ends the text; later patterns are
						// not shown.
						break;
					}
					currentPart = new StringBuilder();
				}
				i++;
			} else if(r instanceof Pattern.NamedPattern) {
				currentPart.append(((Pattern.NamedPattern) r).getName().toLowerCase());
			} else {
				// Any rest pattern that is neither an argument slot nor named cannot be printed.
				throw new IllegalStateException();
			}
		}
		StringBuilder assemble = new StringBuilder();
		for(CharSequence p : parts)
			assemble.append(p);
		return assemble.toString();
	}

	/**
	 * Used by constants without a body of their own, e.g. GO, TAKE or EAT.
	 */
	public void execute(TextBogus tb) {
		tb.out.println("You " + name.toLowerCase()
			+ ". It doesn't appear to do anything.");
	}
}
