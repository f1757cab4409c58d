package owg.util.opengl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static owg.util.opengl.GLTestContext.argb;

import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.glu.GLUtessellator;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import owg.util.opengl.models.VertexF;

class ModelsTest {
	static final File DIR = new File("src/test/resources/models");
	static final int RED = 0xFFFF0000, YELLOW = 0xFFFFFF00, GREEN = 0xFF00FF00, BLACK = 0xFF000000;

	/** Draws with 16 pixels to a unit, y down, on black. */
	static void clear(EGL3 egl) {
		egl.clearScreen(ColorF.BLACK);
		egl.projectionMatrix().identity();
		egl.projectionMatrix().ortho(0, 4, 4, 0, -1, 1);
	}

	@Test
	void drawsObjWithMaterialsAndArmature() {
		GLTestContext c = GLTestContext.get();
		File obj = new File(DIR, "test.obj");
		Armature arm = Armature.get(new File(DIR, "test.bvh"));
		// Shared until a user holds it
		ObjModel plain = ObjModel.get(c.egl, obj, null, null);
		assertSame(plain, StaticModel.procureStaticModel(c.egl, obj));
		assertNotSame(plain, ObjModel.get(c.egl, obj, null, null));
		StaticModel.releaseStaticModel(plain);
		assertSame(plain, ObjModel.get(c.egl, obj, null, null));
		ObjModel model = ObjModel.get(c.egl, obj, arm, null);
		// 4 triangles; the first face's normal faces +z
		assertEquals(36, model.getVertices().length);
		assertArrayEquals(new float[] { 0, 0, 1 }, Arrays.copyOf(model.getNormals(), 3));

		// The arm quad (x 2..3) is textured: frame 1 is white, times Kd yellow
		model.getMaterialForFace(1).diffuseTexSubImage = 1;
		clear(c.egl);
		model.render();
		ByteBuffer px = c.readPixels();
		assertEquals(RED, argb(px, 8, 8));
		assertEquals(YELLOW, argb(px, 40, 8));
		assertEquals(BLACK, argb(px, 8, 40));

		// Frame 1 moves the root to x 1 and turns it a quarter about z: the arm quad goes to y 2..3
		arm.computeFrame(1, 1, false);
		model.updateToArmature();
		clear(c.egl);
		model.render();
		c.egl.checkError("draw");
		px = c.readPixels();
		assertEquals(RED, argb(px, 8, 8), "the body follows no joint");
		assertEquals(BLACK, argb(px, 40, 8));
		assertEquals(YELLOW, argb(px, 8, 40));
	}

	@Test
	void posesArmatureFromBvh() {
		Armature a = Armature.get(new File(DIR, "test.bvh"));
		assertNull(Armature.get(new File(DIR, "missing.bvh")));
		int arm = a.joint("arm");
		a.computeFrame(1, 1, false);
		assertJoint(a, arm, -1, 0, 0);
		// Half way back to frame 0: the root at x .5, turned 45 degrees
		a.computeFrame(0, .5f, false);
		float h = (float) Math.sqrt(2);
		assertJoint(a, arm, .5f - h, h, 0);
		// Past the end: the last frame, whose z then x rotation lifts the arm to +z
		a.computeFrame(9, 1, false);
		assertJoint(a, arm, 0, 0, 2);
		a.computeFrame(4, 1, true);
		assertJoint(a, arm, -1, 0, 0);
	}

	static void assertJoint(Armature a, int joint, float x, float y, float z) {
		assertArrayEquals(new float[] { x, y, z }, Arrays.copyOfRange(a.global[joint], 12, 15), 1e-5f);
	}

	@Test
	void tessellatesConcavePolygon() {
		GLTestContext c = GLTestContext.get();
		// An L: the square (2..4, 2..4) less its corner (3..4, 3..4)
		float[][] points = { { 2, 2 }, { 4, 2 }, { 4, 3 }, { 3, 3 }, { 3, 4 }, { 2, 4 } };
		GLUtessellator tess = GLU.gluNewTess();
		HPRFTessellator callback = new HPRFTessellator(c.egl);
		for (int type : new int[] { GLU.GLU_TESS_VERTEX, GLU.GLU_TESS_BEGIN, GLU.GLU_TESS_ERROR, GLU.GLU_TESS_COMBINE, GLU.GLU_TESS_EDGE_FLAG })
			GLU.gluTessCallback(tess, type, callback);
		GLU.gluTessBeginPolygon(tess, null);
		GLU.gluTessBeginContour(tess);
		for (float[] p : points) {
			float[] pos = { p[0], p[1], 0 };
			GLU.gluTessVertex(tess, new double[] { p[0], p[1], 0 }, 0, new VertexF(pos, null, new float[] { 0, 1, 0, 1 }, pos, null));
		}
		GLU.gluTessEndContour(tess);
		GLU.gluTessEndPolygon(tess);
		GLU.gluDeleteTess(tess);
		clear(c.egl);
		callback.endAndGetModel().render();
		ByteBuffer px = c.readPixels();
		assertEquals(GREEN, argb(px, 40, 40));
		assertEquals(GREEN, argb(px, 56, 40));
		assertEquals(GREEN, argb(px, 40, 56));
		assertEquals(BLACK, argb(px, 56, 56));
	}
}
