/*
 * Drives the text adventure from scripted input lines, collecting everything it prints in a byte
 * buffer and every posted event in a queue. One test plays a full winning run, one checks single
 * actions and patterns against a fresh State, and one checks how unknown or incomplete commands
 * are answered. JUnit 5 creates a new instance per test method by default, so each test starts
 * with an empty buffer and an empty queue.
 */
package mini.textbogus;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.Test;

import mini.textbogus.console.BogusTextAdventure;
import mini.textbogus.places.BorgusShed;

public class TextBogusTest {
	/**
	 * The autoflushing PrintStream built in game writes here, so toString sees all output without
	 * an explicit flush.
	 */
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	/**
	 * The game adds Runnables to this queue; the winning run checks that GAME_WIN was among them.
	 */
	LinkedBlockingQueue<Runnable> events = new LinkedBlockingQueue<>();

	/**
	 * Joins the lines with "\n" so each argument is read as one command, and input ends after the
	 * last one; for example game("a", "b") reads "a\nb".
	 */
	TextBogus game(String... lines) {
		return new TextBogus(new LineReader.BufferedReaderWrapper(new StringReader(String.join("\n", lines))),
				new PrintStream(bytes, true), events);
	}

	@Test
	public void scriptedGameIsWon() {
		// The script contains failing steps as well as successful ones: the output must show both
		// the locked-door message and the lock not budging, and the open-locker goal must still be
		// reached.
		TextBogus tb = game("take straw", "use lighter on straw", "take crowbar", "north", "use crowbar on shed", "go north", "take note",
				"open locker", "1234", "open locker", "8061", "take screwdriver", "south", "look");
		// run returns only once the game has stopped, which is why running is already false on the
		// next check.
		tb.run();
		String out = bytes.toString();
		assertTrue(out.contains("You win!"), out);
		assertFalse(tb.running);
		assertTrue(events.contains(BogusTextAdventure.GAME_WIN));
		assertTrue(out.contains("because the door is locked.") && out.contains("The lock doesn't budge."), out);
		assertTrue(tb.state.goals.contains(Goal.OPEN_LOCKER));
		// USE gives the item's main action: the lighter ignites.
		assertTrue(out.contains("You burned the GRASS STRAW"), out);
	}

	@Test
	public void parsesPatternsSubstitutionsAndInventory() {
		State state = new State(mini.textbogus.places.GrassyField.class);
		Sentence s = new Sentence();
		// Optional "the", and a direction stands for the neighbouring place.
		assertEquals("", Action.TAKE.consume(state, s, "pick up the crowbar"));
		assertEquals(Item.CROWBAR, s.args.get(0));
		s = new Sentence();
		assertEquals("", Action.GO.consume(state, s, "go to the north"));
		assertSame(state.instance(BorgusShed.class), s.args.get(0));
		// A bare place name is a substitution too; "signpost" is no "sign" followed by "post".
		s = new Sentence();
		assertEquals("", new SubstitutingPattern().consume(state, s, "borgus' shed"));
		assertSame(state.instance(BorgusShed.class), s.args.get(0));
		// Only "sign" is matched here and the remaining "post" is returned.
		assertEquals("post", new SubstitutingPattern().consume(state, new Sentence(), "sign post"));
		// EAT and USE want an item in the inventory, not one in the place.
		s = new Sentence();
		// With the crowbar still lying in the place, EAT leaves "crowbar" unconsumed and the
		// sentence incomplete; toString(String) builds the refusal from that leftover.
		assertEquals("crowbar", Action.EAT.consume(state, s, "eat crowbar"));
		assertFalse(s.isComplete());
		assertEquals("You cannot eat crowbar (You do not have a \"crowbar\". If you see it, try picking it up first.)",
				s.toString("crowbar"));
		// Once the crowbar is in the inventory, USE consumes the whole line, and "with" is printed
		// back as "on".
		state.inventory.add(Item.CROWBAR);
		s = new Sentence();
		assertEquals("", Action.USE.consume(state, s, "use crowbar with the shed"));
		assertTrue(s.isComplete());
		assertEquals("Use the CROWBAR on BORGUS' SHED", s.toString(false));
		s = new Sentence();
		// SAY takes free text as its argument, named by the text itself.
		Action.SAY.consume(state, s, "say open sesame");
		assertEquals("open sesame", s.args.get(0).getName());
	}

	@Test
	public void unknownCommandsAreCountedAndHinted() {
		// Calls processInput once for all seven lines; the output must answer each line in turn.
		TextBogus tb = game("dance", "xyzzy", "examine body", "take", "eat moon", "go west", "jump");
		tb.state.currentLocation.processInput(tb);
		String out = bytes.toString();
		assertTrue(out.startsWith("You don't know how to \"dance\".\n"), out);
		assertTrue(out.contains("Take what?\n") && out.contains("(There is nothing to the west)"), out);
		assertTrue(out.contains("You try to look at the BODY, but fail to find a suitable description."), out);
		// With limit -1, split keeps trailing empty pieces, so the piece count minus one is
		// exactly how many times the hint occurs, including at the very end.
		assertEquals(1, out.split("Type \"help\" for help", -1).length - 1, out);
		assertTrue(out.endsWith("(Type \"help\" for help)\nYou don't know how to \"jump\".\n"), out);
		assertEquals(1, tb.state.errorCount);
	}
}
