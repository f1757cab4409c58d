package owg.util.editor2d.entity;

/**
 * A map entity told when its map starts playing.
 */
public interface Startable2D {

	public void start();

}
