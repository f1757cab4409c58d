/*
 * Draws two tiled grid textures over the whole camera view with invert blending, except while the
 * bridge editor is in the TESTING or WIN action.
 */
package mini.bridge;

import bogus.core.BogusCore;

import mini.owg.OwgEntity2D;

import owg.util.editor2d.InstanceList;
import owg.util.euclidian.V2D;
import owg.util.opengl.BlendMode;
import owg.util.opengl.Tex;
import owg.util.opengl.TextureLib;

public class GridRenderer extends OwgEntity2D
{
	private Bridge bridge;
	Tex texture2;
	
	public GridRenderer(InstanceList list,Bridge bridge)
	{
		super(list,new V2D(),12,0);
		this.bridge=bridge;		
		texture=TextureLib.tex("bgrid");
		texture2=TextureLib.tex("bgrid2");
	}

	@Override
	public void render()
	{
		// bridgeEditor must be non-null here; Bridge creates and destroys it together with this
		// renderer.
		if (bridge.bridgeEditor.action!=BridgeEditor.Action.TESTING
				&&bridge.bridgeEditor.action!=BridgeEditor.Action.WIN)
		{
		BogusCore.egl.setColor(0.33f,0.33f,0.33f,1);
		BogusCore.egl.setBlendMode(BlendMode.INVERT);
		
		BogusCore.egl.textureMatrix().push();
		BogusCore.egl.textureMatrix().translated(-bridge.camera.pos.x(),-bridge.camera.pos.y(),0);
		// Tiling the first texture by view size over texture size repeats it once per
		// texture-width of screen.
		BogusCore.egl.textureMatrix().scaled(bridge.camera.size.x()/texture.width,bridge.camera.size.y()/texture.height,1);
		BogusCore.egl.enableTexture2D(texture,0);
		BogusCore.egl.nwSquare.render(bridge.camera.pos, bridge.camera.size.x(), bridge.camera.size.y(), 1);
		
		// This scale composes with the previous one, so texture2 repeats every 3*grid = 48 units
		// of view.
		BogusCore.egl.textureMatrix().scaled(texture.width/(Bridge.grid*3),texture.height/(Bridge.grid*3),1);
		BogusCore.egl.enableTexture2D(texture2,0);
		BogusCore.egl.nwSquare.render(bridge.camera.pos, bridge.camera.size.x(), bridge.camera.size.y(), 1);
		BogusCore.egl.textureMatrix().pop();
		
		// Restores normal blending so later draws are not inverted.
		BogusCore.egl.setBlendMode(BlendMode.NORMAL);
		}
	}
}
