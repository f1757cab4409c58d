/*
 * Hard variant of the payment minigame. It renders the whole scene into an offscreen framebuffer,
 * then draws that texture over the full viewport through a bloom shader. It listens for canvas
 * resizes so the framebuffer matches the panel size. On dispose it removes the listener and frees
 * the framebuffer. Winning spawns HardWin instead of Win.
 */
package mini.payment;

import bogus.core.BogusCore;
import bogus.core.RendererListener;

import com.jogamp.opengl.GL3;

import fenlanix.Fenlanix;

import java.io.FileNotFoundException;

import owg.util.opengl.FramebufferObject;
import owg.util.opengl.ImmediateModeWrapper;
import owg.util.opengl.ShaderProgram;

import world.Global;

public class PaymentHard extends Payment implements RendererListener
{
    private FramebufferObject fbo;
    private ShaderProgram bloom;
    
    @Override
    public void initImpl()
    {
        super.initImpl();
        
        BogusCore.renderer.addRendererListener(this);
        // Called directly so that a framebuffer exists before the first render, not only after a
        // resize event.
        canvasResized();
        
        try {
            // If the shader file is not found, the exception is only printed and bloom stays null.
            bloom = Fenlanix.loadProgram(null, Global.streamRelative("res/shaders/bloom.frag"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void dispose(boolean isGLThread)
    {
        BogusCore.renderer.removeRendererListener(this);
        
        // Freeing the framebuffer issues GL calls, so it only happens on the GL thread.
        if(isGLThread)
        {
            fbo.dispose(BogusCore.egl);
            fbo = null;
        }
        
        super.dispose(isGLThread);
    }
    
    @Override
    public void canvasResized()
    {
        final int width = BogusCore.panel.getWidth();
        final int height = BogusCore.panel.getHeight();
        
        // A zero-sized panel keeps the previous framebuffer rather than building a zero-sized one.
        if(width == 0 || height == 0)
            return;
        
        // The old framebuffer is released before its replacement is made, so resizing does not
        // accumulate GL objects.
        if(fbo != null)
            fbo.dispose(BogusCore.egl);
        
        fbo = new FramebufferObject(BogusCore.egl, width, height, false, true);
    }
    
    @Override
    public void win()
    {
        destroyGameEntities();
        new HardWin();
    }
    
    private final float BLOOM_AMOUNT = 0.06f;
    
    @Override
    public void render()
    {
        // The full scene, including Payment's frame advance, is drawn into fbo.
        BogusCore.egl.enableFramebuffer(fbo);
        super.render();
        BogusCore.egl.disableFramebuffer();
        
        // Identity matrices make the quad's -1 to 1 coordinates cover the whole viewport in clip
        // space.
        BogusCore.egl.modelviewMatrix().push();
        BogusCore.egl.modelviewMatrix().identity();
        BogusCore.egl.projectionMatrix().push();
        BogusCore.egl.projectionMatrix().identity();
        
        final int w = BogusCore.panel.getWidth();
        final int h = BogusCore.panel.getHeight();
        
        BogusCore.egl.setViewport(0, 0, w, h);
        
        BogusCore.egl.setCullFaceEnabled(false);
        BogusCore.egl.setDepthTestEnabled(false);
        BogusCore.egl.setScissorEnabled(false);
        
        BogusCore.egl.useProgram(bloom);
        bloom.enableUniform1f("texAspect", (float) w / h);
        bloom.enableUniform1f("bloomAlpha", BLOOM_AMOUNT);
        // When the texture is larger than the panel, only a fraction of it holds the scene. For
        // example, 864 pixels in a 1024-wide texture gives xMax 0.84375. xUnit and yUnit are one
        // texel.
        bloom.enableUniform1f("xMax", (float) w / fbo.getTextureWidth());
        bloom.enableUniform1f("yMax", (float) h / fbo.getTextureHeight());
        bloom.enableUniform1f("xUnit", 1 / (float) fbo.getTextureWidth());
        bloom.enableUniform1f("yUnit", 1 / (float) fbo.getTextureHeight());
        
        final float x = (float) w / fbo.getTextureWidth();
        final float y = (float) h / fbo.getTextureHeight();
        
        BogusCore.egl.enableTexture2D(fbo.getRenderTexture(),
                fbo.getTextureWidth(), fbo.getTextureHeight());
        
        ImmediateModeWrapper<GL3> im = BogusCore.egl.immediateMode();
        // Four vertices in a strip form two triangles covering the screen. Texture coordinates
        // stop at x and y, so only the drawn region is sampled.
        im.glBegin(false, GL3.GL_TRIANGLE_STRIP, 2, false, 0, 2);
        
        im.glTexCoord2d(0, 0);
        im.glVertex2d(-1, -1);
        
        im.glTexCoord2d(x, 0);
        im.glVertex2d(1, -1);
        
        im.glTexCoord2d(0, y);
        im.glVertex2d(-1, 1);
        
        im.glTexCoord2d(x, y);
        im.glVertex2d(1, 1);
        
        im.glEnd();
        
        BogusCore.egl.useDefaultProgram();
        
        // Scissor was turned off for the full-screen pass and is turned back on here.
        BogusCore.egl.setScissorEnabled(true);
        
        // Popped in reverse order of the pushes above.
        BogusCore.egl.projectionMatrix().pop();
        BogusCore.egl.modelviewMatrix().pop();
    }
}
