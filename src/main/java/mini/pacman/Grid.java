package mini.pacman;

import bogus.core.BogusCore;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import owg.util.editor2d.AdditionalSettings;
import owg.util.editor2d.Editor2D;
import owg.util.euclidian.MatrixStack;
import owg.util.opengl.ColorF;
import owg.util.opengl.ObjModel;

/**
 * The maze, kept with each map as its room settings: rows of cells CELL px square from (0, 0),
 * '#' for a wall and anything else free. Outside the rows is wall.
 */
public class Grid implements AdditionalSettings {
	public static final int CELL = 32;
	static final ColorF WALL = new ColorF(0x2121DE, false);

	/** The rows, top first, separated by '\n'. */
	public String maze = "";
	private transient String[] rows = {};

	@Override
	public void initialize(Editor2D editor) {
		rows = maze.split("\n");
		Pacman.instance(Pacman.class).grid = this;
	}

	@Override
	public JPanel[] getUIs(Editor2D editor) {
		JTextArea area = new JTextArea(maze);
		area.setFont(new java.awt.Font("Monospaced", 0, 12));
		area.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) { changedUpdate(e); }
			public void removeUpdate(DocumentEvent e) { changedUpdate(e); }
			public void changedUpdate(DocumentEvent e) {
				maze = area.getText();
				rows = maze.split("\n");
			}
		});
		JPanel p = new JPanel();
		p.add(area);
		p.setName("Maze");
		return new JPanel[] { p };
	}

	boolean isWall(int col, int row) {
		return row < 0 || row >= rows.length || col < 0 || col >= rows[row].length() || rows[row].charAt(col) == '#';
	}

	/** Whether a box of one cell with its top left corner at (x, y) overlaps no wall. */
	public boolean isFree(double x, double y) {
		int c0 = (int) Math.floor(x / CELL), r0 = (int) Math.floor(y / CELL);
		int c1 = (int) Math.ceil((x + CELL) / CELL) - 1, r1 = (int) Math.ceil((y + CELL) / CELL) - 1;
		for (int r = r0; r <= r1; r++)
			for (int c = c0; c <= c1; c++)
				if (isWall(c, r)) return false;
		return true;
	}

	/** Draws the walls as squares, or as the cube model (a unit cube from the origin) if given. */
	void render(ObjModel cube) {
		MatrixStack m = BogusCore.egl.modelviewMatrix();
		BogusCore.egl.disableTexture();
		BogusCore.egl.setColor(WALL);
		for (int r = 0; r < rows.length; r++)
			for (int c = 0; c < rows[r].length(); c++)
				if (isWall(c, r)) {
					m.push();
					m.translatef(c * CELL, r * CELL, 0);
					m.scalef(CELL, CELL, CELL);
					if (cube == null) BogusCore.egl.nwSquare.render();
					else cube.render();
					m.pop();
				}
	}
}
