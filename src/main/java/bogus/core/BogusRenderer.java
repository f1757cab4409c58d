package bogus.core;

import audio.Audio;

import bogus.minigame.MinigameBase;
import bogus.settings.Settings;
import bogus.userInput.Input;

import com.jogamp.opengl.DebugGL3;
import com.jogamp.opengl.GL3;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;

import java.util.LinkedHashSet;

import owg.util.Calc;
import owg.util.opengl.EGL3;

/**
 * GLEventListener implementation that makes up the core of Bogus. The {@link #display(GLAutoDrawable)} method performs
 * multiple game steps per frame, as necessary to maintain a steady timestep.
 */
public class BogusRenderer implements GLEventListener {
    private static final boolean DEBUG = true;

    /**
     * The relative time-factor steps are generated at. Multiplies the target step rate by this factor.
     */
    public float time = 1;

    public long currentStep;

    /**
     * The interpolation factor (from 0-1) at which to draw entities between two logical steps.
     */
    public float interp = 0;

    /**
     * Length of the SPS measuring window, in game-clock milliseconds.
     */
    private int spsCountPeriod = 1000;

    private float lastSPSCount;
    private double lastStepCountTime;
    private int stepCounter;

    /**
     * The game clock in ms, advanced by one tick per step. A value of null means the clock needs to be reset.
     */
    Double vbrGameClock;

    /**
     * Listeners are notified in registration order, and adding the same listener twice has no
     * effect.
     */
    private LinkedHashSet<RendererListener> rendererListeners = new LinkedHashSet<>();
    private boolean disposed = false;

    /**
     * Registers a RendererListener with this BogusRenderer.
     *
     * @param r the RendererListener
     */
    public void addRendererListener(RendererListener r) {
        rendererListeners.add(r);
    }

    /**
     * Removes a RendererListener from this BogusRenderer.
     */
    public void removeRendererListener(RendererListener r) {
        rendererListeners.remove(r);
    }
    
    /**
     * Flags the game clock to be reset upon the next display call, in order to prevent a huge number of catch-up
     * steps from being executed.
     */
    void restartClock() {
        vbrGameClock = null;
    }

    /**
     * The stabilized measured step rate. This algorithm <em>doesn't</em> count rendered display frames, just game
     * steps.
     */
    public float getLastSPS() {
        return lastSPSCount;
    }

    @Override
    public void init(GLAutoDrawable drawable) {
        // With the DebugGL3 wrapper, GL errors surface as exceptions at the call that caused them.
        // setGL makes later callbacks receive the wrapped GL.
        GL3 gl = new DebugGL3(drawable.getGL().getGL3());
        drawable.setGL(gl);

        System.out.println("Renderer init");

        // One time inits
        int[] iinfo = new int[2];
        gl.glGetIntegerv(GL3.GL_MAJOR_VERSION, iinfo, 0);
        gl.glGetIntegerv(GL3.GL_MINOR_VERSION, iinfo, 1);
        System.out.println("GL Version " + iinfo[0] + "." + iinfo[1]);

        String sinfo = gl.glGetString(GL3.GL_VENDOR);
        System.out.println("GPU Vendor: " + sinfo);

        sinfo = gl.glGetString(GL3.GL_RENDERER);
        System.out.println("GPU Name: " + sinfo);

        sinfo = gl.glGetString(GL3.GL_SHADING_LANGUAGE_VERSION);
        System.out.println("GLSL version: " + sinfo);

        // Other classes reach GL through BogusCore.egl, which only exists once init has run.
        BogusCore.egl = new EGL3(gl, Settings.settings.forcePOTS, Settings.settings.verticalSync);

        System.gc();
    }

    @Override
    public void dispose(GLAutoDrawable drawable) {
        System.out.println("Renderer dispose()");
        
        // The minigame is disposed while the animator and EGL are still alive.
        if ( BogusCore.getMinigame() != null )
        	BogusCore.disposeMinigame();
        
        BogusCore.animator.stop();
        BogusCore.egl.dispose();
        disposed = true;
    }
    
    /**
     * Returns whether or not this BogusRenderer is disposed.
     */
    public boolean isDisposed() {
    	return disposed;
    }

    @Override
    public void display(GLAutoDrawable drawable) {
        // Cache the current time in [ms]
        long currentTime = BogusCore.bogusCore.getTargetTimestamp();
        long absStartTime = System.nanoTime() / 1000000L;

        // Milliseconds per game step. For example, a target of 60 SPS at time 1 gives 1000 / 60 ≈
        // 16.67 ms, and time 2 halves that to ≈ 8.33 ms.
        double tickMs = 1000d / (BogusCore.getTargetSPS() * time);

        try {
            // If clock is null, the clock was restarted and the starting point needs calculating
            if (vbrGameClock == null) {
                // Steps and logs its first step
                step();
                // Seeding the clock with the current time makes dt start at 0, so only the step
                // above runs this frame and there is no backlog.
                vbrGameClock = (double) currentTime;
                // getLastSPS reports the target rate until the first full counting period has
                // passed.
                lastSPSCount = BogusCore.getTargetSPS();
                lastStepCountTime = vbrGameClock;
                stepCounter = 0;
            }

            // Cut off really long updates
            double minTime = currentTime - 500L;
            if (vbrGameClock < minTime)
                vbrGameClock = minTime;

            double dt = (currentTime - vbrGameClock);
            // Only whole ticks are consumed. The leftover fraction stays as the gap between
            // currentTime and vbrGameClock and carries into the next frame.
            while (dt >= tickMs) {
                dt -= tickMs;
                vbrGameClock += tickMs;
                step();
                // If a step nulled the clock through restartClock, SPS counting and rendering are
                // skipped. The next display call reseeds the clock.
                if (vbrGameClock == null)
                    // Clock was restarted during the step; don't bother running anything else
                    return;

                // Performance counting
                stepCounter += 1;
                // Example: 61 steps counted over 1016.7 ms of game clock gives 1000 * 61 / 1016.7
                // ≈ 60.0 SPS.
                if (vbrGameClock > lastStepCountTime + spsCountPeriod) {
                    lastSPSCount = 1000f * stepCounter / (float) (vbrGameClock - lastStepCountTime);
                    stepCounter = 0;
                    lastStepCountTime = vbrGameClock;
                }
            }

        } catch (Exception e) {
            // Any exception from a step leaves display wrapped in a RuntimeException, and render
            // does not run for that frame.
            throw new RuntimeException("Error in step", e);
        }

        // Interpolation only matters when frames outnumber steps. Otherwise entities are drawn at
        // their latest step.
        if (BogusCore.getTargetFPS() > BogusCore.getTargetSPS()) {
            // The target timestamp is pushed forward by the real time spent stepping in this call.
            long renderTime = currentTime + (System.nanoTime() / 1000000L - absStartTime);
            // This is the fraction of a tick by which render time is ahead of the game clock,
            // clamped to 0..1. Example: clock 1000, render time 1008 and tick 16.67 give 0.48.
            interp = Calc.limit((float) -((vbrGameClock - renderTime) / (double) tickMs), 0f, 1f);
        } else {
            interp = 1;
        }

        try {
            render();
        } catch (Exception e) {
            throw new RuntimeException("Error in render", e);
        }
    }

    /**
     * Performs a game-step. This is called once per clock-tick, meaning this method might run multiple times per rendered
     * display frame in order to maintain a steady tick rate.
     */
    private void step() {
        MinigameBase minigame = BogusCore.getMinigame();
        if (minigame != null)
            minigame.step();
        BogusCore.egl.step();

        Audio.step();

        Input.step();
    }

    /**
     * Performs a rendering operation. This is called once per display refresh.
     */
    private void render() {
        if (BogusCore.getMinigame() != null)
            BogusCore.getMinigame().render();

        // Buffers are swapped even when no minigame is loaded.
        BogusCore.canvas.swapBuffers();
    }

    @Override
    public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
        BogusCore.egl.setViewport(x, y, width, height);
        // The viewport is already updated when listeners hear about the resize.
        for (RendererListener r : rendererListeners)
            r.canvasResized();
    }

    /**
     * Returns the {@link EGL3} renderer this BogusRenderer performs rendering operations with.
     */
    public EGL3 getEGL() {
        return BogusCore.egl;
    }
    
    public float getInterp() {
    	return interp;
    }
}
