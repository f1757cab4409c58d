/*
 * Edits the advert for one brief at a time. start resets the desk, and step only acts while
 * Ads.me.editing() holds. keyTyped and keyPressed only queue input, and step drains those queues
 * in a fixed order. Selecting a drawing rebuilds the properties panel, and the order of placed
 * sets both the drawing order and which drawing a click picks. The submit button deselects and
 * then calls Ads.me.submit, which scores placed and photographs the canvas.
 */
package mini.ads;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import fenlanix.Entity;

import graphics.Shape;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

/**
 * The desk: the toolbar on top, the palette of drawings on the left, the canvas in the middle and
 * the properties of the selected drawing on the right. Left click picks from the palette, places,
 * selects and drags; right click deselects; X deletes; Ctrl+C, Ctrl+V and Ctrl+X copy, paste and
 * cut.
 */
public class BoguShop extends Entity implements KeyListener {
	/**
	 * Spans x 176 to 672 and y 40 to 440. Ads.snapshot reads this area off the screen, and press
	 * uses it to tell a canvas click from a palette click.
	 */
	public static final Rectangle CANVAS = new Rectangle(176, 40, 496, 400);
	/** Mouse modes: pointing, or dragging the selected drawing. */
	public static final int MOUSE = 0, DRAG = 1;
	/** Name of the drawings the Computer Zone starts with. */
	public static final String BORGUS = "Borgus";
	/**
	 * Palette rows are CELL high from PALETTE_Y, so my 130 gives row (130-40)/60 = 1, "Comic".
	 */
	private static final int CELL = 60, PALETTE_Y = 40;
	
	/**
	 * Later entries are drawn over earlier ones, and press searches from the end, so the last
	 * drawing under the mouse is the one picked.
	 */
	public final List<PlacedDrawing> placed = new ArrayList<PlacedDrawing>();
	public final List<Drawing> palette;
	public Property focusedProperty;
	public int mouse = MOUSE;
	/**
	 * clipboard holds its own copy, never an entry of placed.
	 */
	public PlacedDrawing selected, clipboard;
	/** The palette drawing the next left click on the canvas places. */
	public Drawing held;
	
	private final List<Property> properties = new ArrayList<Property>();
	/**
	 * These queues are cleared whenever the desk is inactive, so keys pressed during the Highway
	 * or the brief switch do nothing later.
	 */
	private final ConcurrentLinkedQueue<Character> typed = new ConcurrentLinkedQueue<Character>();
	/** Key codes of X, C and V as pressed, plus CTRL if Ctrl was down with them. */
	private final ConcurrentLinkedQueue<Integer> shortcuts = new ConcurrentLinkedQueue<Integer>();
	/**
	 * Key codes of X, C and V are far below bit 16, so or-ing this flag keeps Ctrl and plain
	 * presses distinct in one int.
	 */
	private static final int CTRL = 1<<16;
	private TopButton briefButton, submitButton;
	private boolean showBrief;
	private String tooltip;
	private double grabX, grabY;
	private Job job;
	
	public BoguShop() {
		super(0, 0);
		// Fixed entries. Placing copies the held entry (see press), so palette drawings are never
		// changed by edits.
		this.palette = Arrays.asList(
				drawing("Headline", "timesbd", 40, "Headline", Tag.FANCY),
				drawing("Comic", "comic", 32, "Hello!", Tag.CUTE, Tag.TRASHY),
				drawing("Scrawl", "WC_RoughTrad", 36, "Scrawl", Tag.TRASHY, Tag.WORMS),
				drawing("Plain", "Dosis-Bold", 32, "Plain", Tag.SIMPLE),
				drawing("Boom", "TickingTimebombBB", 32, "BOOM", Tag.TRASHY, Tag.FANCY),
				drawing("Type", "courier new", 24, "Typewriter", Tag.SIMPLE, Tag.FANCY));
		// Stays registered until dispose, which Ads.dispose calls.
		Input.addKeyListener(this);
	}
	
	private static FontDrawing drawing(String name, String font, int size, String text, Tag... tags) {
		return new FontDrawing(name, TTFFontRenderer.getFont(font).deriveFont(Font.PLAIN, size), size, text, tags);
	}
	
	/** Clears the desk for the brief; the Computer Zone starts with three Borgus on the canvas. */
	public void start(Job job) {
		this.job = job;
		this.placed.clear();
		// Also clears held and the drag mode, so nothing from the last brief stays in hand.
		deselect();
		this.showBrief = true;
		this.briefButton = new TopButton(4, 4, 96, 24, "Read the brief again");
		this.submitButton = new TopButton(764, 4, 96, 24, "Send the advert to Borgus");
		// The three Borgus land at (326,140), (426,240) and (526,340). Ads.submit checks for the
		// BORGUS name to award the pepper.
		if (job==Job.FIGHT) {
			for (int i = 0; i<3; i++) {
				FontDrawing d = drawing(BORGUS, "WC_RoughTrad", 48, "BORGUS", Tag.WORMS);
				this.placed.add(new PlacedDrawing(d, CANVAS.x+150+i*100, CANVAS.y+100+i*100));
			}
		}
	}
	
	public boolean active() {
		return Ads.me.editing();
	}
	
	/** Shows the text by the mouse this frame. */
	public void tooltip(String text) {
		this.tooltip = text;
	}
	
	public static void text(TTFFontRenderer font, double x, double y, String text, ColorF color, Compass origin) {
		font.setColor(color);
		font.render(BogusCore.egl, text, (float) x, (float) y, origin);
	}
	
	public void select(PlacedDrawing p) {
		this.selected = p;
		this.focusedProperty = null;
		this.properties.clear();
		if (p!=null) {
			// Properties are laid out in the right column from y 64.
			p.drawing.addProperties(this.properties, p, CANVAS.y+24);
		}
	}
	
	public void deselect() {
		this.held = null;
		this.mouse = MOUSE;
		select(null);
	}
	
	private void delete() {
		this.placed.remove(this.selected);
		select(null);
	}
	
	private void paste() {
		// The clipboard is replaced by a copy of the pasted drawing, so repeated Ctrl+V cascades
		// by 12 pixels each time: +12, then +24.
		PlacedDrawing p = this.clipboard.copy();
		p.x += 12;
		p.y += 12;
		p.clamp();
		this.clipboard = p.copy();
		this.placed.add(p);
		select(p);
	}
	
	@Override
	public void step() {
		// Reset every step, so a tooltip shows only while something keeps calling tooltip.
		this.tooltip = null;
		if (!active()) {
			this.typed.clear();
			this.shortcuts.clear();
			return;
		}
		if (this.submitButton.clicked()) {
			// The picture is read from the next frame: no selection or tooltip over the canvas
			deselect();
			this.tooltip = null;
			Ads.me.submit();
			return;
		}
		if (this.briefButton.clicked()) {
			this.showBrief = !this.showBrief;
		}
		if (!this.placed.isEmpty()&&!this.showBrief) {
			this.submitButton.blink();
		}
		// Typing first, so a click right after it still finds the property focused
		for (Character c; (c = this.typed.poll())!=null;) {
			if (this.focusedProperty!=null) {
				this.focusedProperty.type(c);
			}
		}
		int mx = Input.mouseX, my = Input.mouseY;
		// Right click is handled before the left-click press, so pressing both at once ends up
		// acting on the left click.
		if (Input.checkFrameButton(MouseEvent.BUTTON3)) {
			deselect();
		}
		if (Input.checkFrameButton(MouseEvent.BUTTON1)) {
			press(mx, my);
		}
		// Dragging keeps the grab offset and stops on release or when nothing is selected.
		if (this.mouse==DRAG) {
			if (Input.checkButton(MouseEvent.BUTTON1)&&this.selected!=null) {
				this.selected.x = mx+this.grabX;
				this.selected.y = my+this.grabY;
				this.selected.clamp();
			} else {
				this.mouse = MOUSE;
			}
		}
		// Shortcuts are drained but ignored while a property has focus, so typing X into a text
		// field does not delete the drawing.
		for (Integer k; (k = this.shortcuts.poll())!=null;) {
			if (this.focusedProperty==null) {
				shortcut(k);
			}
		}
	}
	
	/**
	 * Checks are ordered: properties first, then closing the brief, the palette, and finally
	 * placing or picking on the canvas.
	 */
	private void press(int mx, int my) {
		this.focusedProperty = null;
		for (Property p: this.properties) {
			if (p.contains(mx, my)) {
				this.focusedProperty = p;
				return;
			}
		}
		if (this.showBrief&&CANVAS.contains(mx, my)) {
			this.showBrief = false;
		} else if (mx<CANVAS.x-8&&my>=PALETTE_Y&&(my-PALETTE_Y)/CELL<this.palette.size()) {
			select(null);
			this.held = this.palette.get((my-PALETTE_Y)/CELL);
		} else if (CANVAS.contains(mx, my)) {
			if (this.held!=null) {
				PlacedDrawing p = new PlacedDrawing(this.held.copy(), mx, my);
				this.placed.add(p);
				this.held = null;
				select(p);
				return;
			}
			// The topmost drawing under the mouse is picked up
			for (int i = this.placed.size()-1; i>=0; i--) {
				PlacedDrawing p = this.placed.get(i);
				if (p.contains(mx, my)) {
					select(p);
					this.mouse = DRAG;
					// Clicking at (310,205) on a drawing at (300,200) stores (-10,-5), so the
					// drawing keeps its offset from the mouse while dragged.
					this.grabX = p.x-mx;
					this.grabY = p.y-my;
					return;
				}
			}
			// A canvas click that hits nothing clears the selection.
			select(null);
		}
	}
	
	private void shortcut(int key) {
		// Paste needs only a clipboard, not a selection.
		if (key==(CTRL|KeyEvent.VK_V)&&this.clipboard!=null) {
			paste();
		}
		if (this.selected==null) {
			return;
		}
		if (key==(CTRL|KeyEvent.VK_C)||key==(CTRL|KeyEvent.VK_X)) {
			this.clipboard = this.selected.copy();
		}
		// Plain X deletes without copying, while Ctrl+X copies first and then deletes.
		if ((key&~CTRL)==KeyEvent.VK_X) {
			delete();
		}
	}
	
	@Override
	public void render() {
		// Draws nothing during the Highway and the Ending.
		if (!Ads.me.onDesk()) {
			return;
		}
		ColorF ink = ColorF.BLACK;
		TTFFontRenderer font = Ads.me.topFont;
		BogusCore.egl.setColor(ColorF.DKGRAY);
		Shape.drawRectangle(0, 0, 864, 32);
		text(font, 432, 16, this.job.company, ColorF.WHITE, Compass.CENTER);
		this.briefButton.render("Brief");
		this.submitButton.render("Submit");
		
		BogusCore.egl.setColor(ColorF.LTGRAY);
		Shape.drawRectangle(0, 32, CANVAS.x-8, 454);
		Shape.drawRectangle(CANVAS.x+CANVAS.width+8, 32, 864-CANVAS.x-CANVAS.width-8, 454);
		for (int i = 0; i<this.palette.size(); i++) {
			Drawing d = this.palette.get(i);
			int y = PALETTE_Y+i*CELL;
			BogusCore.egl.setColor(d==this.held ? ColorF.BOGUSBLUE : ColorF.WHITE);
			Shape.drawRectangle(4, y+2, CANVAS.x-16, CELL-4);
			d.preview((CANVAS.x-8)/2, y+CELL/2-10, 3);
			text(font, (CANVAS.x-8)/2, y+CELL-4, d.getName(), ColorF.DKGRAY, Compass.SOUTH);
		}
		
		BogusCore.egl.setColor(ColorF.WHITE);
		Shape.drawRectangle(CANVAS);
		for (PlacedDrawing p: this.placed) {
			p.render();
		}
		if (this.selected!=null) {
			BogusCore.egl.setColor(ColorF.BOGUSBLUE);
			Rectangle r = this.selected.bounds();
			Shape.drawRectangle(false, r.x, r.y, r.width, r.height);
		}
		
		int px = CANVAS.x+CANVAS.width+16;
		text(font, px, CANVAS.y, this.selected==null ? "Nothing selected" : this.selected.drawing.getName(), ink, Compass.NORTHWEST);
		for (Property p: this.properties) {
			p.render(p==this.focusedProperty);
		}
		text(font, px, 440, "Job "+(Ads.me.level+1)+" of "+Job.values().length, ink, Compass.NORTHWEST);
		
		if (this.showBrief) {
			brief(font);
		} else if (this.held!=null&&CANVAS.contains(Input.mouseX, Input.mouseY)) {
			this.held.render(Input.mouseX, Input.mouseY, 1, 1, 0, new ColorF(ColorF.BLACK, 0.4f));
		}
		if (this.tooltip!=null) {
			// Shifted left so the tooltip's right edge stays at x 860.
			text(font, Math.min(Input.mouseX, 860-font.getStringWidth(this.tooltip)), Input.mouseY+20, this.tooltip, ColorF.BOGUSBLUE, Compass.NORTHWEST);
		}
	}
	
	private void brief(TTFFontRenderer font) {
		int x = CANVAS.x+16, w = CANVAS.width-32;
		BogusCore.egl.setColor(new ColorF("#FFF6C8"));
		Shape.drawRectangle(CANVAS);
		text(font, x, CANVAS.y+16, "BRIEF: "+this.job.company, ColorF.BLACK, Compass.NORTHWEST);
		font.setColor(ColorF.DKGRAY);
		// Wraps the description to the canvas width less 32.
		font.renderConstrained(BogusCore.egl, this.job.description, x, CANVAS.y+48, Compass.NORTHWEST, w);
		String look = "Looks: "+Arrays.toString(this.job.good)+"\nNot: "+Arrays.toString(this.job.bad)
				+(this.job.restriction==null ? "" : "\nStyle: "+this.job.restriction);
		text(font, x, CANVAS.y+260, look, ColorF.BLACK, Compass.NORTHWEST);
		text(font, x, CANVAS.y+CANVAS.height-16, "Click to start", ColorF.BOGUSBLUE, Compass.SOUTHWEST);
	}
	
	@Override
	public void keyTyped(KeyEvent e) {
		this.typed.add(e.getKeyChar());
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
		int k = e.getKeyCode();
		if (k==KeyEvent.VK_X||k==KeyEvent.VK_C||k==KeyEvent.VK_V) {
			this.shortcuts.add(k|(e.isControlDown() ? CTRL : 0));
		}
	}
	
	@Override
	public void keyReleased(KeyEvent e) {
	}
	
	/**
	 * Must be called when the desk is dropped, or the listener keeps receiving keys.
	 */
	public void dispose() {
		Input.removeKeyListener(this);
	}
}
