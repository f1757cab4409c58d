/*
 * Keeps the editor's background colour and copies it into the editor camera's clear colour. It
 * also offers a button whose colour chooser updates the stored colour, the camera and the button's
 * own background together.
 */
package owg.util.editor2d;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;

import owg.util.awt.VerticalLayout;
import owg.util.opengl.ColorF;

public class BackgroundColorSetting implements AdditionalSettings {

	private ColorF backgroundColor;

	public BackgroundColorSetting() {
		backgroundColor = ColorF.BOGUSBLUE;
	}

	@Override
	public void initialize(Editor2D editor) {
		editor.camera.clearColor = backgroundColor;
	}

	@Override
	public JPanel[] getUIs(Editor2D editor) {
		JPanel p = new JPanel();
		p.setLayout(new VerticalLayout(0, 3, 1));

		JButton butt = new JButton("Background Color");
		butt.setBackground(getAWTColor());
		butt.addActionListener(e -> {
			Color c = JColorChooser.showDialog(editor.getFrame(), "Background Color", getAWTColor());
			// JColorChooser returns null when the dialog is cancelled, so a cancel leaves every
			// colour unchanged.
			if (c != null) {
				backgroundColor = new ColorF(c.getRGB(), true);
				editor.camera.clearColor = backgroundColor;
				butt.setBackground(c);
			}
		});
		p.add(butt);
		p.setName("Background");

		return new JPanel[] { p };
	}

	private Color getAWTColor() {
		// The true flag makes AWT read the top byte of the ARGB int as alpha rather than forcing
		// it opaque.
		return new Color(backgroundColor.getARGB(), true);
	}

}
