/*
 * Lets an add-on set itself up on an Editor2D and supply Swing panels for it.
 */
package owg.util.editor2d;

import javax.swing.JPanel;

public interface AdditionalSettings {

	public void initialize(Editor2D editor);

	public JPanel[] getUIs(Editor2D editor);

}
