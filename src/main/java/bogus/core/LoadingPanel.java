/*
 * Shows an animated loading screen while a background thread runs the queued jobs, then passes a
 * new BogusCanvas and BogusRenderer to BogusCore on the event thread. The animator thread raises a
 * shared tick counter after each Calc.forceSleep(33) call and asks for a repaint, and paint draws
 * the spinner and the current job label into a back buffer of at most 256 by 256 pixels. The
 * loader thread publishes each job's label through loadingString before running it, and its final
 * event-thread task stops the animation before calling loadingCompleted.
 */
package bogus.core;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.image.BufferedImage;
import java.util.Queue;

import owg.util.Calc;
import owg.util.data.Pair;

/**
 * Panel that draws a spinner while the loading jobs run.
 */
public class LoadingPanel extends Panel {
	private static final long serialVersionUID = -1128424023640118718L;

	BufferedImage backBuffer;

	Thread animator = new Thread() {
		@Override
		public void run() {
			while (animate) {
				Calc.forceSleep(33);
				time++;
				repaint();
			}
		}
	};

	/**
	 * These fields are volatile because the animator and loader threads write them while paint
	 * reads them on the AWT thread.
	 */
	volatile long time = 0;
	volatile boolean animate;
	volatile String loadingString = "Initializing Loader";

	public LoadingPanel(final BogusCore bogusCore, final Queue<Pair<String, Runnable>> jobs) {
		// animate must be true before start, or the animator loop would see the default false and
		// end at once.
		animate = true;
		animator.start();

		setBackground(Color.BLACK);

		Thread glLoader = new Thread() {
			@Override
			public void run() {
				// Jobs run in queue order on this thread; if one throws, this thread ends before
				// the canvas is built, so loadingCompleted never runs.
				for (Pair<String, Runnable> job : jobs) {
					loadingString = job.a;
					job.b.run();
				}

				final BogusCanvas canvas = new BogusCanvas();
				final BogusRenderer renderer = new BogusRenderer();
				canvas.addGLEventListener(renderer);

				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						stopAnimation();
						BogusCore.loadingCompleted(canvas, renderer);
					}
				});
			}
		};

		glLoader.start();
	}

	@Override
	public void update(Graphics g) {
		// paint clears and redraws the whole panel itself, so update goes straight to it.
		paint(g);
	}

	@Override
	public void paint(Graphics g) {
		int w = getWidth();
		int h = getHeight();

		// The buffer is capped at 256 by 256 and centred; a 100 by 400 panel gets a 100 by 256
		// buffer.
		int imgW = Math.min(256, w);
		int imgH = Math.min(256, h);

		// The buffer is only rebuilt when the capped size changes.
		if (backBuffer == null || backBuffer.getWidth() != imgW || backBuffer.getHeight() != imgH) {
			if (backBuffer != null)
				backBuffer.flush();

			backBuffer = new BufferedImage(imgW, imgH, BufferedImage.TYPE_3BYTE_BGR);
		}

		Graphics backGraphics = backBuffer.getGraphics();

		backGraphics.clearRect(0, 0, getWidth(), getHeight());

		backGraphics.setColor(Color.decode("#4088A3"));

		int nPoints = 9;
		int[] xPoints = new int[nPoints];
		int[] yPoints = new int[nPoints];

		// Closed polyline whose radius pulses around the circle over time
		long period = 12L;
		// The pulse repeats every 12 ticks; time 15 gives phase 3/12 = 0.25.
		double phase = (time % period) / (double) period;
		// Eight vertices 45 degrees apart, each with a radius between 80 and 128.
		for (int i = 0; i < nPoints - 1; i++) {
			double angle = (Math.PI / (nPoints - 1)) * 2 * i;
			double radius = 80 + 48 * Math.pow(Math.sin(angle - phase * Math.PI), 2);
			xPoints[i] = (int) (imgW / 2 + (radius * Math.cos(angle)));
			yPoints[i] = (int) (imgH / 2 + (radius * Math.sin(angle)));
		}

		// The ninth point repeats the first so the polyline closes.
		xPoints[nPoints - 1] = xPoints[0];
		yPoints[nPoints - 1] = yPoints[0];

		backGraphics.drawPolyline(xPoints, yPoints, nPoints);

		// Draw loading message

		int strw = backGraphics.getFontMetrics().stringWidth(loadingString);
		int strh = backGraphics.getFont().getSize();

		backGraphics.drawString(loadingString, imgW / 2 - strw / 2, imgH / 2 + strh / 2);

		backGraphics.dispose();

		g.clearRect(0, 0, w, h);
		g.drawImage(backBuffer, (w - imgW) / 2, (h - imgH) / 2, null);
	}

	public void stopAnimation() {
		animate = false;
	}
}
