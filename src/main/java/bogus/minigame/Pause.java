/*
 * Pause-menu entity that both keeps and draws a minigame's paused state. Pausing stores the clips
 * returned by Audio pauseAll, gives its instance list a step condition that accepts only Pause
 * instances, and shows the cursor; resuming or quitting undoes each of these. step reads keys and
 * mouse, and render draws in a fixed 864 by 486 space. The in field eases between 0 and 1 and
 * slides every menu part on or off screen.
 */
package bogus.minigame;

import audio.Audio;
import audio.Clip;

import bogus.core.BogusCore;
import bogus.settings.Settings;
import bogus.userInput.Input;

import graphics.Shape;

import fenlanix.Sound;
import fenlanix.Sprite;
import fenlanix.Tab;
import fenlanix.TabbedBox;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import owg.util.Calc;
import owg.util.editor2d.EntityBase;
import owg.util.editor2d.InstanceList;
import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;
import owg.util.opengl.TextureLib;

import world.Global;

/**
 * Models a pause menu in a Minigame.
 * 
 * <p>
 * This class implements {@link PauseManager}.
 */
public class Pause extends EntityBase implements PauseManager {

    /**
     * Used until setQuitAction replaces it.
     */
    private static final Runnable DEFAULT_QUIT_ACTION = () -> BogusCore.bogusCore.returnToMap();
    /**
     * Extra scale given to the resume arrow when the game is resumed or quit.
     */
    private static final float UNPAUSE_RESUME_SCALE = 0.2f;

    public static final Sprite QUIT = new Sprite("quitarrow", Compass.WEST);
    public static final Sprite RESUME = new Sprite("resumearrow", Compass.EAST);
    public static final Sprite BACKGROUND = new Sprite("pause", Compass.NORTH);
    public static final Sprite MYNAMEIS = new Sprite("minigametitle", Compass.NORTHWEST);

    private final TabbedBox tabbed;

    private final Sprite title;
    private final float titleScale;

    private final MinigameBase minigame;
    private Runnable quitAction;

    private float angle = 0;
    
    /**
     * Slide factor: 0 means hidden, and render draws nothing then; 1 means fully shown.
     */
    private float in = 0;
    private float resumeScale = 0;

    private boolean paused = false;
    private boolean restoreCursor;
    /**
     * Refreshed in each beginStep; a null minigame always allows pausing.
     */
    private boolean canPauseCached = false;
    private Clip[] pausedSounds;

    /**
     * Sub-region of normalized mouse coordinates that step maps onto the 864 by 486 menu space;
     * with these defaults an x of 0.5 maps to 432.
     */
    private float subX = 0, subY = 0, subW = 1, subH = 1;
    private final boolean worldIsLocale;

    public Pause(MinigameBase minigame, InstanceList list) {
        this(minigame, list, 0);
    }

    public Pause(MinigameBase minigame, InstanceList list, int image) {
        super(list, Integer.MIN_VALUE);

        tabbed = TabbedBox.getMinigameBox(Global.currentWorld, false);

        this.minigame = minigame;
        this.permanent = true;
        this.quitAction = DEFAULT_QUIT_ACTION;

        worldIsLocale = Global.currentWorld.isLocale;

        // Load the world's title image

        if (TextureLib.texExists("pauseTitle"))
            TextureLib.tex("pauseTitle").destroy(BogusCore.egl);

        // The old pauseTitle texture is destroyed above so this world's title.png can load under
        // that name; if the file is missing, defaulttitle is used.
        File f = Global.fileRelative("res/content/" + Global.currentWorld.toString() + "/title.png");
        boolean loaded = false;
        if (f.exists()) {
            TextureLib.loadTexture(f, 1, 1, true, false, Settings.settings.forcePOTS, false, true, "pauseTitle");
            loaded = true;
        }

        title = new Sprite(loaded ? "pauseTitle" : "defaulttitle", Compass.NORTHWEST);
        // Scales the title to 512 units wide: a 1024-wide texture gives 0.5.
        titleScale = 512f / title.texture.width;
    }

    public void setQuitAction(Runnable quitAction) {
        this.quitAction = quitAction;
    }

    @Override
    public void beginStep() {
        canPauseCached = minigame == null ? true : minigame.canPause();
    }

    private boolean quitMoused = false, resumeMoused = false;

    @Override
    public void step() {

        if (paused) {

            if (Input.checkFrameKey(KeyEvent.VK_ESCAPE))
                doQuit();

            float mx = (Input.normalizedMouseX - subX) * 864 / subW, my = (Input.normalizedMouseY - subY) * 486 / subH;

            // Resume counts as hovered within a quarter of its texture height of its centre and
            // anywhere right of its half-width left edge; quit mirrors this to the left.
            resumeMoused = Math.abs(my - resumeY()) < RESUME.texture.height * 0.25d
                    && mx > resumeX() - RESUME.texture.width * 0.5d;

            quitMoused = Math.abs(my - quitY()) < QUIT.texture.height * 0.25d
                    && mx < quitX() + QUIT.texture.width * 0.5d;

            if (Input.checkFrameButton(MouseEvent.BUTTON1)) {
                // Tabs take the click first, using the same y offset that render uses (136 when in
                // is 1).
                int tabIndex = tabbed.getTabIndexAt(16, 622 - 486 * in, mx, my);
                if (tabIndex >= 0)
                    tabbed.setSelectedIndex(tabIndex, true);
                else if (resumeMoused)
                    setPaused(false);
                else if (quitMoused)
                    doQuit();
            }

            // Tab hotkeys only act on tabs that are not already selected.
            for (int i = 0; i < tabbed.getNumTabs(); i++) {
                if (i != tabbed.getSelectedIndex()) {
                    Tab t = tabbed.getTab(i);
                    if (t.key != Tab.NO_KEY && Input.checkFrameKey(t.key))
                        tabbed.setSelectedIndex(i, true);
                }
            }
        }
        // Then, if minigame doesn't forbid it, open the pause menu
        // Check if the control masks are all false, we do not want Hotkeys to trigger pause
        if ((!Input.checkKey(KeyEvent.VK_CONTROL)) && (!Input.checkKey(KeyEvent.VK_ALT)) && (!Input.checkKey(KeyEvent.VK_SHIFT))
                && ((Input.checkFrameKey(KeyEvent.VK_ENTER) && paused) || (Input.checkFrameKey(KeyEvent.VK_ESCAPE) && !paused)) 
                && (paused || (canPauseCached && (minigame == null || minigame.canPause())))) {
            // With no Ctrl, Alt or Shift held, Enter resumes while paused and Escape pauses while
            // running; pausing also needs both the cached and the current canPause.
            setPaused(!paused);
        }

        // Keeps the slide speed tied to time, not steps: at 60 SPS opening takes 10 steps, and at
        // 120 SPS rate is 0.5, so it takes 20.
        float rate = 60.0f / BogusCore.getTargetSPS();
        in = Math.max(0, Math.min(1, in + (paused ? 0.1f : -0.12f) * rate));
        // Wrapping at 2 lets PI times angle cover one full sine cycle for the arrow wobble.
        angle = (angle + 0.005f * rate) % 2;

        resumeScale = (float) Calc.approachDiv(resumeScale, 0, 6);
    }

    /**
     * Only called from the paused branch of step, so pausedSounds still holds the clips stored by
     * setPaused.
     */
    private void doQuit() {

        // Stop all paused sounds
        for (Clip c : pausedSounds)
            c.stop();
        pausedSounds = null;

        Sound.play("-quittap");
        resumeScale = UNPAUSE_RESUME_SCALE;
        list.setStepCondition(null);
        paused = false;

        BogusCore.setMouseVisible(restoreCursor);

        // The quit action runs last, after the pause state and cursor are restored.
        quitAction.run();
    }

    @Override
    public void endStep() {
    }

    private float moused(boolean moused) {
        return moused ? 1.2f : 1.0f;
    }

    @Override
    public void render() {
        if (in <= 0)
            return;

        // Saves the attributes and both matrices, then draws in an 864 by 486 space with y
        // pointing down; all three are restored at the end.
        BogusCore.egl.pushAttribs(-6L);
        BogusCore.egl.modelviewMatrix().push();
        BogusCore.egl.projectionMatrix().push();

        BogusCore.egl.resetAttribs(-6L);
        BogusCore.egl.modelviewMatrix().identity();
        BogusCore.egl.projectionMatrix().identity();
        BogusCore.egl.projectionMatrix().ortho(0, 864, 486, 0, -1, 1);

        // The overlay's alpha grows with in, up to 0.1.
        BogusCore.egl.setColor(new ColorF(ColorF.BOGUSBLUE, 0.1f * in));
        Shape.drawRectangle(0, 0, 864, 486);

        // Two BACKGROUND copies, the second with negative scale, move to y 358 and 128 as in
        // reaches 1.
        BACKGROUND.render(0, 432, 486 - 128 * in, 0.5f, 0.5f, 0, ColorF.WHITE);
        BACKGROUND.render(0, 432, 128 * in, -0.5f, -0.5f, 0, ColorF.WHITE);

        tabbed.render(16, 622 - 486 * in);

        float s = 0.5f;
        QUIT.render(0, quitX(), quitY(), s * moused(quitMoused), s * moused(quitMoused),
                Calc.fastSin((float) (Math.PI * angle)) * 0.01f, ColorF.WHITE);

        RESUME.render(0, resumeX(), resumeY(), (s + resumeScale) * moused(resumeMoused),
                (s + resumeScale) * moused(resumeMoused),
                Calc.fastCos((float) (Math.PI * angle)) * 0.01f, ColorF.WHITE);

        // The title card slides from (928, -152) to (428, 48) and is skipped for locale worlds.
        if (!worldIsLocale) {

            BogusCore.egl.modelviewMatrix().push();
            BogusCore.egl.modelviewMatrix().translated(928 - 500 * in, -152 + 200 * in, 0);
            BogusCore.egl.modelviewMatrix().rotatef(-0.04f + Calc.fastSin((float) (Math.PI * angle)) * 0.008f, 0, 0, 1);
            BogusCore.egl.modelviewMatrix().scalef(0.7f, 0.7f, 1);
            MYNAMEIS.render(0, 0, 0);
            title.render(0, 0, 96, titleScale, titleScale, 0);
            BogusCore.egl.modelviewMatrix().pop();
        }

        BogusCore.egl.popAttribs();
        BogusCore.egl.projectionMatrix().pop();
        BogusCore.egl.modelviewMatrix().pop();
    }

    /**
     * The resume arrow slides from x 1376 to 848, and quit from -512 to 16.
     */
    private double resumeX() {
        return 1376 - 528 * in;
    }

    private double resumeY() {
        return 438;
    }

    private double quitX() {
        return -512 + 528 * in;
    }

    private double quitY() {
        return 48;
    }

    @Override
    public void setPaused(boolean p) {
        // Playing the game...
        if (p && !paused) {
            // The clips that pauseAll returns are kept so they can be replayed on resume or
            // stopped on quit.
            pausedSounds = Audio.audio.pauseAll();
            Sound.playPitched("-pause");

            resumeScale = 0;
            // While paused, the list is limited to Pause instances, so the menu keeps stepping.
            list.setStepCondition((i) -> i instanceof Pause);

            // The current cursor visibility is saved so resume or quit can restore it.
            restoreCursor = BogusCore.getMouseVisible();
            BogusCore.setMouseVisible(true);

            paused = true;
        }

        // Paused game...
        else if (!p && paused) {
            Sound.playPitched("-unpause");

            // Replays exactly the clips that pausing stopped.
            for (Clip c : pausedSounds)
                c.play();

            // Ugly-ugly hack to stop title screen sounds on resume
            Audio.getClip("-viewinstructions").stop();
            Audio.getClip("-viewcredits").stop();
            Audio.getClip("-pause").stop();

            pausedSounds = null;

            resumeScale = UNPAUSE_RESUME_SCALE;
            list.setStepCondition(null);
            BogusCore.setMouseVisible(restoreCursor);
            paused = false;
        }
    }

    @Override
    public boolean isPaused() {
        return paused;
    }
}
