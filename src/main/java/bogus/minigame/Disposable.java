package bogus.minigame;

import owg.util.editor2d.EntityBase;
import owg.util.editor2d.InstanceList;

/**
 * Allows an object to implement {@link #dispose(boolean)}, which releases persistent data held by it.
 * <p>
 * This is necessary for entities that hold persistent graphical or auditory data that may take up VRAM or
 * limited sound resources.
 */
public interface Disposable {

	/**
	 * Disposes this Disposable of persistent data, such as VBOs and sound data.
	 * @param isGLThread whether the disposal statement is occurring on a GL thread. If true, this disposable may directly
	 * 		call OpenGL disposal methods; otherwise, it should defer this call to the GL thread.
	 */
	public void dispose(boolean isGLThread);
	
	/**
	 * Convenience method for disposing all Disposable instances in a list.
	 * @param list the InstanceList
	 * @param isGLThread whether the disposal statement is occurring on a GL thread. If true, this disposable may directly
	 * 		call OpenGL disposal methods; otherwise, it should defer this call to the GL thread.
	 */
	public static void dispose(InstanceList list, boolean isGLThread) {
		// Entities that do not implement Disposable are skipped. Each disposable entity receives
		// the same isGLThread flag.
		for(EntityBase e : list)
			if(e instanceof Disposable)
				((Disposable)e).dispose(isGLThread);
	}
}
