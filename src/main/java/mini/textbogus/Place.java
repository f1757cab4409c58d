/*
 * Models a location that prints its own text, contents and exits, and then runs the input loop
 * while the player is there. integrate runs init once per instance, prints the location, and hands
 * control to processInput. That method parses each line into a Sentence and either prints an error
 * or executes the sentence. The inner ExternalPlace gives the location extra names for use from
 * elsewhere, and any match on it adds the enclosing Place as the argument. Neighbouring places are
 * stored as classes and looked up through the state when needed.
 */
package mini.textbogus;

import java.io.PrintStream;
import java.util.ArrayList;

public abstract class Place extends DefaultInteractable {
	public class ExternalPlace implements Interactable {
		public String nameOverride;
		Pattern.NamedPattern externalPattern;

		/**
		 * With includeInternalPattern set, the place's own names are tried first and these aliases
		 * are tried second. If nameOverride is present, it becomes the first alias and the name
		 * shown for this view.
		 */
		public ExternalPlace(boolean includeInternalPattern, String nameOverride, String... aliases) {
			this.nameOverride = nameOverride;

			ArrayList<Pattern.NamedPattern> alternatives = new ArrayList<>();
			if (includeInternalPattern) {
				alternatives.add(Place.this.getPattern());
			}

			int nom = nameOverride == null ? 0 : 1;
			String[] p = new String[aliases.length + nom];
			if (nameOverride != null) {
				p[0] = nameOverride;
			}
			System.arraycopy(aliases, 0, p, nom, aliases.length);
			alternatives.add(new Pattern.SimplePattern(p));
			externalPattern = new Pattern.AlternativesPattern(alternatives.toArray(new Pattern.NamedPattern[alternatives.size()]));
		}

		@Override
		public String consume(State currentState, Sentence sentence,
				String lowerCaseTrimStr) {
			String mod = externalPattern.consume(currentState, sentence, lowerCaseTrimStr);
			if (mod != null) {
				sentence.args.add(Place.this);
			}
			return mod;
		}

		@Override
		public final String getDescription(State state) {
			return Place.this.getExternalDescription(state);
		}
		@Override
		public String getName() {
			if (nameOverride == null) {
				return Place.this.getName();
			}
			return nameOverride;
		}
		@Override
		public String toString() {
			if (nameOverride == null) {
				return Place.this.toString();
			}
			return nameOverride;
		}
		@Override
		public boolean execute(TextBogus textBogus, Sentence sentence) {
			return Place.this.execute(textBogus, sentence);
		}
	}

	public Interactable externalSelf;
	public Class<? extends Place> east;
	public Class<? extends Place> west;
	public Class<? extends Place> north;
	public Class<? extends Place> south;
	public ArrayList<Interactable> things =
			new ArrayList<>();
	public boolean initialized = false;

	public Place(String name, String... aliases) {
		super(name, aliases);
		// Until replaced, the place itself serves as its external view, so printDirection and
		// examine-from-afar use its own name.
		externalSelf = this;
	}

	public abstract String getLocationText(State state);

	@Override
	public String toString() {
		return name;
	}


	public void printInformation(TextBogus textBogus) {

		PrintStream out = textBogus.out;

		// The list is joined in natural language. For example, [a, b, c] prints "You see A, B and
		// C." and [a] prints "You see A." Nothing is printed for an empty list.
		if (!things.isEmpty()) {
			out.print("You see ");
			for (int i = 0; i < things.size(); i++) {
				if (i > 0) {
					if (i == things.size() - 1) {
						out.print(" and ");
					} else {
						out.print(", ");
					}
				}
				out.print(things.get(i).toString().toUpperCase());
			}
			out.println(".");
		}


		if (west != null || north != null || south != null || east != null) {
			printDirection(textBogus, Direction.NORTH, north);
			printDirection(textBogus, Direction.SOUTH, south);
			printDirection(textBogus, Direction.WEST, west);
			printDirection(textBogus, Direction.EAST, east);
		}
	}

	private void printDirection(TextBogus textBogus, Direction dir, Class<? extends Place> placeType) {
		if (placeType != null) {
			Place inst = textBogus.state.instance(placeType);
			String inaccessibility = inst.getInaccessibleStatus(textBogus.state);

			// For example, "NORTH is X." or, when the place reports a reason, "NORTH is X, but "
			// followed by that reason.
			textBogus.out.println(dir.name() + " is " + inst.getExternalRepresentation().toString().toUpperCase() + (inaccessibility == null ? "." : ", but " + inaccessibility));
		}
	}

	public String getInaccessibleStatus(State state) {
		return null;
	}

	public void integrate(TextBogus textBogus) {
		if (!initialized) {
			init(textBogus);
			initialized = true;
		}

		textBogus.out.println(getLocationText(textBogus.state));

		printInformation(textBogus);

		textBogus.out.println();
		textBogus.out.println("What to do?");

		// pagebreak is cleared here so that processInput's loop can start.
		textBogus.pagebreak = false;
		processInput(textBogus);
	}

	public void init(TextBogus textBogus) {
		// Hook for subclasses; does nothing by default
	}

	public void processInput(TextBogus textBogus) {
		// The loop ends when the game stops, when a command moves the player elsewhere, or when
		// pagebreak is set.
		while (textBogus.running && textBogus.state.currentLocation == this && !textBogus.pagebreak) {
			String line = textBogus.readLine();

			// End of input stops the game and leaves the loop.
			if (line == null) {
				textBogus.running = false;
				textBogus.pagebreak = true;
				continue;
			}

			String str = line.toLowerCase().trim();

			if (str.isEmpty()) {
				continue;
			}

			Sentence sentence = new Sentence();

			// The first Action, in declaration order, that matches the start of the input removes
			// its words. Only that one action is tried on the text.
			for (Action action : Action.values()) {
				String mod = action.consume(textBogus.state, sentence, str);
				if (mod != null) {
					str = mod;
					break;
				}
			}

			String error = null;

			if (!sentence.hasAction()) {
				String mod = new SubstitutingPattern().consume(textBogus.state, sentence, str);
				// An empty remainder means the whole line was consumed. If only a place was named,
				// the command becomes EXAMINE when it is the current location and GO otherwise. A
				// lone non-place argument produces "Do what with <name>?".
				if (mod != null && mod.isEmpty()) {
					if (sentence.args.isEmpty() || !(sentence.args.get(0) instanceof Place)) {
						error = sentence.args.isEmpty() ? sentence.toString(str) : "Do what with " + sentence.args.get(0).getName().toLowerCase() + "?";
					} else {
						Place p = (Place) sentence.args.get(0);
						if (p.equals(textBogus.state.currentLocation)) {
							sentence.setAction(Action.EXAMINE);
						} else {
							sentence.setAction(Action.GO);
						}
					}
				} else {
					error = sentence.toString(str);
				}
			} else {
				if (!sentence.isComplete()) {
					error = sentence.toString(str);
				}
			}

			if (error != null) {
				textBogus.out.println(error);
				// Each error raises the count. When it reaches 5, the help hint is printed and the
				// count resets, so the hint appears on every fifth error.
				textBogus.state.errorCount++;

				if (textBogus.state.errorCount >= 5) {
					textBogus.out.println("(Type \"help\" for help)");
					textBogus.state.errorCount = 0;
				}
			} else {
				sentence.execute(textBogus);
			}

		}
	}

	public Interactable getExternalRepresentation() {
		return externalSelf;
	}

	public String getExternalDescription(State state) {
		return null;
	}

	@Override
	public boolean execute(TextBogus textBogus, Sentence sentence) {
		if (sentence.is(Action.EXAMINE)) {
			// Examining from inside prints the full description along with the contents and exits.
			// Examining from elsewhere uses getExternalDescription. A null external description
			// means the place is too far away, and the method returns false.
			if (textBogus.state.currentLocation == this) {
				textBogus.out.println("You examine " + (hasArticle() ? "the ": "") + getName().toUpperCase() + ".");
				textBogus.out.println(getDescription(textBogus.state));

				printInformation(textBogus);

				textBogus.out.println();
				textBogus.out.println("What to do?");
				return true;
			}
			String d = getExternalDescription(textBogus.state);

			if (d == null) {
				textBogus.out.println("You fail to examine " + (hasArticle() ? "the ": "") + externalSelf.getName().toUpperCase() + " because it is too far away.");
				return false;
			}
			textBogus.out.println("You gaze towards " + (hasArticle() ? "the ": "") + externalSelf.getName().toUpperCase() + ".");
			textBogus.out.println(d);
			return true;
		}

		return super.execute(textBogus, sentence);
	}


}
