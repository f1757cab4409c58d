package owg.util.editor2d;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.Serializable;

import javax.swing.JPanel;

import owg.util.data.Referencer;

/**
 * Room settings made of Property fields, which the map saves and the editor shows in one panel.
 */
public abstract class ParametricSettings implements AdditionalSettings, Serializable {

	private static final long serialVersionUID = 1L;

	private transient Referencer refs;

	/** Subclasses add their property listeners under refs() after calling this. */
	@Override
	public void initialize(Editor2D editor) {
		refs = new Referencer();
	}

	/** The referencer the settings' listeners belong to; they live as long as these settings. */
	protected Referencer refs() {
		return refs;
	}

	@Override
	public JPanel[] getUIs(Editor2D editor) {
		JPanel rows = new JPanel(new GridLayout(0, 2, 4, 2));
		EditorFrame.addProperties(editor, rows, this);
		JPanel p = new JPanel(new BorderLayout());
		p.add(rows, BorderLayout.NORTH);
		p.setName("Room");
		return new JPanel[] { p };
	}

}
