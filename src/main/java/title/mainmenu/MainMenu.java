/*
 * Sets up and draws the title screen's 3D scene with a bloom pass. initImpl registers for canvas
 * resizes, sizes an offscreen framebuffer to the panel, loads the skip shader, and builds the
 * camera at the start shot before creating the overlay, camera controller, scene and rain. Each
 * frame the scene is drawn into the framebuffer with depth testing, then each SkipBloom level runs
 * over the framebuffer texture before screenAndBloom puts the result on screen. dispose
 * unregisters and frees the framebuffer and blooms.
 */
package title.mainmenu;

import audio.Audio;

import bogus.core.BogusCore;
import bogus.core.RendererListener;

import com.jogamp.opengl.GL;

import fenlanix.HMinigame;
import fenlanix.Fenlanix;

import java.io.FileNotFoundException;

import mini.breakout.Camera3D;
import mini.tulips.SkipBloom;

import owg.util.euclidian.V3D;
import owg.util.opengl.BlendMode;
import owg.util.opengl.ColorF;
import owg.util.opengl.FramebufferObject;
import owg.util.opengl.ShaderProgram;

import world.Global;

public class MainMenu extends HMinigame implements RendererListener
{
  @Override
  public void completed()
  {
  }

  static final V3D startPos = new V3D(-1.0, -10.8, 2.4),
      startAt = new V3D(-4.850000, 9.040000, -1.000000);
  Camera3D camera;
  Scene scene;
  
  private ShaderProgram skip;
  private FramebufferObject fbo;
  public int fboW,fboH;
  
  @Override
  public void initImpl()
  {
    BogusCore.renderer.addRendererListener(this);
    // Called directly so the framebuffer exists before the first render; with a zero-sized panel
    // no framebuffer is made here.
    canvasResized();
    try {
      // If the shader file is missing, the stack trace is printed and skip stays null.
      skip = Fenlanix.loadProgram(null, Global.streamRelative("res/shaders/skip.frag"));
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    camera = new Camera3D(list, startPos.clone(), startAt.clone(), V3D.Z.clone(),
        BogusCore.panel,
        1.7777777777777777777777777777778f, // canvas aspect ratio
        (float)(Math.PI/4.), // the requested field of view in radians
        1.0f, // minimum z
        65536.0f // maximum z
        );
    
    Audio.playMusic(-1, 0, 1.0, new String[]{"accident.ogg"});
    BogusCore.egl.swapCullFace();
    BogusCore.egl.setBlendMode(BlendMode.REPLACE);
    // me and camera must be set before CamControl, whose constructor adds itself to
    // HMinigame.me.list and writes camera's clear colour. Its first update takes the start shot
    // without reading scene, so building scene just after it is enough.
    me = this;
    new Overlay(new CamControl(this));
    scene = new Scene();
    new Rain();
    
  }

  @Override
  public void dispose(boolean isGLThread)
  {
    me = null;
    BogusCore.renderer.removeRendererListener(this);
    // The framebuffer is freed only when called on the GL thread.
    if(isGLThread) {
      fbo.dispose(BogusCore.egl);
      fbo=null;
    }
    for(SkipBloom s : skipBloom)
      s.dispose(isGLThread);
    super.dispose(isGLThread);
  }

  @Override
  public int getFps()
  {
    return 60;
  }
  
  @Override
  public boolean canPause() { return false; }
  
  @Override
  public int getSps()
  {
    return 60;
  }

  @Override
  public void canvasResized()
  {
    int width = BogusCore.panel.getWidth(), height = BogusCore.panel.getHeight();
    // A zero-sized panel keeps the previous framebuffer and sizes.
    if(width == 0 || height == 0) return;
    
    // fboW and fboH keep the panel size; render passes them next to the texture's own width and
    // height.
    fboW = width; fboH = height;
    if(fbo != null)
      fbo.dispose(BogusCore.egl);
    fbo = new FramebufferObject(BogusCore.egl, width, height, false, true);
  }
  
  /**
   * Four levels with constructor values 64 to 512, each tinted white with alpha rising from 0.025
   * to 0.1.
   */
  private SkipBloom[] skipBloom = new SkipBloom[] {
      new SkipBloom(64,  new ColorF(new float[]{1,1,1,0.025f})),
      new SkipBloom(128, new ColorF(new float[]{1,1,1,0.05f})),
      new SkipBloom(256, new ColorF(new float[]{1,1,1,0.075f})),
      new SkipBloom(512, new ColorF(new float[]{1,1,1,0.1f})),
    };
  @Override
  public void render() {
    BogusCore.egl.enableFramebuffer(fbo);
    BogusCore.egl.setCullFaceEnabled(true);
    
    
    // LEQUAL lets geometry at equal depth pass the test as well.
    BogusCore.egl.setDepthFunc(GL.GL_LEQUAL);
    BogusCore.egl.setDepthTestEnabled(true);
    super.render();
    
    BogusCore.egl.disableFramebuffer();
    
    
    // The matrices are saved and reset to identity so the bloom passes run independent of the
    // camera; they are popped in reverse order at the end.
    BogusCore.egl.modelviewMatrix().push();
    BogusCore.egl.projectionMatrix().push();
    BogusCore.egl.textureMatrix().push();
    BogusCore.egl.modelviewMatrix().identity();
    BogusCore.egl.projectionMatrix().identity();
    BogusCore.egl.textureMatrix().identity();
    
    BogusCore.egl.setColor(ColorF.WHITE);
    BogusCore.egl.useProgram(skip);
    
    // beginDrawToFBO, the per-level drawToFBO calls and finishDrawToFBO stay in this order, all
    // with the skip program in use.
    SkipBloom.beginDrawToFBO(skip);
    for(SkipBloom s : skipBloom)
      s.drawToFBO(skip, fbo.getRenderTexture(), fbo.getTextureWidth(), fbo.getTextureHeight(), fboW, fboH);
    SkipBloom.finishDrawToFBO();
    
    SkipBloom.screenAndBloom(fbo, skipBloom);
    
    BogusCore.egl.textureMatrix().pop();
    BogusCore.egl.projectionMatrix().pop();
    BogusCore.egl.modelviewMatrix().pop();
    
  }
}
