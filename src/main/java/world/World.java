/*
 * Enumerates the game's minigames and locations. Each constant pairs a display title with the
 * MinigameBase class that spawns it, plus optional Controls, medals and a contentTarget constant.
 * Building a constant checks the spawner for a public no-args constructor, creates its Stats keyed
 * by the constant's identifier and loads its credits file; when controls are given it also
 * prepends a "You Won" medal. write and read save and restore every world's Stats as one list,
 * matched by identifier. A per-world record of three numbers, guarded by one shared lock, is
 * filled by startDownload followed by either parseAndUpdateData or downloadError.
 */
package world;

import bogus.minigame.MinigameBase;

import renvenex.RenveNex;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;

import loc.cafe.Cafe;
import loc.disco.Disco;
import loc.dmv.DMV;
import loc.graveyard.GraveyardLoc;
import loc.jail.Jail;

import mini.ads.Ads;
import mini.arms.Arms;
import mini.boring.Boring;
import mini.breakout.Breakout;
import mini.bridge.Bridge;
import mini.bridge.BridgeDestroy;
import mini.casino.Casino;
import mini.click.Click;
import mini.dicks.Dicks;
import mini.dotm.DotMatrix;
import mini.drum.Drum;
import mini.dummy.Dummy;
import mini.excavate.Excavate;
import mini.gusbo.Gusbo;
import mini.hug.Hug;
import mini.island.Island;
import mini.joust.Joust;
import mini.karaoke.Karaoke;
import mini.karaoke.intro.KaraokeBoth;
import mini.karaoke.intro.KaraokeIntro;
import mini.legs.Legs;
import mini.loan.LoanGame;
import mini.mail.Mail;
import mini.pacman.Pacman;
import mini.pacman.PacmanHD;
import mini.payment.Payment;
import mini.payment.PaymentHard;
import mini.peach.Peach;
import mini.pet.Pet;
import mini.pet.scene.editor.Editor;
import mini.pogo.Pogo;
import mini.reanimate.Reanimate;
import mini.shepherd.Shepherd;
import mini.tetris.Tetris;
import mini.textbogus.console.BogusTextAdventure;
import mini.track.Track;
import mini.tulips.Tulips;
import mini.worms.Worms;

import owg.util.Calc;

import title.DemoTitle;
import title.Title;
import title.fenlanix.Fenlanix;
import title.mainmenu.MainMenu;
import title.oddwarg.Oddwarg;
import title.warning.Warning;

import world.controls.Controls;
import world.controls.Key;
import world.controls.Mapping;
import world.controls.MegaKey;
import world.controls.Mouse;
import world.map.WorldMap;
import world.medal.BooleanMedal;
import world.medal.HighscoreMedal;
import world.medal.Medal;
import world.medal.MedalValue;

import zulu.editorTest.EditorTest;
import zulu.test.Test;
import zulu.test.XBR;

public enum World {
  /**
   * Uses the Medal-only constructor, so TITLE has no controls, counts as a locale with no medals,
   * and is its own contentTarget.
   */
  TITLE("TITLE SCREEN", Title.class),
  /**
   * These title-screen constants pass null controls, so they are locales, and each names TITLE as
   * its contentTarget instead of itself.
   */
  MAINMENU("MAIN MENU", MainMenu.class,   null, TITLE),
  ODDWARG("ODDWARG",   Oddwarg.class,     null, TITLE),
  WARNING("WARNING",   Warning.class,     null, TITLE),
  FENLANIX("FENLANIX",       Fenlanix.class,       null, TITLE),
  DEMO_TITLE("INTRO + DEMO", DemoTitle.class, null, TITLE),
  DEMO_SELECT("DEMO SELECT", RenveNex.class, null, TITLE),
  /** The world map: returnToMap and completeMinigame lead here. */
  MAP("WORLD MAP", WorldMap.class),

  /**
   * An empty Controls still makes these non-locale, so each gets the automatic "You Won" medal and
   * is listed by getNonLocale.
   */
  TEST("test", Test.class, new Controls()),
  XBR("xbr", XBR.class, new Controls()),
  EDITOR_TEST("editTest", EditorTest.class, new Controls()),
  DUMMY("DUMMY", Dummy.class, new Controls()),
  
  REBIRTH("BORGUS REANIMATED", Reanimate.class, new Controls("Bogus inadvertently awakens a mysterious, old foe.",
      new Mouse(1, "Interact"))),

  HUG("BOGUS UNDERSTANDS CONSENT", Hug.class, new Controls("Learn about obtaining consent with Bogus and Borgus!",
      MegaKey.ARROW_KEY_MOVEMENT),
      new BooleanMedal("Hug the Borguses in the First Stage!", "secret",
          MedalValue.HALF_MEDAL)),     
  BORING("BORING", Boring.class, new Controls("????????????", new MegaKey(MegaKey.ANY_KEY, "Move Right"))),
  /**
   * FUN reuses the Boring spawner and names BORING as its contentTarget; ICELEGS, PACMAN_HD,
   * BRIDGE_DESTROY and PAYMENT_HARD point at their base world the same way.
   */
  FUN("FUN", Boring.class, new Controls("!!!!!!!!!!!!", new MegaKey(MegaKey.ANY_KEY, "Move Right")), BORING),
  
  BREAKOUT("BORGUS' BREAKOUT", Breakout.class, new Controls("Borgus invites Bogus to test his new videogame: a twisted"
      + " version of the classic Breakout game.", 
      new Key(KeyEvent.VK_LEFT, "Move Paddle Left"), 
      new Key(KeyEvent.VK_RIGHT, "Move Paddle Right"), 
      new MegaKey("B, O, G, U, S Keys", "Type Letters", 
          new Key(KeyEvent.VK_B, ""), 
          new Key(KeyEvent.VK_O, ""), 
          new Key(KeyEvent.VK_G, ""), 
          new Key(KeyEvent.VK_U, ""), 
          new Key(KeyEvent.VK_S, ""))), 
  new HighscoreMedal("Borgus' Breakout Badass!", 150, MedalValue.HALF_MEDAL), 
  new HighscoreMedal("Borgus' Breakout Boss!", 500, MedalValue.MEDAL)),

  PEACH("THE TEACHINGS OF PEACHINGS", Peach.class, new Controls("A benevolent reptilian goddess aids Bogus in raising"
      + " a peach tree. Meanwhile, Borgus longs for the taste of peaches.", 
      new Mouse(1, "Interact"))),
  
  POGO("SUPERB POGUS", Pogo.class, new Controls("Bogus utilizes his tie as a pogo stick in Borgus' pristine air palace."
      + " Aid Bogus in shattering all of Borgus' self-indulgent statues!", 
      new Key(KeyEvent.VK_LEFT, "Move Left"), 
      new Key(KeyEvent.VK_RIGHT, "Move Right"), 
      new Key("Hold", KeyEvent.VK_UP, "Bounce Higher")), 
  new BooleanMedal("Don't Die!", "deathless", 
      MedalValue.MEDAL)),

  SHEPHERD("THE GOOD SHEPHERD", Shepherd.class, new Controls("Bogus presides over a flock of Dassdoggs.", 
      MegaKey.WASD_MOVEMENT, 
      new Mouse(1, "Left Hand"),
      new Mouse(3, "Right Hand"),
      new Key(KeyEvent.VK_R, "Recite Verse"),
      new Key(KeyEvent.VK_O, "View Objectives")),
      new BooleanMedal("The Good Shepherd", "good", MedalValue.MEDAL),
      new BooleanMedal("World's Worst Shepherd", "terrible", MedalValue.HALF_MEDAL)),

  ADS("BOGUS AT THE AD AGENCY", Ads.class, new Controls("Bogus works for Borgus as an artist at an advertisement agency.", 
      new Mouse(1, "Select/Interact"),
      new Mouse(3, "Deselect"),
      new Key(KeyEvent.VK_X, "Delete Object"),
      new Mapping("Ctrl + C Key", "Copy Object"),
      new Mapping("Ctrl + V Key", "Paste Object"),
      new Mapping("Ctrl + X Key", "Cut Object")),
      new BooleanMedal("Borgus' Red Pepper", "pepper", MedalValue.SMALL_MEDAL), 
      new BooleanMedal("MMPSP MMPro", "pro", MedalValue.MEDAL)),

  PACMAN("\"PAC MAN\"", Pacman.class, new Controls("Bogus seeks to satisfy his immense hunger for ghost meat.", 
      MegaKey.ARROW_KEY_MOVEMENT)),
  PACMAN_HD("\"PAC MAN 2\"", PacmanHD.class, new Controls("Bogus hasthe ghost meat cravings again.", 
      MegaKey.ARROW_KEY_MOVEMENT), PACMAN),

  WORMS("BORGUS, THE MATCHMAKER", Worms.class, new Controls("Borgus intends to breed powerful \u00dcber worms. Create suitable"
      + " worm couples by examining both genetics and personality.", 
      new Mouse(1, "Select/Place Worm"))),
  TEXTBOGUS("BOGUS TEXT ADVENTURE", BogusTextAdventure.class, new Controls("Bogus goes to borrow a tool from Borgus, but"
      + " forgets why.", new MegaKey(MegaKey.ANY_KEY, "Type Words"))),
  
  /**
   * Controls("") has no description or inputs, but because it is not null these worlds are
   * non-locale, not locales.
   */
  TRACK("Track", Track.class, new Controls("")),
  EXCAVATE("Excavate", Excavate.class, new Controls("")),
  
  LEGS("GOGGLEGS", Legs.class, new Controls("Borgus decides to make an important purchase using change found in his couch.", 
      new MegaKey(MegaKey.ARROW_KEY_MOVEMENT, "Move Foot"),
      new Key(KeyEvent.VK_SPACE, "Switch Foot"))),
  ICELEGS("ICELEGS", Legs.class, new Controls("Borgus, armed with his goggles, encounters an ice storm.", 
      new MegaKey(MegaKey.ARROW_KEY_MOVEMENT, "Move Foot"),
      new Key(KeyEvent.VK_SPACE, "Switch Foot")), LEGS),

  CLICK("CLICK THE BOGUS HD", Click.class, new Controls("A classic, remastered in beautiful high definition.", 
      new Mouse(1, "Click the Bogus"))),

  DRUM("DRUMAGEDDON", Drum.class, new Controls("Bogus attends his weekly drum lesson with the Drummer.", 
      new MegaKey(MegaKey.ARROW_KEY_MOVEMENT, "Hit Drum"))),

  BRIDGE("BORGUS BRIDGE BUILDER", Bridge.class, new Controls("Borgus gets a job as a bridge construction engineer.", 
      new Mouse("Click a Point", 1, "Build"), new Mouse("Click a Line", 1, "Toggle Road"), 
      new Mouse("Drag", 1, "Move"), new Mouse(3, "Delete"))),
  BRIDGE_DESTROY("BOGUS BRIDGE UNBUILDER", BridgeDestroy.class, new Controls("Borgus gets a job as a bridge construction engineer.", 
      new Mouse(1, "Throw Dynamite"),
      MegaKey.WASD_MOVEMENT), BRIDGE),

  MAIL("UNBOXING WITH BOGUS", Mail.class, new Controls("Bogus is too impatient to wait in line for his packages, and instead"
      + " searches for them in the mail truck.", 
      new Mouse("Inspect Package"),
      new Mouse("Tap", 1, "Punch"),
      new Mouse(3, "Reject Package")),
      new BooleanMedal("Mrs. Medallion's Medal Mail", "mrsmedal", MedalValue.MEDAL),
      new BooleanMedal("ATD! (All Twenty Doggs!)", "doggs", MedalValue.MEDAL)),
  
  DICKS("WHITTLIN'", Dicks.class, new Controls("Bogus uses his woodworking skills to make beautiful sculptures, then"
      + " generously gives them away.", 
      new Mouse("Draw on Plank", 1, "Cut Wood"),
      new Mouse("Click on Citizen", 1, "Give Sculpture"))),

  GUSBO("GUSBO", Gusbo.class, new Controls("Help Bogus solve a puzzle.", 
      new Mouse(1, "Drag to move pieces"))),
  
  TETRIS("FASONG", Tetris.class, new Controls("Borgus has perfected his game design skills and challenges Bogus to play the"
      + " new falling block puzzle game.", new Key(KeyEvent.VK_LEFT, "Move left"),
      new Key(KeyEvent.VK_RIGHT, "Move Right"),
      new Key(KeyEvent.VK_DOWN, "Drop"),
      new Key(KeyEvent.VK_Z, "Rotate left"),
      new Key(KeyEvent.VK_X, "Rotate right"),
      new Key(KeyEvent.VK_C, "Hard drop"))),

  ISLAND("SUPER BOGUS ISLAND", Island.class, new Controls("Bogus experiences culture shock.", 
      new Mouse(1, "Interact"))),

  CASINO("CASINO...", Casino.class, new Controls("Bogus, desperate to repay the Drummer, decides to tip some slot machines"
      + " at the local casino.", MegaKey.WASD_MOVEMENT)),

  /**
   * No controls are passed, so DOTM is a locale and receives no "You Won" medal.
   */
  DOTM("SUPER BOGUS", DotMatrix.class),

  PAYMENT("PAYMENT", Payment.class, new Controls("Bogus attempts to repay the Drummer!", MegaKey.WASD_MOVEMENT,
      new MegaKey(MegaKey.ARROW_KEY_MOVEMENT, "Hold Arrow Keys", "Throw Money"))),
  PAYMENT_HARD("PAYMENT: HARDENATED", PaymentHard.class, new Controls("Bogus pays the Drummer for a second time--just for"
      + " funsies!", MegaKey.WASD_MOVEMENT,
      new MegaKey(MegaKey.ARROW_KEY_MOVEMENT, "Hold Arrow Keys", "Throw Money")), PAYMENT),

  KARAOKE_BOTH("THE BIG BAND", KaraokeBoth.class, new Controls("Bogus, Borgus, and the Drummer set aside their differences"
      + " and form a band!", 
      new MegaKey(MegaKey.NUMBERS, "Switch Camera"))),
  /**
   * KARAOKE and KARAOKE_INTRO pass null controls and so are locales, although KARAOKE_BOTH, their
   * contentTarget, is a non-locale minigame.
   */
  KARAOKE("THE BIG BAND", Karaoke.class, null, KARAOKE_BOTH),
  KARAOKE_INTRO("INTRO", KaraokeIntro.class, null, KARAOKE_BOTH),

  LOAN("ICE CREAM LOANS", LoanGame.class, new Controls("Bogus needs to make rent for his business in 12 hours.", 
      new Mouse(1, "Interact"),
      new MegaKey("A and D Keys", "Walk down Street", 
          new Key(KeyEvent.VK_D, "Move Right"),
          new Key(KeyEvent.VK_A, "Move Left")))),

  ARMS("", Arms.class),

  TULIPS("BOBUCK RETIREMENT SIMULATOR", Tulips.class, new Controls("Charles Bobuck enjoys his retirement.", 
      new Mouse("Camera"),
      new MegaKey(MegaKey.WASD_MOVEMENT, "Walk"),
      new Key("Hold", KeyEvent.VK_SPACE, "Skip"))),

  PET("PET...", Pet.class),
  PET_SCENE_EDITOR("D:<", Editor.class, null, PET),

  JOUST("JOUST", Joust.class, new Controls("Bogus joins the local jousting tournament.", 
      new Key(KeyEvent.VK_LEFT, "Move left"),
      new Key(KeyEvent.VK_RIGHT, "Move Right"), 
      new MegaKey("A, S or D", "Flap", 
          new Key(KeyEvent.VK_S, "Flap"),
          new Key(KeyEvent.VK_A, "Flap"),
          new Key(KeyEvent.VK_D, "Flap")))),
  CAFE("CAFE", Cafe.class),
  /**
   * These locales get no automatic medal, so their only medals are the ones listed; DMV supplies
   * its own medal under the "win" key that non-locale worlds get automatically.
   */
  GRAVEYARD("GRAVEYARD", GraveyardLoc.class, new BooleanMedal("Forgiveness", "forgiven", MedalValue.MEDAL)),
  DMV("DMV", DMV.class, new BooleanMedal("Received License!", "win", MedalValue.MEDAL)),
  DISCO("THE WORM DISCO", Disco.class, new BooleanMedal("Happy Medium", "happy", MedalValue.MEDAL)),
  JAIL("JAIL", Jail.class),
  ;
  /**
   * Each ordinal indexes the download array, so LIKES is slot 0 and THUMBS_INDEX is slot 2; a new
   * constant here needs the array made longer.
   */
  public static enum Download { LIKES, DISLIKES, THUMBS_INDEX }
  /**
   * Display title shown to the player; stats, credits and the save file use the constant's
   * identifier from name() instead, so changing this text leaves saved data matched.
   */
  public final String name;
  /**
   * Held as Class<?>, but the constructors only accept MinigameBase subclasses with a public
   * no-args constructor.
   */
  public final Class<?> spawner;
  public final Stats stats;
  //True when the world was created without controls
  public final boolean isLocale;
  /**
   * Null for every locale.
   */
  public final Controls controls;
  public final String[] credits;
  /**
   * Never null: it holds the world passed in, or this world when none was given.
   */
  public final World contentTarget;

  /**
   * Expects the form "IDENTIFIER,n,n,n". For example, "PEACH,12,3,0" selects PEACH and stores 12,
   * 3 and 0 as its likes, dislikes and thumbs index. Input without a comma, or with an unknown
   * identifier, only prints a warning and leaves all data unchanged.
   */
  public static void unparsedParseAndUpdateData(String input) {
    if (!input.contains(",")) {
      System.err.println("Warning: \"" + input + "\" is not of valid format!");
      return;
    }
    String[] split = input.split(",");
    World toUpdate = null;
    try {
      // valueOf is case-sensitive and matches the identifier, not the display title: "PEACH"
      // works, but "peach" and "THE TEACHINGS OF PEACHINGS" both throw.
      toUpdate = valueOf(World.class, split[0]);
    } catch (IllegalArgumentException e) {
      System.err.println("Warning: " + split[0] + " is not a World enum!");
      return;
    }
    // For "PEACH," split drops the trailing empty string, so this array is empty and the call only
    // clears the downloading flag.
    String[] splitNoWorld = new String[split.length - 1];
    System.arraycopy(split, 1, splitNoWorld, 0, splitNoWorld.length);
    toUpdate.parseAndUpdateData(splitNoWorld);
  }
  
  public void parseAndUpdateData(String input) {
    parseAndUpdateData(input.split(","));
  }
  
  private boolean isDownloading = false;
  private Exception downloadException = null;
  /**
   * Call this before fetching, so isDownloading reads true and any error left from an earlier
   * attempt is cleared.
   */
  public void startDownload() {
    synchronized (downloadLock) {
      isDownloading = true;
      downloadException = null;
    }
  }
  /**
   * Ends the attempt without touching the stored numbers, so the world keeps its previous values.
   */
  public void downloadError(Exception e) {
    synchronized (downloadLock) {
      downloadException = e;
      isDownloading = false;
    }
  }
  public boolean isDownloading() { synchronized (downloadLock) { return isDownloading; } }
  public Exception getDownloadException() { synchronized (downloadLock) { return downloadException; } }
  /**
   * Copies only as many values as both arrays hold: two entries update likes and dislikes and
   * leave the thumbs index as it was, and entries beyond three are ignored. A non-numeric entry
   * makes parseInt throw NumberFormatException partway, so earlier slots are already written and
   * the flag is left as it was.
   */
  public void parseAndUpdateData(String[] input) {
    synchronized (downloadLock) {
      int j = Math.min(download.length, input.length);
      for (int i = 0; i < j; i++) {
        download[i] = Integer.parseInt(input[i]);
      }
      isDownloading = false;
    }
  }

  private final int[] download = new int[3];
  
  public int getDownload(Download d) {
    synchronized (downloadLock) {
      return download[d.ordinal()];
    }
  }
  /**
   * Static, so one lock covers the download state of every world; a thread updating one world
   * makes reads of all the others wait.
   */
  private static final Object downloadLock = new Object();
  
  private final Medal[] medals;

  /** The map shows these; "You Won" comes first on non-locale worlds. */
  public Medal[] getMedals() { return medals; }

  <T extends MinigameBase> World(String name, Class<T> spawner, Medal... medals) {
    // Without controls the world becomes a locale with no automatic medal.
    this(name, spawner, null, null, medals);
  }

  <T extends MinigameBase> World(String name, Class<T> spawner, Controls c, Medal... medals) {
    this(name, spawner, c, null, medals);
  }
  
  <T extends MinigameBase> World(String name, Class<T> spawner, Controls c, World contentTarget, Medal... medals) {
    this.name = name;
    this.spawner = spawner;
    this.controls = c;
    try {
      // getConstructor finds only public constructors, so a spawner with a private or
      // parameterized-only constructor throws here while the enum is being initialized, and World
      // fails to load as a whole.
      spawner.getConstructor();
    } catch (Exception e) {
      throw new RuntimeException(this + ": could not retrieve a no-args constructor for: " + spawner, e);
    }

    // Keyed by the identifier (name()), which read later uses to match saved entries, so renaming
    // a constant leaves its saved stats unmatched.
    stats = new Stats(this.name());
    // Read from disk once, while the enum is initialized; later edits to the file are not seen.
    credits = this.getCredits();

    isLocale = c == null;

    // For example, SHEPHERD passes two medals and has controls, giving an array of three: You Won,
    // The Good Shepherd, World's Worst Shepherd. GRAVEYARD is a locale, so its array holds only
    // Forgiveness.
    int localeAsInt = isLocale ? 0 : 1;
    this.medals = new Medal[medals.length + localeAsInt];
    if (!isLocale) {
      this.medals[0] = new BooleanMedal("You Won", "win", MedalValue.MEDAL);
    }

    for (int i = 0; i < medals.length; i++) {
      this.medals[i + localeAsInt] = medals[i];
    }

    this.contentTarget = contentTarget == null ? this : contentTarget;
  }
  
  /**
   * Visits worlds in declaration order and passes each medal its owning world, so medals can read
   * that world's state.
   */
  public static void updateAllMedals() {
    for (World w : values) {
      w.updateMedals();
    }
  }
  
  private void updateMedals() {
    for (Medal m : medals) {
      m.update(this);
    }
  }
  
  private String[] getCredits() {
    // The path uses the identifier, for example res/content/PEACH/credits.txt. A missing file
    // yields an empty array rather than null.
    File f = Global.fileRelative("res/content/" + this.name() + "/credits.txt");
    if (f.exists()) return Calc.lineByLine(f);
    else return new String[0];
  }
  
  public boolean getUnlock() {
    return stats.unlocked;
  }
  
  /**
   * Changes only the in-memory Stats; it reaches the save file only when write next runs.
   */
  public void unlock() {
    stats.unlocked = true;
  }

  /**
   * Stores one list of every world's Stats in declaration order, as one object in the save file.
   */
  public static void write() {
    ArrayList<Stats> stats = new ArrayList<>();
    for (World w : World.values()) stats.add(w.stats);
    Serial.writeObject(Global.SAVEFILE, stats);
  }
  
  /**
   * Does nothing when no save file exists. Otherwise it takes the first stored object as the Stats
   * list and loads each entry into the world whose identifier matches. Entries for identifiers
   * that no longer exist are skipped, and worlds missing from the file keep their fresh Stats.
   */
  public static void read() {
    File f = Global.SAVEFILE;
    if (f.exists()) {
      @SuppressWarnings("unchecked")
      ArrayList<Stats> stats = (ArrayList<Stats>)Serial.readObject(f)[0];
      for (Stats s : stats) {
        for (World w : World.values()) {
          if (w.name().equals(s.name)) {
            w.stats.load(s);
          }
        }
      }
    }
  }

  /**
   * Returns a new list on every call, in declaration order, holding only worlds built with
   * controls.
   */
  public static ArrayList<World> getNonLocale() {
    ArrayList<World> temp = new ArrayList<>();
    for (World w : World.values()) if (!w.isLocale) temp.add(w);
    return temp;
  }
  
  /**
   * values() returns a new copy on each call; this one array is reused by updateAllMedals. It is
   * declared after the constants, so it is filled only after every constant has been built.
   */
  private static final World[] values = values();
}
