package mini.tulips;

import owg.util.opengl.ColorF;
import owg.util.opengl.FramebufferObject;
import owg.util.opengl.ShaderProgram;

public class SkipBloom {
	public SkipBloom(int size, ColorF color) { throw new UnsupportedOperationException("not written yet: [title]"); }
	public void dispose(boolean isGLThread) { throw new UnsupportedOperationException("not written yet: [title]"); }
	public void drawToFBO(ShaderProgram program, int texture, int texW, int texH, int fboW, int fboH) { throw new UnsupportedOperationException("not written yet: [title]"); }
	public static void beginDrawToFBO(ShaderProgram program) { throw new UnsupportedOperationException("not written yet: [title]"); }
	public static void finishDrawToFBO() { throw new UnsupportedOperationException("not written yet: [title]"); }
	public static void screenAndBloom(FramebufferObject fbo, SkipBloom[] blooms) { throw new UnsupportedOperationException("not written yet: [title]"); }
}
