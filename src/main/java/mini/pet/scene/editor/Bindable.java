/*
 * A bindable texture source reporting its width, height and x, y multipliers.
 */
package mini.pet.scene.editor;

public interface Bindable<T> {
	public void bind();
	public int width();
	public int height();
	public float xMult();
	public float yMult();
}
