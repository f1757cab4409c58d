/*
 * Sets up and draws the clicking minigame. initImpl builds the camera, a frame of blocks around
 * the play area, the target, the cursor and a backdrop, and loads two shaders. Each frame the
 * scene is drawn with the lighting shader into an offscreen framebuffer, and that framebuffer is
 * then drawn to the panel as one quad through the bloom shader. The framebuffer is rebuilt when
 * the canvas changes size.
 */
package mini.click;

import audio.Audio;

import bogus.core.BogusCore;
import bogus.core.RendererListener;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL3;

import fenlanix.HMinigame;
import fenlanix.Fenlanix;

import java.io.FileNotFoundException;

import mini.breakout.Camera3D;

import owg.util.euclidian.V3D;
import owg.util.opengl.ColorF;
import owg.util.opengl.FramebufferObject;
import owg.util.opengl.ImmediateModeWrapper;
import owg.util.opengl.ObjModel;
import owg.util.opengl.ShaderProgram;

import world.Global;

public class Click extends HMinigame implements RendererListener
{
  public static final int BLOCK = 1;
  public static final int BOGUS = 2;

  /**
   * Set in initImpl and cleared in dispose. The entities reach the shared models, camera, cursor
   * and bloom through it.
   */
  public static Click me;

  private FramebufferObject fbo;
  private ShaderProgram bloom;
  private ShaderProgram light;
  public Camera3D camera;
  public ObjModel block = ObjModel.get(BogusCore.egl, Global.contentRelative("block.obj"), null, null);
  public ObjModel bagel = ObjModel.get(BogusCore.egl, Global.contentRelative("bagel.obj"), null, null);
  public ObjModel spoon = ObjModel.get(BogusCore.egl, Global.contentRelative("spoon.obj"), null, null);
  public Cursor cursor;
  private float bloomAmount = 0.2f;

  public void completed()
  {
    
  }
  
  public void increaseBloom()
  {
    // Bloom grows by 0.005 and then by 0.1%, capped at 2. For example, 0.2 becomes 0.205205.
    bloomAmount = Math.min((bloomAmount + 0.005f) * 1.001f, 2);
  }

  public void initImpl()
  {
    me = this;
    BogusCore.renderer.addRendererListener(this);
    // The camera sits 610 in front of (432, 243) and looks straight at that point, with negative Y
    // as up.
    camera = new Camera3D(list, new V3D(432, 243, 610), new V3D(432, 243, 0), V3D.NEG_Y.clone(), BogusCore.panel, 16f / 9f, ((float) Math.PI) / 4f, 1, 1 << 16);
    camera.clearColor = ColorF.BLACK;
    Audio.playMusic( 0, 0, 1, "MOG.ogg" );

    canvasResized();

    try
    {
      bloom = Fenlanix.loadProgram(null, Global.streamRelative("res/shaders/bloom.frag"));
      light = Fenlanix.loadProgram(null, Global.streamRelative("res/shaders/badLighting.frag"));
    }catch(FileNotFoundException e)
    {
      e.printStackTrace();
    }

    cursor = new Cursor();

    // 27 blocks spaced 32 apart span x 16 to 848 along the top row (y 16) and bottom row (y 470).
    for(int i = 0; i < 27; i++)
    {
      new Block( 16 + (i * 32), 16);
      new Block( 16 + (i * 32), 470);
    }
    // 13 blocks fill the left and right columns from y 51 to 435, between the top and bottom rows.
    for(int i = 0; i < 13; i++)
    {
      new Block(16, 51 + (i * 32));
      new Block(848, 51 + (i * 32));
    }

    new Bogus();

    new Outdoors();

    BogusCore.egl.swapCullFace();
  }

  public int getFps()
  {
    return 60;
  }

  public int getSps()
  {
    return 60;
  }

  public void dispose(boolean gl)
  {
    me = null;
    BogusCore.renderer.removeRendererListener(this);
    // The framebuffer is freed only when gl is true.
    if( gl && fbo != null )
    {
      fbo.dispose(BogusCore.egl);
      fbo = null;
    }
    super.dispose(gl);
  }

  public void canvasResized()
  {
    int width = BogusCore.panel.getWidth();
    int height = BogusCore.panel.getHeight();
    // A zero width or height returns early and keeps any existing framebuffer.
    if( width == 0 || height == 0 )
    {
      return;
    }
    if( fbo != null )
    {
      fbo.dispose(BogusCore.egl);
    }
    fbo = new FramebufferObject(BogusCore.egl, width, height, false, true);
  }

  public void render()
  {
    // Nothing is drawn until canvasResized has made the framebuffer.
    if( fbo == null )
    {
      return;
    }
    BogusCore.egl.enableFramebuffer(fbo);
    BogusCore.egl.setCullFaceEnabled(true);
    BogusCore.egl.setDepthFunc(GL.GL_LEQUAL);
    BogusCore.egl.setDepthTestEnabled(true);

    BogusCore.egl.useProgram(light);
    light.enableUniform3fv("sun", new float[]{1, 0, 1}, 0);
    light.enableUniform1f("shiny", 0.02f);
    light.enableUniform1f("brightness", 0.5f);
    // The minigame's own drawing happens here, into the framebuffer, with the light shader bound.
    super.render();

    BogusCore.egl.disableFramebuffer();

    BogusCore.egl.modelviewMatrix().push();
    BogusCore.egl.modelviewMatrix().identity();
    BogusCore.egl.projectionMatrix().push();
    BogusCore.egl.projectionMatrix().identity();

    int w = BogusCore.panel.getWidth();
    int h = BogusCore.panel.getHeight();
    BogusCore.egl.setViewport(0, 0, w, h);
    BogusCore.egl.setCullFaceEnabled(false);
    BogusCore.egl.setDepthTestEnabled(false);
    BogusCore.egl.useProgram(bloom);
    bloom.enableUniform1f("texAspect", (float) w / h);
    bloom.enableUniform1f("bloomAlpha", bloomAmount);
    // The texture may be larger than the panel, so these values limit sampling to the drawn
    // region. For example, an 864-wide panel in a 1024-wide texture gives xMax 0.84375.
    bloom.enableUniform1f("xMax",      (float) w / fbo.getTextureWidth());
    bloom.enableUniform1f("yMax",      (float) h / fbo.getTextureHeight());
    bloom.enableUniform1f("xUnit",     1f / fbo.getTextureWidth());
    bloom.enableUniform1f("yUnit",     1f / fbo.getTextureHeight());

    BogusCore.egl.setScissorEnabled(false);

    // The same ratios as xMax and yMax, used as the quad's far texture coordinates.
    float x = (float) w / fbo.getTextureWidth();
    float y = (float) h / fbo.getTextureHeight();

    BogusCore.egl.enableTexture2D(fbo.getRenderTexture(),
      fbo.getTextureWidth(), fbo.getTextureHeight());

    // Draw the framebuffer texture as a full-screen quad
    ImmediateModeWrapper<GL3> im = BogusCore.egl.immediateMode();
    // Vertices are given directly in clip space from -1 to 1, which matches the identity matrices
    // pushed above.
    im.glBegin(false, GL.GL_TRIANGLE_STRIP, 2, false, 0, 2);
    im.glTexCoord2d(0, 0); im.glVertex2d(-1, -1);
    im.glTexCoord2d(x, 0); im.glVertex2d(1, -1);
    im.glTexCoord2d(0, y); im.glVertex2d(-1, 1);
    im.glTexCoord2d(x, y); im.glVertex2d(1, 1);
    im.glEnd();

    BogusCore.egl.useDefaultProgram();
    BogusCore.egl.setScissorEnabled(true);

    BogusCore.egl.projectionMatrix().pop();
    BogusCore.egl.modelviewMatrix().pop();
  }
}
