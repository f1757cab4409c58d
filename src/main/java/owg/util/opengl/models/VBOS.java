/*
 * Draws indexed geometry held in two OpenGL buffer objects: interleaved short vertex data in an
 * array buffer and int indices in an element buffer. endImpl wraps the built arrays in new shared
 * buffer holders, or, for a copy, reuses another instance's holders and raises their share count.
 * render creates and uploads each buffer when it is marked outdated, then draws every face-mode
 * run, through the current shader program on GL3 or through fixed-function client arrays on GL2.
 * Buffers are reference-counted in SharedObject and deleted only when the last user disposes them,
 * on the GL thread.
 */
package owg.util.opengl.models;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GL3;

import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import owg.util.Calc;
import owg.util.opengl.EGL;
import owg.util.opengl.EGL3;
import owg.util.opengl.ShaderProgram;

/**
 * Driver-side arrays-of-structs implementation using the "vertex buffer object" function.
 */
public class VBOS extends HPRS {
    /**
     * Usage hints handed to glBufferData when the vertex and index buffers are uploaded.
     */
    int vUpdateMode, iUpdateMode;
    SharedObject vbo;
    ShortBuffer vBuf;
    SharedObject ibo;
    IntBuffer iBuf;

    /**
     * Shares the source's buffer holders, arrays and wrapped buffers but may use a different face
     * mode; build mode 3 makes endImpl raise the share count instead of allocating new holders.
     */
    public VBOS(VBOS dataSrc, int faceMode, String name) {
        super(name, faceMode, dataSrc.numVertexComponents, dataSrc.useNormal, dataSrc.numColorComponents, dataSrc.numTexCoordComponents, dataSrc.numTexCoordComponents2);
        vUpdateMode = dataSrc.vUpdateMode;
        iUpdateMode = dataSrc.iUpdateMode;
        vbo = dataSrc.vbo;
        vData = dataSrc.vData;
        vBuf = dataSrc.vBuf;
        vBuildMode = 3;
        ibo = dataSrc.ibo;
        iData = dataSrc.iData;
        iBuf = dataSrc.iBuf;
        iBuildMode = 3;
    }

    public VBOS(String name, int vUpdateMode, int iUpdateMode, int faceMode, int nVertexComps, boolean useNormal, int nColorComps, int nTexCoords, int nTexCoords2) {
        super(name, faceMode, (byte) nVertexComps, useNormal, (byte) nColorComps, (byte) nTexCoords, (byte) nTexCoords2);
        this.vUpdateMode = vUpdateMode;
        this.iUpdateMode = iUpdateMode;
    }

    /**
     * Always three position components; color is 4 with alpha, 3 without, 0 when unused, and each
     * texture set is 3 or 2 components. For example useColor with no alpha and a 2D first texture
     * gives nColorComps 3 and nTexCoords 2.
     */
    public VBOS(int vUpdateMode, int iUpdateMode, int faceMode, boolean useNormal, boolean useColor, boolean useAlpha, boolean useTexCoord, boolean use3DTexCoord, boolean useTexCoord2, boolean use3DTexCoord2, String name) {
        this(name, vUpdateMode, iUpdateMode, faceMode, 3, useNormal, useColor ? useAlpha ? 4 : 3 : 0, useTexCoord ? (use3DTexCoord ? 3 : 2) : 0, useTexCoord2 ? (use3DTexCoord2 ? 3 : 2) : 0);
    }

    /**
     * Only marks the buffer stale, so the upload happens on the next render; before endImpl has
     * run there is no holder and nothing is marked.
     */
    @Override
    public void requestVUpdate() {
        if (vbo != null) {
            vbo.outdated = true;
        }
    }

    @Override
    public void requestIUpdate() {
        if (ibo != null) {
            ibo.outdated = true;
        }
    }
    
    /**
     * Wrapping keeps the arrays as the upload source, so later edits to vData or iData reach the
     * GPU once an update is requested.
     */
    @Override
    protected void endImpl() {
        if (vBuildMode != 3) {
            vBuf = ShortBuffer.wrap(vData);
            vbo = new SharedObject();
        }
        else {
            vbo.increment();
        }
        if (iBuildMode != 3) {
            iBuf = IntBuffer.wrap(iData);
            ibo = new SharedObject();
        }
        else {
            ibo.increment();
        }
    }

    @Override
    public void render() {
        final GL gl = getGL();

        // The first render and each requested update (re)upload the whole array; otherwise the
        // existing buffer is only bound.
        if (vbo.outdated) {
            if (vbo.obj == -1) {
                int[] bufferContainer = new int[1];
                gl.glGenBuffers(1, bufferContainer, 0);
                vbo.obj = bufferContainer[0];
            }
            gl.glBindBuffer(GL.GL_ARRAY_BUFFER, vbo.obj);
            // Sizes are in bytes: shorts take 2, so 300 vertex values upload 600 bytes; the int
            // indices below take 4 each.
            gl.glBufferData(GL.GL_ARRAY_BUFFER, vData.length * 2, vBuf, vUpdateMode);
            vbo.outdated = false;
        }
        else {
            gl.glBindBuffer(GL.GL_ARRAY_BUFFER, vbo.obj);
        }
        if (ibo.outdated) {
            if (ibo.obj == -1) {
                int[] bufferContainer = new int[1];
                gl.glGenBuffers(1, bufferContainer, 0);
                ibo.obj = bufferContainer[0];
            }
            gl.glBindBuffer(GL.GL_ELEMENT_ARRAY_BUFFER, ibo.obj);
            gl.glBufferData(GL.GL_ELEMENT_ARRAY_BUFFER, iData.length * 4, iBuf, iUpdateMode);
            ibo.outdated = false;
        }
        else {
            gl.glBindBuffer(GL.GL_ELEMENT_ARRAY_BUFFER, ibo.obj);
        }

        // On GL3 the attribute layout goes to the program that is current on the EGL3 wrapper.
        if (gl.isGL3()) {
            if (gl.isGL3()) {
                final EGL3 egl3 = (EGL3) egl;
                final GL3 gl3 = (GL3) gl;
                final ShaderProgram program = egl3.getCurrentProgram();
                program.enableAllAttribs(//
                        vertexStride, numVertexComponents, vertexPointer, //
                        useNormal ? 3 : 0, normalPointer, //
                        new int[] { numTexCoordComponents, numTexCoordComponents2 }, //
                        new int[] { texCoordPointer, texCoordPointer2 }, //
                        numColorComponents, colorPointer //
                );
                // faceModeEndIndices holds the cumulative end index of each run, so each run
                // starts where the previous ended. With ends [6, 10] and renderLimit 8, the first
                // run draws 6 indices and the second draws 2; with renderLimit 6 the second run is
                // skipped. A renderLimit of -1 draws everything.
                for (int end = 0, i = 0; i < faceModeEndIndices.size(); i++) {
                    final int currentFaceMode = faceModes.get(i);
                    final int start = end;
                    end = faceModeEndIndices.get(i);
                    if (renderLimit != -1) {
                        if (start >= renderLimit) {
                            break;
                        }
                        end = Math.min(end, renderLimit);
                    }
                    // The last argument is a byte offset into the bound element buffer, 4 bytes
                    // per int index.
                    gl3.glDrawElements(currentFaceMode, end - start, GL.GL_UNSIGNED_INT, start * 4);
                }
                program.disableAttribs();
            }
        }
        else if (gl.isGL2()) {
            final GL2 gl2 = (GL2) gl;

            // Stride and attribute offsets are counted in shorts, so they are doubled into bytes;
            // a stride of 8 shorts becomes 16 bytes.
            gl2.glVertexPointer(numVertexComponents, GL.GL_SHORT, vertexStride * 2, vertexPointer * 2);
            if (useNormal) {
                gl2.glNormalPointer(GL.GL_SHORT, vertexStride * 2, normalPointer * 2);
                gl2.glEnableClientState(GL2.GL_NORMAL_ARRAY);
            }
            if (numColorComponents > 0) {
                // Integer color data is mapped to the 0 to 1 range by fixed-function GL.
                gl2.glColorPointer(numColorComponents, GL.GL_UNSIGNED_SHORT, vertexStride * 2, colorPointer * 2);
                gl2.glEnableClientState(GL2.GL_COLOR_ARRAY);
            }
            if (numTexCoordComponents > 0) {
                gl2.glTexCoordPointer(numTexCoordComponents, GL.GL_SHORT, vertexStride * 2, texCoordPointer * 2);
                gl2.glEnableClientState(GL2.GL_TEXTURE_COORD_ARRAY);
            }
            if (numTexCoordComponents2 > 0) {
                // The second texture set belongs to texture unit 1; the active client unit is
                // switched back to 0 so later client-state calls act on unit 0.
                gl2.glClientActiveTexture(GL.GL_TEXTURE1);
                gl2.glTexCoordPointer(numTexCoordComponents2, GL.GL_SHORT, vertexStride * 2, texCoordPointer2 * 2);
                gl2.glEnableClientState(GL2.GL_TEXTURE_COORD_ARRAY);
                gl2.glClientActiveTexture(GL.GL_TEXTURE0);
            }
            gl2.glEnableClientState(GL2.GL_VERTEX_ARRAY);

            for (int end = 0, i = 0; i < faceModeEndIndices.size(); i++) {
                final int currentFaceMode = faceModes.get(i);
                final int start = end;
                end = faceModeEndIndices.get(i);
                if (renderLimit != -1) {
                    if (start >= renderLimit) {
                        break;
                    }
                    end = Math.min(end, renderLimit);
                }
                gl2.glDrawElements(currentFaceMode, end - start, GL.GL_UNSIGNED_INT, start * 4);
            }

            // Disabling the same arrays that were enabled above keeps later fixed-function draws
            // from reading this model's pointers.
            gl2.glDisableClientState(GL2.GL_VERTEX_ARRAY);
            if (useNormal) {
                gl2.glDisableClientState(GL2.GL_NORMAL_ARRAY);
            }
            if (numColorComponents > 0) {
                gl2.glDisableClientState(GL2.GL_COLOR_ARRAY);
            }
            if (numTexCoordComponents > 0) {
                gl2.glDisableClientState(GL2.GL_TEXTURE_COORD_ARRAY);
            }
            if (numTexCoordComponents2 > 0) {
                gl2.glClientActiveTexture(GL.GL_TEXTURE1);
                gl2.glDisableClientState(GL2.GL_TEXTURE_COORD_ARRAY);
                gl2.glClientActiveTexture(GL.GL_TEXTURE0);
            }
        }
        // Unbinding keeps later client-side array draws from having their pointers read as offsets
        // into these buffers.
        gl.glBindBuffer(GL.GL_ARRAY_BUFFER, 0);
        gl.glBindBuffer(GL.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    @Override
    public synchronized void dispose(EGL<?> egl) {
        // An unexpected state (not built, or already disposed) is reported and nothing is released.
        if (vBuildMode != 4 || iBuildMode != 4 || vbo == null || ibo == null) {
            System.err.println(this + " is in an invalid state: " + Calc.toString(vBuildMode, iBuildMode, vbo, ibo));
            return;
        }
        // Each call gives up this instance's share of the buffers; the GL objects are deleted only
        // when the last sharer lets go.
        dispose(egl, vbo, false);
        dispose(egl, ibo, false);
        vbo = null;
        ibo = null;
    }

    @Override
    @SuppressWarnings("deprecation")
    public synchronized void finalize() {
        // Runs on the finalizer thread, so deletion is handed to the GL thread; instances that
        // were disposed already have null holders and are skipped.
        if (vbo != null && vBuildMode == 4) {
            dispose(egl, vbo, true);
        }
        if (ibo != null && iBuildMode == 4) {
            dispose(egl, ibo, true);
        }
    }

    /**
     * Locks the holder so that sharers disposing at the same time count down one by one, and only
     * the call that brings the count to zero deletes the buffer. A holder with no GL object (obj
     * -1) only has its count lowered.
     */
    private void dispose(EGL<?> gl, final SharedObject buf, boolean isFinalizeThread) {
        synchronized (buf) {
            final int n = buf.decrementAndGet();
            assert n >= 0 : "User count " + n + " can never be negative(" + this + ")";
            if (n == 0) {
                if (buf.obj != -1) {
                    if (isFinalizeThread) {
                        // Deletion must happen on the GL thread, not the finalizer thread
                        egl.invokeLater(new Runnable() {
                            public void run() {
                                assert getGL().glIsBuffer(buf.obj) : this + " was finalized with an invalid buffer " + buf.obj + "!";
                                getGL().glDeleteBuffers(1, new int[] { buf.obj }, 0);
                            }
                        });
                    }
                    else {
                        getGL().glDeleteBuffers(1, new int[] { buf.obj }, 0);
                    }
                }
            }
        }
    }
}
