/*
 * The HUD calls songEndEvent once its lesson is played through.
 */
package mini.drum;

public interface SongEndListener {
	public void songEndEvent();
}
