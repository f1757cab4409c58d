/*
 * Bridge-building minigame that owns the camera, the level editor and the per-map helper entities,
 * and listens for editor state changes. init2 builds the cursor texture, the camera and the
 * Editor2D, which registers this object as its listener. When a map is torn down, stateChanged
 * destroys the terrain renderer, grid renderer and bridge editor and resets the input. When a map
 * starts, it recreates them with fresh water, but only if the room's generateCrap setting is true.
 * Each step copies the mouse position into cursor before entities update, and isInsideTerrain
 * answers point-in-terrain queries by counting crossings against the TerrainPoint segments.
 */
package mini.bridge;

import bogus.core.BogusCore;
import bogus.core.CoreParams;
import bogus.userInput.AbstractInput;
import bogus.userInput.DefaultInput;

import java.awt.Dimension;
import java.io.File;
import java.util.Collections;
import java.util.LinkedHashSet;

import mini.owg.OwgEntity2D;
import mini.owg.OwgMinigame;

import owg.util.editor2d.Camera2D;
import owg.util.editor2d.Editor2D;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.Tex;
import owg.util.opengl.TextureLib;

import world.Global;

public class Bridge extends OwgMinigame implements Editor2D.EditorListener
{
	/**
	 * Grid spacing in pixels; GridRenderer tiles its second texture every three of these, so every
	 * 48 units.
	 */
	public final static double grid = 16;
	public final static File FIRST_LEVEL=null;
	public static final float METER=16;//px
	
	//Gravity per step
	public static final double G=0.0436;
	
	public static final String ERROR_C_HEX="#FF0000";
	public static final ColorF ERROR_C=new ColorF(ERROR_C_HEX);
	
	//INTERNAL DATA
	public AbstractInput input = new DefaultInput();
	public Camera2D camera;
	public Editor2D editor;
	public BridgeEditor bridgeEditor;
	public TerrainRenderer ter;
	public Water water;
	public GridRenderer gridRenderer;
	public LinkedHashSet<Selectable> selectables;
	
	//CURSOR
	public Tex cursorTex;
	public V2D cursor;
	/**
	 * True only between MAP_STARTED and the next DESTROYING_CURRENT_MAP_STATE; the cursor is drawn
	 * only while it is set.
	 */
	public boolean started;
	public boolean demolitionMode;
	
	public Bridge(){this(false);}
	protected Bridge(boolean demolitionMode)
	{
		this.demolitionMode=demolitionMode;
	}
	
	@Override
	protected void init2()
	{
		selectables=new LinkedHashSet<Selectable>();
		
		//CURSOR TEX
		cursorTex=TextureLib.tex("claw");
		cursorTex.setRepeating(BogusCore.egl, false, false);
		cursorTex.origin.setLocation(6,6);
		
		//CURSOR VECTOR
		cursor=new V2D();

		//STARTED FLAG
		started=false;
		
		//NULL BRIDGEEDITOR & TER
		bridgeEditor=null;
		ter=null;
		gridRenderer=null;
		
		//CAMERA
		camera=new Camera2D(list,V2D.ZERO.clone(),new V2D(width(),height()),BogusCore.panel,true);
		camera.clearColor=new ColorF(0x80B1CB, false);
		
		// Because FIRST_LEVEL is null, the two boolean arguments derived from it evaluate to false
		// and true.
		editor=new Editor2D(list,BogusCore.getCanvas(),Global.contentRelative("levels"),
				FIRST_LEVEL,FIRST_LEVEL!=null,Collections.singleton(this),
				Editor2D.STEP_NOT_PLACEABLE2D, BridgeRoomSettings.class, camera, 
				FIRST_LEVEL==null, "mini.bridge");
		
		// An existing water entity is kept; a new one is made only when none exists and the room
		// asks for generated content.
		if (water==null&&getSettings().generateCrap.get())
			water=new Water(list,this);	
	}
		
	@Override
	public CoreParams getCoreParams()
	{
		return new CoreParams(60,60,METER,	//TPS, FPS, METER PX
				new Dimension(width(),height()),	//Canvas size
				true,false);
	}
	
	@Override
	public void completed(){}	//LAST MAP COMPLETED
	
	public void next()
	{
		// An empty name ends the minigame; otherwise the name is resolved against the editor's
		// working directory.
		String next=getSettings().nextLevel.get();
		if (!next.isEmpty())
			editor.gotoMap(new File(editor.workingDir,next));
		else
			BogusCore.bogusCore.completeMinigame();
	}
	
	@Override
	public void stateChanged(Editor2D ed, Editor2D.Flag flag)
	{
		editor=ed;
		// Teardown order: restore plain input, clear started, destroy and null each helper, then
		// clear held keys, so nothing from the old map survives into the next one.
		if (flag==Editor2D.Flag.DESTROYING_CURRENT_MAP_STATE)
		{
			// Another input source such as an InputRecorder is dropped so the next map starts with
			// live input.
			if (!(input instanceof DefaultInput))
				input=new DefaultInput();
				
			started=false;	
			
			if (ter!=null)
				ter.destroy();
			ter=null;
			
			if (gridRenderer!=null)
				gridRenderer.destroy();
			gridRenderer=null;
			
			if (bridgeEditor!=null)
				bridgeEditor.destroy();
			bridgeEditor=null;
			
			clearKeys();
		}
		else if (flag==Editor2D.Flag.MAP_STARTED)
		{
			started=true;
	
			// Water from init2 or from a previous map is destroyed first, so at most one water
			// entity per map.
			if (water!=null)
				water.destroy();
			
			// The grid renderer reads bridgeEditor every render, so both are created together here
			// and destroyed together on teardown.
			if (getSettings().generateCrap.get()==true)
			{	
				ter=new TerrainRenderer(list,this);
				gridRenderer=new GridRenderer(list, this);
				bridgeEditor=new BridgeEditor(list,this, demolitionMode);			
				water=new Water(list,this);
			}
			else
				water=null;

			System.gc();
		}
	}
	
	@Override
	public void step()
	{
		// A recorder only advances its step while the game is unpaused, so paused frames consume
		// no recorded input.
		if (input instanceof InputRecorder&&!isPaused())
			((InputRecorder)input).beginStep();
		
		// The cursor is updated before super.step so every entity sees this step's mouse position.
		cursor.set(input.getMouseX(), input.getMouseY());
		super.step();
	}
	
	@Override
	public void render()
	{
		super.render();
		
		if (started)
		{//CURSOR
			float f=.5f;
			// Drawn after super.render so it sits on top, at half texture size; frame 1 shows
			// while mouse button 1 or 3 is held, frame 0 otherwise.
			OwgEntity2D.drawTexture(cursorTex, input.checkButton(1)||input.checkButton(3)?1:0, cursor, 0, 0, f*cursorTex.width, f*cursorTex.height, 0);
		}
	}
	
	/**
	 * Even-odd test: each segment from a TerrainPoint to its linked neighbour toggles the result
	 * when the point lies on the greater-y side of it within the segment's x span.
	 */
	public boolean isInsideTerrain(double x, double y)
	{
		boolean inside=false;
		for (TerrainPoint it:getAllIndividuals(TerrainPoint.class))
		{
			TerrainPoint t1=it;
			TerrainPoint t2=t1.next.getOppositeOwner();
			// Points without a linked neighbour form no segment.
			if (t2==null) continue;
			double x1,y1,x2,y2;
			// Endpoints are ordered by x so that x1 <= x2 holds for the span test and the
			// interpolation.
			if (t1.pos.p[0]>t2.pos.p[0])
			{
				x1=t2.pos.p[0]; y1=t2.pos.p[1];
				x2=t1.pos.p[0]; y2=t1.pos.p[1];	
			}
			else
			{
				x1=t1.pos.p[0]; y1=t1.pos.p[1];
				x2=t2.pos.p[0]; y2=t2.pos.p[1];	
			}
			
			// The half-open span [x1, x2) counts a shared vertex for only one of its two segments;
			// a vertical segment (x1 == x2) is always skipped, so dx below is never zero.
			if (x<x1 ||x>=x2) continue;
			
			// Skips the segment when y is not greater than either endpoint's y, since the point
			// cannot then be past the line.
			if (!(y>y1 || y>y2)) continue;
			
			double dx=x2-x1,dy=y2-y1;
			// Example: segment (0,10)-(20,30) with point (5,40) gives ypt = 10 + 20*5/20 = 15, and
			// 40 > 15 toggles inside.
			double xoff=x-x1,ypt=y1+dy*xoff/dx;
			if ( y>ypt) 	
				inside=!inside;
		}
		
		return inside;
	}
	
	/**
	 * Valid only once the editor exists and its room settings are a BridgeRoomSettings.
	 */
	public BridgeRoomSettings getSettings(){return (BridgeRoomSettings)editor.getRoomSettings();}
}
