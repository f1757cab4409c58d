/*
 * Turns a style name into something that can render a Prop.
 */
package mini.pet.scene;

import mini.pet.SpriteProp;

import owg.util.opengl.Tex;

public interface PropRenderable {

	String DESIGNATES_CHARACTER = "character";
	
	void render(Prop p);
	
	Tex previewTex();
	
	int width();
	
	int height();
	
	static PropRenderable parse(boolean playMode, String toParse) {
		int asterisk;
		// In play mode, names containing '*' give null. Otherwise the name is cut just after the
		// asterisk, so "hat*old" becomes "hat*".
		if ((asterisk = toParse.indexOf('*')) != -1) {
			if (playMode) return null;
			toParse = toParse.substring(0, asterisk + 1);
		}
		if (toParse.equals(DESIGNATES_CHARACTER))
			return mini.pet.Character.DUMMY;
		return new SpriteProp(toParse);
	}
	
}
