package mini.pacman;

import java.util.function.Consumer;

import mini.owg.OwgMinigame;

import owg.util.editor2d.Editor2D;
import owg.util.euclidian.V2D;
import owg.util.opengl.Armature;
import owg.util.opengl.Material;
import owg.util.opengl.ObjModel;

public class Pacman extends OwgMinigame {
	public boolean threeDee;
	public Consumer<Material> mtlSetup;
	public String firstLevel;
	public Editor2D editor;
	public Grid grid;
	public Pacman() { throw new UnsupportedOperationException("not written yet: [pacman]"); }
	public static void renderModelInCell(Armature arm, ObjModel model, int cells, float scale, int frame, V2D pos, Rotation... rotations) { throw new UnsupportedOperationException("not written yet: [pacman]"); }
	public void setText(int line, String text) { throw new UnsupportedOperationException("not written yet: [pacman]"); }
	@Override protected void init2() { throw new UnsupportedOperationException("not written yet: [pacman]"); }
	@Override public void completed() { throw new UnsupportedOperationException("not written yet: [pacman]"); }
}
