package mini.breakout;

import bogus.core.BogusCore;

import fenlanix.Sound;
import fenlanix.Sprite;

import java.awt.Font;
import java.util.ArrayList;

import mini.owg.Layer;
import mini.owg.OwgMinigame;

import owg.util.editor2d.Camera2D;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

import world.World;
import world.medal.Medal;

/**
 * Borgus' breakout: six rows of ten lettered bricks. The ball bounces off everything, but breaks
 * only the bricks bearing the letter last typed. Three balls a game; the last one lost keeps the
 * score and starts the game over, and the last brick broken wins.
 */
public class Breakout extends OwgMinigame {
	/** The letters the bricks bear and the player types. */
	public static final String LETTERS = "BOGUS";
	static final int ROWS = 6, COLUMNS = 10, BALLS = 3, POINTS = 10;
	/** The top wall; the score and the letter are shown above it. */
	static final double TOP = 40;

	/** Assigned in init2 and cleared in dispose2; entities read it in between. */
	public static Breakout me;
	public final ArrayList<Brick> bricks = new ArrayList<>();
	public Paddle paddle;
	public Ball ball;
	public int score, balls;
	/** The letter last typed: the one the ball breaks. */
	public char letter = 'B';
	Sprite brickSprite, paddleSprite, ballSprite;
	TTFFontRenderer font;

	@Override
	protected void init2() {
		me = this;
		brickSprite = new Sprite("brick");
		paddleSprite = new Sprite("paddle");
		ballSprite = new Sprite("ball");
		font = new TTFFontRenderer(TTFFontRenderer.getFont("courier new").deriveFont(Font.BOLD, 20), ColorF.WHITE, true);
		new Camera2D(list, new V2D(), new V2D(width(), height()), BogusCore.panel, true).clearColor = new ColorF(0x101838, false);
		new Layer(list, Layer.HUD, this::hud);
		paddle = new Paddle();
		ball = new Ball();
		startOver();
	}

	/** A fresh game: all the bricks, no score, three balls, the first one served. */
	public void startOver() {
		for (Brick b : bricks)
			b.destroy();
		bricks.clear();
		for (int r = 0; r < ROWS; r++)
			for (int c = 0; c < COLUMNS; c++)
				bricks.add(new Brick(new V2D(54 + c * 84, TOP + 32 + r * 24), LETTERS.charAt((r + c) % LETTERS.length())));
		score = 0;
		balls = BALLS;
		ball.serve();
	}

	/** The ball has struck b: it breaks if it bears the letter, and the last one wins. */
	public void hit(Brick b) {
		if (b.letter != letter)
			return;
		b.destroy();
		bricks.remove(b);
		score += POINTS;
		Sound.playPitched("break");
		if (bricks.isEmpty()) {
			keepScore();
			BogusCore.bogusCore.completeMinigame();
		}
	}

	/** The ball has fallen below the paddle: the next one is served, or after the last the game starts over. */
	public void lose() {
		Sound.playPitched("lost");
		if (--balls > 0)
			ball.serve();
		else {
			keepScore();
			startOver();
		}
	}

	/** The best score is kept, and the medals read it. */
	void keepScore() {
		World.BREAKOUT.stats.setIfGreater(Medal.SCORE, score);
		World.updateAllMedals();
	}

	/** Over the world's entities, under the pause menu. */
	private void hud() {
		font.render(BogusCore.egl, "SCORE " + score, 16, 10, Compass.NORTHWEST);
		font.render(BogusCore.egl, "LETTER " + letter, 432, 10, Compass.NORTH);
		font.render(BogusCore.egl, "BALLS " + balls, 848, 10, Compass.NORTHEAST);
	}

	@Override
	protected void dispose2(boolean isGLThread) {
		me = null;
		font.dispose();
	}

	@Override
	public void completed() {}
}
