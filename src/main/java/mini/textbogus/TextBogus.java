/*
 * Runs one game of the text adventure. It prints the title, then repeatedly hands control to the
 * current place's integrate method until quit, die or win clears running. Places call back into
 * goTo, printInventory, printCredits and readLine, which read and change the shared State. Lines
 * come from the given reader and text goes to the given stream. Sounds and end-of-game markers are
 * posted to an optional event queue for a host to run.
 */
package mini.textbogus;

import audio.Audio;

import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.concurrent.LinkedBlockingQueue;

import mini.textbogus.console.BogusTextAdventure;
import mini.textbogus.places.GrassyField;

import world.World;
import world.graveyard.Graveyard;
import world.graveyard.Killable;

public class TextBogus implements Runnable {

  public static final String TITLE = "BOGUS TEXT ADVENTURE";
  public static final String ASCII_TITLE =
      " ___                      _____        _   \n"
          + "| _ ) ___  __ _ _  _ ___ |_   _|____ _| |_ \n"
          + "| _ \\/ _ \\/ _' | || (_-<   | |/ -_) \\ /  _|\n"
          + "|___/\\___/\\__, |\\_,_/__/   |_|\\___/_\\_\\\\__|\n"
          + "          |___/                            \n"
          + "   _      _             _                \n"
          + "  /_\\  __| |_ _____ _ _| |_ _  _ _ _ ___ \n"
          + " / _ \\/ _' \\ V / -_) ' \\  _| || | '_/ -_)\n"
          + "/_/ \\_\\__,_|\\_/\\___|_||_\\__|\\_,_|_| \\___|";

  public LineReader in;
  public PrintStream out;

  public State state;

  public boolean running = true;

  /**
   * Set to true by a successful move in goTo.
   */
  public boolean pagebreak = false;

  /**
   * Null when started from main; event then drops everything posted to it.
   */
  private LinkedBlockingQueue<Runnable> eventOut;

  public static void main(String[] args) {
    new TextBogus(
            new LineReader.BufferedReaderWrapper(new InputStreamReader(System.in)), System.out, null)
        .run();
  }

  public TextBogus(LineReader in, PrintStream out, LinkedBlockingQueue<Runnable> eventOut) {
    state = new State(GrassyField.class);

    this.in = in;
    this.out = out;
    this.eventOut = eventOut;
  }

  @Override
  public void run() {
    out.println(ASCII_TITLE);
    out.println();
    out.println("You are Bogus!");
    out.println("Type \"" + Action.HELP.name + "\" for help, \"" + Action.INVENTORY.name + "\" to list your items.");
    out.println();
    // lastLocation is captured before integrate because integrate may move the player through
    // goTo. Afterwards it holds the place where the turn began, which equals currentLocation when
    // no move happened.
    while (running) {
      Place lastLocation = state.currentLocation;
      state.currentLocation.integrate(this);
      state.lastLocation = lastLocation;
    }
  }

  public String readLine() {
    return in.readLine();
  }

  public void event(Runnable r) {
    if (eventOut != null) eventOut.add(r);
  }

  /**
   * Clearing running ends the run loop only after the current integrate call returns. The host
   * recognises the marker by identity.
   */
  public void quit() {
    running = false;
    event(BogusTextAdventure.GAME_QUIT);
  }

  public void printInventory() {
    out.println("You inspect your inventory.");
    // Items with a null description are neither counted nor listed. With one described and one
    // undescribed item the header says "item", and a count of zero still says "items".
    if (!state.inventory.isEmpty()) {
      int itemCount = 0;
      for (Item i : state.inventory) {
        if (i.description != null) itemCount++;
      }
      out.println("It contains the following " + (itemCount == 1 ? "item" : "items") + ":");
      for (Item i : state.inventory) {
        if (i.description != null) {
          out.println(i.name.toUpperCase());
          out.println("  " + i.description);
        }
      }
      // This size check counts undescribed items too.
      if (state.inventory.size() >= 3 && state.inventory.contains(Item.PAPER_NOTE)) {
        out.println(
            "You are very upset that the description for the paper note doesn't follow the same pattern as the other items.");
      }

    } else {
      out.println("It's totally empty...");
    }
  }

  public void printCredits() {
    out.println("You look at the game credits.");
    out.println(ASCII_TITLE);
    out.println();
    out.println("------A game by the Quillfen and Marrowby------");
    out.println();
    for (String s : World.TEXTBOGUS.credits) out.println(s);
    out.println();
    out.println("You're a little disappointed that it isn't longer.");
  }

  public void die() {
    // The death is recorded before anything is printed. The sound is queued before the game-over
    // marker, so the host receives them in that order.
    Graveyard.incrementMassGrave(Killable.BOGUS);
    out.println();
    out.println("You died!");
    running = false;
    event(() -> Audio.play("pcBeep3", null, .5, null, 1.0));
    event(BogusTextAdventure.GAME_OVER);
  }

  /**
   * Ends the game the way die does, but records no death and posts the win marker.
   */
  public void win() {
    out.println();
    out.println("You win!");
    running = false;
    event(() -> Audio.play("pcBeep1", null, .5, null, 1.33));
    event(BogusTextAdventure.GAME_WIN);
  }

  public void goTo(Interactable interactable) {
    if (interactable instanceof Place) {

      Interactable ext = ((Place) interactable).getExternalRepresentation();
      String article = ((Place) interactable).hasArticle() ? "the " : "";

      // Neighbours are stored as classes, so the target qualifies when it is an instance of any
      // non-null neighbour class.
      if ((state.currentLocation.west != null
              && state.currentLocation.west.isInstance(interactable))
          || (state.currentLocation.east != null
              && state.currentLocation.east.isInstance(interactable))
          || (state.currentLocation.north != null
              && state.currentLocation.north.isInstance(interactable))
          || (state.currentLocation.south != null
              && state.currentLocation.south.isInstance(interactable))) {

        // A null status means the move is allowed.
        String inaccessibility = ((Place) interactable).getInaccessibleStatus(state);
        if (inaccessibility == null) {
          out.println(
              "You go to " + article + ext.getName().toUpperCase() + ".");
          state.currentLocation = (Place) interactable;
          pagebreak = true;
        } else {
          out.println(
              "You cannot go to "
                  + article
                  + ext.getName().toUpperCase()
                  + " because "
                  + inaccessibility);
        }

      } else if (interactable == state.currentLocation) {
        out.println(
            "You failed to go to " + article + ext.getName().toUpperCase() + " because you were already there.");
      } else {
        out.println(
            "You found that you can't get to " + article + ext.getName().toUpperCase() + " from here.");
      }

    } else {
      // A target that is not a place is refused by name, and the state is left unchanged.
      out.println(
          "You cannot go to " + interactable.getName().toUpperCase() + " because it is not a place.");
    }
  }
}
