/*
 * Sets up and drives a voxel minigame: it creates the scenario, chunk generator, chunk grid,
 * player, inventory, HUD, blitter, framebuffers and shaders, then bakes per-side lighting and one
 * 1D material-map texture per cube side. Each frame, step advances the game clock and scenario
 * only while unpaused, but always steps the instance list, and render simply renders that list.
 * Game objects created through the list must be added and removed on the event dispatch thread. GL
 * resources are released only when dispose runs on the GL thread, while the grid is disposed in
 * every case.
 */
package mini.excavate;

import bogus.core.BogusCore;
import bogus.core.CoreParams;
import bogus.minigame.MinigameBase;
import bogus.minigame.Pause;
import bogus.minigame.PauseManager;
import bogus.userInput.Input;

import com.jogamp.opengl.GL2GL3;

import fenlanix.Fenlanix;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.nio.ByteBuffer;

import javax.swing.SwingUtilities;

import mini.excavate.cubes.Cube;

import owg.util.editor2d.EntityBase;
import owg.util.editor2d.InstanceList;
import owg.util.editor2d.TreeInstanceList;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V3D;
import owg.util.opengl.ColorF;
import owg.util.opengl.FramebufferObject;
import owg.util.opengl.ShaderProgram;
import owg.util.opengl.SpriteFontRenderer;
import owg.util.opengl.models.HPRF;

import world.Global;

/**
 * Excavate: Let's play Minecraft!
 */
public class Excavate implements MinigameBase
{
    /**
     * Directions
     */
    public static final Compass[] DIRECTIONS =
    {
        Compass.EAST, Compass.NORTH, Compass.WEST, Compass.SOUTH
    };
    /**
     * The number of cube sides, each with its own material map.
     */
    public static final int MATERIAL_MAP_SIDES = 6;
    /**
     * The number of entries in each material map.
     */
    public static final int MATERIAL_MAP_SIZE = 256;
    /**
     * The chunk size.
     */
    public static final int CHUNK_SIZE = 24;
    /**
     * The world height.
     */
    public static final int HEIGHT = 48;
    /**
     * The gravity acceleration constant.
     */
    public static final double GRAVITY = 0.0327;
    /**
     * The 3D vertex array Z multiplier.
     */
    public static final int Z_MUL = CHUNK_SIZE * CHUNK_SIZE;
    /**
     * The 3D vertex array Y multiplier.
     */
    public static final int Y_MUL = CHUNK_SIZE;
    /**
     * A cached list of all materials.
     */
    public static final Cube[] MATERIALS;
    /**
     * Cube.values() is cached once here, so per-frame code can index materials by ordinal without
     * allocating a new array.
     */
    static
    {
        MATERIALS = Cube.values();
    }

    /**
     * FBO width
     */
    public static final int fboW = 288;
    /**
     * FBO height
     */
    public static final int fboH = 162;
    /**
     * Size of the block texture atlas in pixels per side
     */
    public static final byte ATLAS_DIM_PX = 64;
    /**
     * The number of textures on one squared side of the atlas.
     */
    public static final byte ATLAS_DIM_TX = 16;
    /**
     * Multiplier applied to the sprite coordinates stored in the material maps.
     */
    public static final byte MAT_TX_M = 16;

    public PauseManager pauseMan;
    public InstanceList list;
    public SpriteFontRenderer beeb;
    RobbingBorgus scenario;
    public ChunkGen gen;
    public ChunkGrid grid;
    public ColorF.ColorFMutable skyColor;
    public Player player;
    public Inventory inventory;
    public HeadsUpDisplay hud;
    public Blitter blitter;
    public int[] materialMaps;
    /**
     * Filled in init with one shading factor per entry of sides, using the same side index as the
     * material maps.
     */
    public float[] brightness = new float[MATERIAL_MAP_SIDES];
    /**
     * The order of these normals defines the side index shared by brightness and materialMaps:
     * top, bottom, then four horizontal faces.
     */
    public V3D[] sides =
    {
        V3D.Z, V3D.NEG_Z, V3D.X, V3D.NEG_Y, V3D.NEG_X, V3D.Y
    };
    public ShaderProgram voxelSlicer;
    public ShaderProgram indirectLookup;
    public FramebufferObject screenFBO;
    public FramebufferObject chunkFBO;
    public Misc misc;
    public long time;

    @Override
    public void init()
    {
        time = 0;
        misc = new Misc();
        scenario = new RobbingBorgus();
        beeb = new SpriteFontRenderer("acornBeeb", '!', ColorF.WHITE, 1, 1.5f);
        // The overridden add and remove assert that every entity is added or removed on the event
        // dispatch thread.
        list = new TreeInstanceList()
        {
            @Override
            protected void add(EntityBase e)
            {
                assert SwingUtilities.isEventDispatchThread() : "Threading violation!";
                super.add(e);
            }

            @Override
            protected void remove(EntityBase e)
            {
                assert SwingUtilities.isEventDispatchThread() : "Threading violation!";
                super.remove(e);
            }
        };
        // The generator comes from the scenario and is created before the grid, so it is already
        // available when the grid is built.
        gen = scenario.createChunkGen();
        grid = new ChunkGrid(this, 0, 0);
        pauseMan = new Pause(this, list);
        skyColor = new ColorF.ColorFMutable(0xA6DCF1, false);
        inventory = new InfiniteInventory();
        player = new Player(this, new V3D(8.0, 42.0, 8.0), (float)(Math.PI / 2), 0);
        hud = new HeadsUpDisplay(this);
        blitter = new Blitter(this);
        // Both framebuffers use the fixed 288 by 162 resolution, which matches the size passed in
        // getCoreParams.
        screenFBO = new FramebufferObject(BogusCore.egl, fboW, fboH, false, true);
        chunkFBO = new FramebufferObject(BogusCore.egl, fboW, fboH, false, true);
        shaders();

        final V3D sun = new V3D(-0.5, 0.2, -1).normalize();
        for (int i = 0; i < MATERIAL_MAP_SIDES; ++i)
            brightness[i] = (float)(0.75 - 0.5 * sides[i].dot(sun) / 2);
        
        /* Set up the per-side material maps */
        GL2GL3 gl = BogusCore.egl.getGL();
        materialMaps = new int[MATERIAL_MAP_SIDES];
        gl.glGenTextures(MATERIAL_MAP_SIDES, materialMaps, 0);
        for (int side = 0; side < MATERIAL_MAP_SIDES; ++side)
        {
            gl.glBindTexture(GL2GL3.GL_TEXTURE_1D, materialMaps[side]);
            // 512 bytes hold 256 two-channel RG8 texels, one per possible material id, matching
            // MATERIAL_MAP_SIZE. Entries past MATERIALS.length stay zero.
            final byte[] pixels = new byte[512];
            for (int x = 0; x < MATERIALS.length; x += 1)
            {
                // The two sprite coordinates are multiplied by MAT_TX_M and cast to byte, and GL
                // reads them back as unsigned bytes. For example, a column of 15 is stored as 240.
                final byte[] p = MATERIALS[x].impl.getSprite(side);
                final int off = x * 2;
                pixels[off] = (byte)(p[0] * MAT_TX_M);
                pixels[off + 1] = (byte)(p[1] * MAT_TX_M);
            }
            gl.glTexImage1D(GL2GL3.GL_TEXTURE_1D, 0, GL2GL3.GL_RG8, MATERIAL_MAP_SIZE, 0,
                GL2GL3.GL_RG, GL2GL3.GL_UNSIGNED_BYTE, ByteBuffer.wrap(pixels));

            // Nearest filtering with clamping makes each lookup return exactly one material's
            // entry, with no blending between neighbouring ids.
            gl.glTexParameteri(GL2GL3.GL_TEXTURE_1D, GL2GL3.GL_TEXTURE_WRAP_S, GL2GL3.GL_CLAMP_TO_EDGE);
            gl.glTexParameteri(GL2GL3.GL_TEXTURE_1D, GL2GL3.GL_TEXTURE_MIN_FILTER, GL2GL3.GL_NEAREST);
            gl.glTexParameteri(GL2GL3.GL_TEXTURE_1D, GL2GL3.GL_TEXTURE_MAG_FILTER, GL2GL3.GL_NEAREST);
        }
        // Unbinding leaves no 1D texture bound for later GL code.
        gl.glBindTexture(GL2GL3.GL_TEXTURE_1D, 0);
    }

    /**
     * Loads or reloads both shader programs; any failure is rethrown unchecked. F12 in step calls
     * this again, replacing both fields.
     */
    private void shaders()
    {
        try
        {
            voxelSlicer = Fenlanix.loadProgram(Global.streamRelative("res/shaders/voxelSlicer.vert"),
                Global.streamRelative("res/shaders/voxelSlicer.frag"), true);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        try
        {
            indirectLookup =
                Fenlanix.loadProgram(null, Global.streamRelative("res/shaders/indirectLookup.frag"), true);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public CoreParams getCoreParams()
    {
        return new CoreParams(30, 30, 1.0f, new Dimension(fboW, fboH), true, false);
    }

    @Override
    public void step()
    {
        if (Input.checkFrameKey(KeyEvent.VK_F12))
        {
            System.out.println("Forcing shader reload...");
            shaders();
        }
        if (!isPaused())
        {
            // time counts only unpaused steps, so it does not advance while paused, whereas
            // list.step below runs every frame.
            time++;
            scenario.step();
        }
        list.step();
    }

    @Override
    public void render()
    {
        list.render();
    }

    @Override
    public void dispose(boolean isGLThread)
    {
        System.out.println("Excavate disposing");
        // GL objects can only be freed on the GL thread; otherwise the framebuffers, textures and
        // programs are left alone and only the grid is disposed.
        if (isGLThread)
        {
            screenFBO.dispose(BogusCore.egl);
            screenFBO = null;
            chunkFBO.dispose(BogusCore.egl);
            chunkFBO = null;
            misc.dispose();
            for (HPRF m : grid.model)
                m.dispose(BogusCore.egl);
            GL2GL3 gl = BogusCore.egl.getGL();
            gl.glDeleteTextures(MATERIAL_MAP_SIDES, materialMaps, 0);
            gl.glDeleteProgram(voxelSlicer.program);
            gl.glDeleteProgram(indirectLookup.program);
        }
        grid.dispose();
    }

    @Override
    public void completed()
    {
    }

    @Override
    public PauseManager getPauseManager()
    {
        return pauseMan;
    }
}
