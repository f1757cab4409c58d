/*
 * Hosts the text adventure as a minigame drawn as a terminal screen. A char grid holds the visible
 * text. step drains lines printed by the game thread into the grid, with word wrap and inline
 * images, and runs queued events on the frame thread. keyTyped edits the input row and submits it
 * to the game's reader. init must run first, since it creates the queues and streams and then
 * starts a boot thread that prints a banner before launching the game.
 */
package mini.textbogus.console;

import audio.Audio;

import bogus.core.BogusCore;
import bogus.core.CoreParams;
import bogus.minigame.MinigameBase;
import bogus.minigame.PauseManager;
import bogus.userInput.Input;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.JPanel;

import mini.textbogus.TextBogus;

import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.SpriteFontRenderer;
import owg.util.opengl.Tex;
import owg.util.opengl.TextureLib;

public class BogusTextAdventure implements MinigameBase, PauseManager, KeyListener {
	
	/**
	 * Empty marker actions that step recognises by identity; running one does nothing.
	 */
	public static final Runnable GAME_OVER = () -> {};
	public static final Runnable GAME_QUIT = () -> {};
	public static final Runnable GAME_WIN = () -> {};
	
	public static final char BS     = 0x08;
    public static final char TAB    = 0x09;
    public static final char LF     = 0x0a;
    public static final char DEL    = 0x7f;
    public static final char ETX    = 0x03;
    public static final char ESC    = 0x1b;
    public static final char SPACE  = 0x20;
	
	/** Width of game */
	public static final int W = 864;
	/** Height of game */
	public static final int H = W*9/16;
	
	public static final int C_H = 18;
	public static final int C_W = 16;

	SpriteFontRenderer font;
	
	/**
	 * The grid is 486/18 = 27 rows by 864/16 = 54 columns. Scrolling swaps and rotates row arrays
	 * rather than copying characters.
	 */
	char[][] buf = new char[H/C_H][W/C_W];

	public static final float imageScale = 3f;
	
	/**
	 * y is the first buf row the image covers and lines the number of rows reserved for it; y goes
	 * negative as text scrolls.
	 */
	static class Img {
		int y, lines;
		Tex tex;
	}
	
	ArrayList<Img> images = new ArrayList<>();
	
	/**
	 * Cursor column and row in buf; row ty is the line being typed.
	 */
	int tx = 0, ty = 0;
	byte byteTimer = 0; //Counts how many times step() is invoked; drives cursor blinking.
	
	boolean locked = false; //While true, typed characters are rejected with an error sound. Unlocks when text-bogus is the game.
	Runnable keyAction = null; //Action to be done when a key is pressed, then set to null. Used in game over / win / quit situations.
	
	LinkedBlockingQueue<Runnable> eventQueue;
	LinkedBlockingQueue<String> textIn;
	PrintStream out;
	LinkedBlockingQueue<String> textOut;
	TextBogusLineReader in;
	
	@Override
	public void init() {
		Input.addKeyListener(this);
		
		font = new SpriteFontRenderer("acornBeeb", '!', ColorF.WHITE, 1f, 1.125f);
		
		for (int i = 0; i < buf.length; i++)
			Arrays.fill(buf[i], ' ');
		
		textIn = new LinkedBlockingQueue<>();
		textOut = new LinkedBlockingQueue<>();
		eventQueue = new LinkedBlockingQueue<>();
		
		try {
			// Game output goes through out into textIn. Lines typed here go through textOut into
			// in.
			out = new PrintStream(new TextBogusOutputStream(textIn), false, "UTF-8");
			in = new TextBogusLineReader(textOut);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		
		// Keys are refused until the boot thread finishes. The game is started through eventQueue,
		// so step launches it rather than the boot thread.
		locked = true;
		start(() -> {
			fsleep(100);
			out.println("BogOS ver.1.0.0");
			fsleep(1000);
			eventQueue.add(() -> Audio.play("pcBeep1", null, .5, null, 1.0));
			out.println(Runtime.getRuntime().totalMemory() + " BYTES TOTAL");
			fsleep(50);
			out.println(Runtime.getRuntime().freeMemory() + " BYTES FREE");
			fsleep(200);
			out.println("Ready.");
			out.println();
			fsleep(100);
			out.println("TXTBOGUS.exe");
			fsleep(200);
			locked = false;
			eventQueue.add(() -> start(new TextBogus(in, out, eventQueue)));
		});
	}
	
	/**
	 * An interrupt is only printed, so the sleep may end early and the caller carries on.
	 */
	public static void fsleep(long t) {
		try {
			Thread.sleep(t);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Threads are daemons, so a running game thread does not keep the JVM alive.
	 */
	public static void start(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	@Override
	public void step() {
		byteTimer++;
		
		String s;
		while ((s = textIn.poll()) != null) {
			
			String st = s.trim();
			// A line of the form "[img name]", with the prefix in any case, reserves rows for a
			// texture. If the texture is not found, the line is printed as text.
			if (st.toLowerCase().startsWith("[img ") && st.endsWith("]")) {
				Tex tex = TextureLib.tex(st.substring(5, st.length()-1).trim());
				if (tex != null) {
					// A 20-pixel-high texture scales to 60 pixels; 60/18 = 3.33, so 4 rows are
					// reserved.
					int lines = (int) Math.ceil(tex.height*imageScale/C_H);
					Img img = new Img();
					img.y = ty;
					img.lines = lines;
					img.tex = tex;
					images.add(img);
					for (int i = 0; i < lines; i++) {
						lf();
						Arrays.fill(buf[ty-1], ' ');
					}
					continue;
				}
			}
			
			// Word-wrap the text across as many console lines as needed
			char c;
			// Each pass opens a fresh row above the input row and fills it from s, so an empty
			// string adds no row.
			int j = 0;
			while (j < s.length()) {
				lf();
				
				int i = 0;
				int lastSpaceIndex = -1;
				int lastSpaceColumn = -1;
				char[] row = buf[ty-1];
				Arrays.fill(row, ' ');
				while (j < s.length() && i < row.length) {
					c = s.charAt(j);
					if (Character.isWhitespace(c)) {
						lastSpaceIndex = j;
						lastSpaceColumn = i;
					}
					row[i] = c;
					j++;
					i++;
					// When a row fills in the middle of a word, the whole word moves to the next
					// row. If the next char is whitespace, it is skipped instead. Otherwise, if
					// whitespace after string index 0 appeared on this row, j rewinds past it and
					// the partial word is blanked. A word with no such whitespace is split.
					if (i >= row.length) {
						char nc = j >= s.length() ? ' ' : s.charAt(j);
						if (!Character.isWhitespace(c)) {
							if (Character.isWhitespace(nc))
								j++;
							else if (lastSpaceIndex > 0) {
								j = lastSpaceIndex+1;
								Arrays.fill(row, lastSpaceColumn, row.length, ' ');
							}
						}
					}
				}
			}
		}
		
		Runnable e;
		// Marker events start a thread that waits, prints a prompt and then arms keyAction or
		// reads an answer. Any other event runs here on the frame thread.
		while ((e = eventQueue.poll()) != null) {
			if (e == GAME_WIN)
				start(() -> {
					fsleep(500);
					out.println("Press any key to return to world map");
					keyAction = () -> BogusCore.bogusCore.completeMinigame();
				});
			else if (e == GAME_QUIT)
				start(() -> {
					fsleep(500);
					out.println("Press any key to return to world map");
					keyAction = () -> BogusCore.bogusCore.returnToMap();
				});
			else if (e == GAME_OVER) 
				start(() -> {
					fsleep(500);
					out.println("Do you want to play again? y/n");
					String str = in.readLine();
					// A null line or an answer starting with y restarts the game.
					if (str == null || str.toLowerCase().startsWith("y"))
						eventQueue.add(() -> start(new TextBogus(in, out, eventQueue)));
					else 
						eventQueue.add(() -> BogusCore.bogusCore.returnToMap());
				});
			else
				e.run();
		}
	}
	
	private void lf() {
		// Moves the partly typed input row down one, so row ty-1 is freed for output. Once ty
		// reaches the last row, rows 0 to buf.length-2 rotate up instead, the old top row is
		// recycled just above the input row, and the images move up.
		if (ty >= buf.length-1) {
			char[] first = buf[0];
			for (int i = 0; i < buf.length-2; i++)
				buf[i] = buf[i + 1];
			buf[buf.length-2] = first;
			shiftImagesUp();
		} else {
			char[] tmp = buf[ty];
			buf[ty] = buf[ty + 1];
			buf[ty + 1] = tmp;
			ty++;
		}
	}
	
	private void shiftImagesUp() {
		for (Iterator<Img> it = images.iterator(); it.hasNext(); ) {
			Img img = it.next();
			img.y--;
			// An image is dropped only once it lies entirely above the top edge.
			if (img.y + img.lines < 0) {
				it.remove();
				System.out.println("Image " + img.tex.name + " disposed.");
			}
		}
	}

	@Override
	public void render() {
		JPanel mainPanel = BogusCore.panel;
		float goodAspect = (float)W / (float)H;
		float winAspect = (float)mainPanel.getWidth() / (float)mainPanel.getHeight();
		
		int goodWidth, goodHeight;
		int xOff, yOff;
		// A 1000x500 panel has aspect 2.0, which is wider than 16:9. It therefore gets height 500,
		// width 888 and xOff (1000-888)/2 = 56.
		if (goodAspect > winAspect) {
			goodWidth = mainPanel.getWidth();
			goodHeight = (int)(goodWidth / goodAspect);
			xOff = 0;
			yOff = (mainPanel.getHeight() - goodHeight) / 2;
		} else {
			goodHeight = mainPanel.getHeight();
			goodWidth = (int)(goodHeight * goodAspect);
			yOff = 0;
			xOff = (mainPanel.getWidth() - goodWidth) / 2;
		}
		BogusCore.egl.setViewport(xOff, yOff, goodWidth, goodHeight);
		
		BogusCore.egl.clearScreen(ColorF.BLACK);
		
		BogusCore.egl.projectionMatrix().identity();
		BogusCore.egl.projectionMatrix().ortho(0, W, H, 0, -1, 1);
		BogusCore.egl.modelviewMatrix().identity();
		
		// The cursor is written into buf itself and is solid for 32 of every 64 frames.
		// clearCursor must therefore run before the cursor moves, or the block stays behind.
		if (tx < buf[ty].length)
			buf[ty][tx] = (byteTimer&0b111111) < 32 ? SpriteFontRenderer.SOLID_BLOCK : ' ';
		
		CharBuffer[] lines = new CharBuffer[buf.length];
		for (int i = 0; i < buf.length; i++)
			lines[i] = CharBuffer.wrap(buf[i]);
		font.render(BogusCore.egl, lines, 0, 0, Compass.NORTHWEST);
		
		for (Img img : images) {
			BogusCore.egl.enableTexture2D(img.tex, 0);
			// Images sit one column in from the left and are centred vertically in their reserved
			// rows.
			BogusCore.egl.nwSquare.render(new V2D(C_W, (img.y * C_H) + ((img.lines * C_H) - (imageScale * img.tex.height)) / 2f), 
					imageScale * img.tex.width, imageScale * img.tex.height, 1f);
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {}

	@Override
	public void keyReleased(KeyEvent e) {}

	@Override
	public void keyTyped(KeyEvent e) {		
		try {
		// While keyAction is armed, a key only runs that action.
		if (keyAction != null) {
			
			keyAction.run();
			keyAction = null;
			
			return;
		}
		
		if (locked)
			throw new IllegalArgumentException("Keyboard is locked");
		
		char c = e.getKeyChar();
		
		// Restarts the blink, so the cursor shows solid right after typing.
		byteTimer = 1;
		
		// The input row is replaced and then submitted as if Enter were pressed. A y/n prompt on
		// the row above gets Y when it mentions quit or exit and N otherwise. In any other case
		// the row becomes EXIT.
		if (c == ETX || c == ESC) {
			Arrays.fill(buf[ty], ' ');
			String str;
			
			if (ty > 0) {
				String st = (new String(buf[ty-1]).toLowerCase().trim());
				if (st.endsWith("y/n")) {
					str = st.contains("quit") || st.contains("exit") ? "Y" : "N";
				} else {
					str = "EXIT";
				}
			} else {
				str = "EXIT";
			}
			
			str.getChars(0, str.length(), buf[ty], 0);
			tx = str.length();
			c = LF;
		}
		
		if (c == LF) {
			// Submits only the characters before the cursor. clearCursor() clears the cursor block.
			textOut.add(new String(buf[ty], 0, tx));
			clearCursor();
			ty++;
			tx = 0;
			// Past the last row, the whole grid rotates up one and the blanked top row becomes the
			// new input row.
			if (ty >= buf.length) {
				char[] first = buf[0];
				for (int i = 0; i < buf.length-1; i++)
					buf[i] = buf[i + 1];
				Arrays.fill(first, ' ');
				buf[buf.length-1] = first;
				shiftImagesUp();
				ty--;
			}
		} else if (c == TAB) {
			for (int i = 0; i < 4 && tx < buf[ty].length; i++) {
				buf[ty][tx] = ' ';
				tx++;
			}
		} else if ((c == BS || c == DEL) && tx > 0) {
			clearCursor();
			tx--;
        	buf[ty][tx] = ' ';
		} else if (c >= ' ' && c < font.getEndChar() && tx < buf[ty].length) {
			buf[ty][tx] = c;
			tx++;
		} else {
			throw new IllegalArgumentException("No option for character " + c);
		}
		
		} catch (IllegalArgumentException err) {
			eventQueue.add(() -> Audio.play("pcBeep2", null, .5, null, 1.12));
		}
	}
	
	private void clearCursor() {
		if (tx < buf[ty].length)
			buf[ty][tx] = ' ';
	}

	@Override
	public CoreParams getCoreParams() {
		return new CoreParams(60);
	}

	@Override
	public void dispose(boolean isGLThread) {
		Input.removeKeyListener(this);
	}

	@Override
	public void completed() {}

	@Override
	public PauseManager getPauseManager() {
		return this;
	}

	@Override
	public void setPaused(boolean p) {}

	/**
	 * Never paused; setPaused ignores its argument.
	 */
	@Override
	public boolean isPaused() {
		return false;
	}
	
}
