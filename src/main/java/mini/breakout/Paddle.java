package mini.breakout;

import bogus.userInput.Input;

import java.awt.event.KeyEvent;

import mini.owg.MinEntity;

import owg.util.Calc;
import owg.util.euclidian.V2D;

/** The player's paddle: Left and Right move it, and the letter keys choose the letter the ball breaks. */
public class Paddle extends MinEntity {
	static final double WIDTH = 96, HEIGHT = 12, Y = 456, SPEED = 8;

	public Paddle() {
		super(new V2D(432, Y));
	}

	@Override
	public void step() {
		double d = 0;
		if (Input.checkKey(KeyEvent.VK_LEFT)) d -= SPEED;
		if (Input.checkKey(KeyEvent.VK_RIGHT)) d += SPEED;
		pos.x(Calc.limit(pos.x() + d, WIDTH / 2, Breakout.me.width() - WIDTH / 2));
		// The key codes of the letters are their capitals
		for (char c : Breakout.LETTERS.toCharArray())
			if (Input.checkFrameKey(c))
				Breakout.me.letter = c;
		super.step();
	}

	@Override
	public void render() {
		Breakout.me.paddleSprite.render(0, pos.x(), pos.y());
	}
}
