package world.map;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import fenlanix.HMinigame;
import fenlanix.Sprite;
import fenlanix.Tab;
import fenlanix.TabbedBox;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

import thumbs.Thumbs;

import world.Stats;
import world.World;
import world.medal.Medal;

/**
 * The world map: lists the minigames and locales with their medals, likes and dislikes, the
 * player's vote and the instructions and credits box, and starts the chosen world.
 * Up/Down or a click chooses, Enter (or a click on the chosen one) starts, L/D/N vote.
 */
public class WorldMap extends HMinigame {
	/** Developer worlds the map leaves out. */
	private static final EnumSet<World> HIDDEN = EnumSet.of(World.TEST, World.XBR, World.DUMMY);
	/** Feedback requests run one at a time, off the GL thread. */
	private static final ExecutorService FEEDBACK = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "Feedback");
		t.setDaemon(true);
		return t;
	});
	private static final int ROWS = 22, ROW_H = 20, LIST_X = 16, LIST_Y = 36, INFO_X = 310, BOX_X = 548, BOX_Y = 166;
	/** Kept across visits, so the map opens on the world last chosen. */
	private static int chosenRow = 1;

	/** Minigames, then locales; null rows are the two headings. */
	private final ArrayList<World> rows = new ArrayList<>();
	private final TTFFontRenderer font = new TTFFontRenderer(TTFFontRenderer.getFont("UbuntuMono-R").deriveFont(Font.PLAIN, 24), ColorF.WHITE, true);
	private final AtomicBoolean fetchQueued = new AtomicBoolean();
	private volatile World chosen;
	private TabbedBox box;
	private int scroll;

	@Override
	public void initImpl() {
		// Esc on the map has nothing to pause or quit to.
		pause.destroy();
		pause = null;
		getCamera2D().clearColor = new ColorF("#5A8696");

		rows.add(null);
		for (World w : World.getNonLocale())
			if (!HIDDEN.contains(w))
				rows.add(w);
		rows.add(null);
		// Locales with their own content: no title parts, variants or the map itself; and the pet
		// scene editor, which works on PET's content.
		for (World w : World.values())
			if (w.isLocale && (w.contentTarget == w || w == World.PET_SCENE_EDITOR) && w != World.TITLE && w != World.MAP)
				rows.add(w);

		World.updateAllMedals();
		choose(chosenRow);
	}

	private void choose(int row) {
		chosenRow = row;
		chosen = rows.get(row);
		box = TabbedBox.getMinigameBox(chosen, false);
		box.setSize(300, 300);
		scroll = Math.max(Math.min(scroll, row - 1), row - ROWS + 1);
		fetch();
	}

	/**
	 * Refreshes the chosen world's likes and dislikes; all worlds' while none have come yet.
	 */
	private void fetch() {
		if (fetchQueued.compareAndSet(false, true))
			FEEDBACK.execute(() -> {
				fetchQueued.set(false);
				if (Thumbs.SELECTED_ALL_FEEDBACK)
					Thumbs.selectFeedback(chosen);
				else
					Thumbs.selectAllFeedback();
			});
	}

	/** The player's thumb for w becomes v (1, -1 or 0); a refused vote is taken back. */
	private static void vote(World w, int v) {
		int old = w.stats.getAndSetThumbs(v);
		if (old != v)
			FEEDBACK.execute(() -> {
				if (Thumbs.updateThumb(w, old, v))
					World.write();
				else
					w.stats.set(Stats.THUMBS, old);
			});
	}

	@Override
	public void step() {
		super.step();
		if (Input.checkFrameKey(KeyEvent.VK_UP) && chosenRow > 1)
			choose(rows.get(chosenRow - 1) == null ? chosenRow - 2 : chosenRow - 1);
		if (Input.checkFrameKey(KeyEvent.VK_DOWN) && chosenRow < rows.size() - 1)
			choose(rows.get(chosenRow + 1) == null ? chosenRow + 2 : chosenRow + 1);

		if (Input.checkFrameButton(1)) {
			int row = scroll + (Input.mouseY - LIST_Y) / ROW_H;
			int tab = box.getTabIndexAt(BOX_X, BOX_Y, Input.mouseX, Input.mouseY);
			if (tab >= 0)
				box.setSelectedIndex(tab, true);
			else if (Input.mouseX < INFO_X && Input.mouseY >= LIST_Y && row < Math.min(rows.size(), scroll + ROWS) && rows.get(row) != null) {
				if (row == chosenRow)
					BogusCore.loadMinigame(chosen);
				else
					choose(row);
			}
		}
		for (int i = 0; i < box.getNumTabs(); i++) {
			Tab t = box.getTab(i);
			if (i != box.getSelectedIndex() && t.key != Tab.NO_KEY && Input.checkFrameKey(t.key))
				box.setSelectedIndex(i, true);
		}

		if (Input.checkFrameKey(KeyEvent.VK_L))
			vote(chosen, 1);
		if (Input.checkFrameKey(KeyEvent.VK_D))
			vote(chosen, -1);
		if (Input.checkFrameKey(KeyEvent.VK_N))
			vote(chosen, 0);
		if (Input.checkFrameKey(KeyEvent.VK_ENTER))
			BogusCore.loadMinigame(chosen);
	}

	@Override
	public void render() {
		super.render();
		text("WORLD MAP", LIST_X, 8, 0.7f, ColorF.WHITE);
		for (int i = scroll; i < Math.min(rows.size(), scroll + ROWS); i++) {
			World w = rows.get(i);
			float y = LIST_Y + (i - scroll) * ROW_H;
			if (w == null) {
				text(i == 0 ? "MINIGAMES" : "LOCALES", LIST_X, y + 4, 0.5f, ColorF.YELLOW);
				continue;
			}
			int won = 0;
			for (Medal m : w.getMedals())
				won += m.isUnlocked() ? 1 : 0;
			ColorF c = i == chosenRow ? ColorF.YELLOW : ColorF.WHITE;
			text((i == chosenRow ? "> " : "  ") + title(w), LIST_X, y + 4, 0.5f, c);
			text(won + "/" + w.getMedals().length, INFO_X - 16, y + 4, 0.5f, c, Compass.NORTHEAST);
		}

		World w = chosen;
		text(title(w), INFO_X, 8, 0.7f, ColorF.WHITE);
		text((w.isLocale ? "LOCALE" : "MINIGAME") + "    [ENTER] PLAY", INFO_X, 36, 0.5f, ColorF.YELLOW);
		String feedback;
		if (w.isDownloading())
			feedback = "LOADING LIKES AND DISLIKES...";
		else if (w.getDownloadException() != null)
			feedback = "LIKES AND DISLIKES: DOWNLOAD FAILED";
		else
			feedback = "LIKES " + w.getDownload(World.Download.LIKES) + "    DISLIKES " + w.getDownload(World.Download.DISLIKES);
		text(feedback, INFO_X, 60, 0.5f, ColorF.WHITE);
		double thumb = w.stats.get(Stats.THUMBS);
		text("YOUR VOTE: " + (thumb > 0 ? "LIKE" : thumb < 0 ? "DISLIKE" : "NONE") + "    [L] LIKE  [D] DISLIKE  [N] NONE", INFO_X, 80, 0.5f, ColorF.WHITE);

		float y = 110;
		text(w.getMedals().length == 0 ? "MEDALS: NONE" : "MEDALS", INFO_X, y, 0.5f, ColorF.YELLOW);
		y += 20;
		for (Medal m : w.getMedals()) {
			ColorF c = m.isUnlocked() ? ColorF.WHITE : ColorF.LTGRAY;
			new Sprite(m.iconName()).render(0, INFO_X + 8, y + 7, 0.25f, 0.25f, 0, m.isUnlocked() ? ColorF.WHITE : ColorF.DKGRAY);
			y += text(m.getName(), INFO_X + 20, y, 0.5f, c, Compass.NORTHWEST, BOX_X - INFO_X - 30);
			y += text(m.value + (m.isUnlocked() ? "" : " - LOCKED"), INFO_X + 20, y, 0.5f, c);
			String mapText = m.getMapText(w);
			if (!mapText.isEmpty())
				y += text(mapText, INFO_X + 20, y, 0.5f, c);
			y += 6;
		}
		box.render(BOX_X, BOX_Y);
	}

	private static String title(World w) {
		return w.name.isEmpty() ? w.name() : w.name;
	}

	private float text(String s, float x, float y, float scale, ColorF c) {
		return text(s, x, y, scale, c, Compass.NORTHWEST);
	}

	private float text(String s, float x, float y, float scale, ColorF c, Compass o) {
		return text(s, x, y, scale, c, o, 0);
	}

	/** Draws s at (x, y), scaled; a maxWidth above 0 wraps it to that many pixels. Returns its height. */
	private float text(String s, float x, float y, float scale, ColorF c, Compass o, float maxWidth) {
		if (maxWidth > 0)
			s = font.getConstrainedText(s, maxWidth / scale, null);
		BogusCore.egl.modelviewMatrix().push();
		BogusCore.egl.modelviewMatrix().translatef(x, y, 0);
		BogusCore.egl.modelviewMatrix().scalef(scale, scale, 1);
		font.setColor(c);
		font.render(BogusCore.egl, s, 0, 0, o);
		BogusCore.egl.modelviewMatrix().pop();
		return font.getStringHeight(s) * scale;
	}

	@Override
	public void dispose(boolean isGLThread) {
		font.dispose();
		super.dispose(isGLThread);
	}

	@Override
	public void completed() {
	}

	@Override
	public int getFps() {
		return 60;
	}

	@Override
	public int getSps() {
		return 60;
	}
}
