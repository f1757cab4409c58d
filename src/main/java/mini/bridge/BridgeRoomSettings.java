/*
 * Room settings stored as properties: budget, water level, next level name, the generateCrap
 * switch, sky color and tutorial file. initialize applies the sky color to the editor camera and
 * keeps it in step with later edits.
 */
package mini.bridge;

import owg.util.data.property.Property;
import owg.util.editor2d.Editor2D;
import owg.util.editor2d.ParametricSettings;
import owg.util.opengl.ColorF;

@SuppressWarnings("serial")
public class BridgeRoomSettings extends ParametricSettings
{
	final Property<Integer> budget=new Property<Integer>(3000);
	final Property<Integer> waterY=new Property<Integer>(384);
	final Property<String> nextLevel=new Property<String>("");
	final Property<Boolean> generateCrap=new Property<Boolean>(true);
	final Property<String> backgroundColor=new Property<String>("#80B1CB");//Sky color
	final Property<String> tutorialFile=new Property<String>("");
	
	@Override
	public void initialize(Editor2D editor)
	{
		super.initialize(editor);
		
		// The listener rereads the property and parses the hex string each time, so the camera
		// follows edits made in the editor.
		backgroundColor.addListener(refs(), (property, oldValue, newValue) -> editor.camera.clearColor=new ColorF (backgroundColor.get()));		
		
		// Applied right away so the camera shows the stored color without waiting for a change.
		editor.camera.clearColor=new ColorF (backgroundColor.get());
	}
}
