/*
 * Caches compiled OpenGL shader stages and linked programs in two static maps, keyed by stage
 * source name plus defines and by the three stage shaders. The get methods load or reuse each
 * stage, raising its users count, and then link or reuse the program. remove takes one program
 * out, lowers each stage's count, and hands the program and any shader left with no users to the
 * GL thread for deletion. loadShader puts the defines after the #version line, and linkShader
 * attaches the stages and binds attribute 0 before linking. get and remove are synchronized on the
 * class, which guards both maps.
 */
package owg.util.opengl;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2ES2;
import com.jogamp.opengl.GL3;
import com.jogamp.opengl.GLException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import owg.util.NamedInputStream;

public class ShaderLib {
	
	/**
	 * Keyed by file name plus define array; each Shader keeps its own users count, which get
	 * raises and remove or a failed link lowers.
	 */
	private static HashMap<ShaderUID, Shader> shaders = new HashMap<>();
	/**
	 * Keyed by the Shader objects of the geometry, vertex and fragment stages; the geometry stage
	 * may be null.
	 */
	private static HashMap<ShaderProgramUID, ShaderProgram> programs = new HashMap<>();
	
	/**
	 * Vertex and fragment stages only, with no geometry stage and no defines.
	 */
	public static synchronized ShaderProgram get(final EGL3 egl, final boolean forceReload, final NamedInputStream vertexFile, final NamedInputStream fragmentFile) throws IOException, GLException {
		return get(egl, forceReload, null, null, vertexFile, null, fragmentFile, null);
	}
	
	/**
	 * Returns the program for these files and defines, compiling and linking only what is not
	 * cached unless forceReload is set. Every call adds one user to each stage shader, even when
	 * the program itself comes from the cache; a failed link gives them back.
	 */
	public static synchronized ShaderProgram get(final EGL3 egl, final boolean forceReload,
			final NamedInputStream geometryFile, String[] gDefines,
			final NamedInputStream vertexFile, String[] vDefines,
			final NamedInputStream fragmentFile, String[] fDefines) throws IOException, GLException {
		Shader g;
		ShaderUID geometryUID;
		// The geometry stage is optional; with g null, linkShader attaches only the vertex and
		// fragment stages.
		if (geometryFile == null) {
			geometryUID = null;
			g = null;
		} else {
			geometryUID = new ShaderUID(geometryFile.getName(), gDefines);
			g = shaders.get(geometryUID);
			// With forceReload the stage is recompiled and the new Shader replaces the cached
			// entry, its count starting again at 1.
			if (g == null || forceReload) {
				g = loadShader(egl, ShaderType.GEOMETRY, geometryFile, geometryUID);
				g.users = 1;
				shaders.put(geometryUID, g);
			} else {
				g.users++;
			}
		}
		ShaderUID vertexUID = new ShaderUID(vertexFile.getName(), vDefines);
		Shader v = shaders.get(vertexUID);
		if (v == null || forceReload) {
			v = loadShader(egl, ShaderType.VERTEX, vertexFile, vertexUID);
			v.users = 1;
			shaders.put(vertexUID, v);
		} else {
			v.users++;
		}
		ShaderUID fragmentUID = new ShaderUID(fragmentFile.getName(), fDefines);
		Shader f = shaders.get(fragmentUID);
		if (f == null || forceReload) {
			f = loadShader(egl, ShaderType.FRAGMENT, fragmentFile, fragmentUID);
			f.users = 1;
			shaders.put(fragmentUID, f);
		} else {
			f.users++;
		}
		// Stages are resolved first because the program key is built from the Shader objects just
		// obtained.
		ShaderProgramUID puid = new ShaderProgramUID(g, v, f);
		ShaderProgram result = programs.get(puid);
		if (result == null || forceReload) {
			result = linkShader(egl, puid, g, v, f);
			programs.put(puid, result);
		}
		return result;
	}
	
	/**
	 * Without forceReload, cached shaders and programs are reused when present.
	 */
	public static synchronized ShaderProgram get(final EGL3 egl, final NamedInputStream vertexFile, NamedInputStream fragmentFile) throws IOException, GLException {
		return get(egl, false, vertexFile, fragmentFile);
	}
	
	/**
	 * Example: a vertex shader shared by two programs has users 2, drops to 1 and stays cached; a
	 * fragment shader used only here drops from 1 to 0, leaves the map and is queued for deletion.
	 */
	static synchronized void remove(final EGL3 egl, ShaderProgram program) {
		Shader g = program.uid.g;
		Shader v = program.uid.v;
		Shader f = program.uid.f;
		ShaderProgram result = programs.remove(program.uid);
		assert result == program : "Internal error: Shader program: " + program + " does not match: " + result;
		// Shader names are gathered now under the lock, because the runnable runs later on the GL
		// thread.
		final Queue<Integer> delShaders = new LinkedList<>();
		final int delProgram = program.program;
		if (g != null) {
			g.users--;
			if (g.users == 0) {
				shaders.remove(g.uid);
				delShaders.offer(g.shader);
			}
		}
		v.users--;
		if (v.users == 0) {
			shaders.remove(v.uid);
			delShaders.offer(v.shader);
		}
		f.users--;
		if (f.users == 0) {
			shaders.remove(f.uid);
			delShaders.offer(f.shader);
		}
		// GL objects must be deleted on the GL thread
		egl.invokeLater(new Runnable() {
			@Override
			public void run() {
				Integer del;
				while ((del = delShaders.poll()) != null) {
					egl.gl.glDeleteShader(del);
				}
				egl.gl.glDeleteProgram(delProgram);
			}
		});
	}

	/**
	 * Example: defines {"A","B"} give "#define A\n#define B\n"; null defines give an empty string.
	 */
	private static Shader loadShader(EGL3 egl, ShaderType type, final NamedInputStream file, ShaderUID shaderUID) throws IOException, GLException {
		String defines;
		if (shaderUID.defines != null) {
			StringBuilder defineBuilder = new StringBuilder();
			for (String def : shaderUID.defines) {
				defineBuilder.append("#define ").append(def).append('\n');
			}
			defines = defineBuilder.toString();
		} else {
			defines = "";
		}
		final GL3 gl = egl.gl;

		System.out.println("Loading " + type + " Shader: " + shaderUID);
		
		final int shader = gl.glCreateShader(type.glType);
		// On IOException or GLException the newly created shader is deleted before rethrowing, so
		// a failed stage never enters the cache.
		try (final BufferedReader reader = new BufferedReader(new InputStreamReader(file))) {
			// On an empty stream readLine returns null and the concatenation gives "null\n", which
			// fails the #version check.
			String version = reader.readLine() + '\n';
			if (!version.trim().startsWith("#version")) {
				throw new IOException("Shader file must start with #version! Got: " + version + " (file=" + file.name + ")");
			}
			StringBuilder ssb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				ssb.append(line).append('\n');
			}
			String src = ssb.toString();
			// The defines go right after the #version line, which must come first
			gl.glShaderSource(shader, 3, new String[]{version, defines, src},
								new int[]{version.length(), defines.length(), src.length()}, 0);
			gl.glCompileShader(shader);
			egl.checkError("Compiling " + type + " Shader: " + shaderUID);

			if (!gl.glIsShader(shader)) {
				throw new GLException(shader + " is not a shader!");
			}
			
			return new Shader(shaderUID, shader);
		} catch (IOException | GLException e) {
			gl.glDeleteShader(shader);
			throw e;
		}
	}

	/**
	 * Uses egl.gl on the calling thread, unlike remove, which defers deletion through invokeLater.
	 */
	private static ShaderProgram linkShader(final EGL3 egl, final ShaderProgramUID uid, final Shader g, final Shader v, final Shader f) throws GLException {
		final GL3 gl = egl.gl;
		final int shaderProgram = gl.glCreateProgram();

		if (g != null) gl.glAttachShader(shaderProgram, g.shader);
		gl.glAttachShader(shaderProgram, v.shader);
		gl.glAttachShader(shaderProgram, f.shader);

		// Attribute bindings only take effect at link time, so this must come before
		// glLinkProgram.
		gl.glBindAttribLocation(shaderProgram, 0, "vertex_position");

		gl.glLinkProgram(shaderProgram);
		gl.glValidateProgram(shaderProgram);
		final int[] s = new int[1];
		// Only the link status decides failure; validation's result is not read.
		gl.glGetProgramiv(shaderProgram, GL2ES2.GL_LINK_STATUS, s, 0);
		if (s[0] != GL.GL_TRUE) {
			StringBuilder sb = new StringBuilder();
			int[] logSize = new int[1];
			gl.glGetProgramiv(shaderProgram, GL2ES2.GL_INFO_LOG_LENGTH, logSize, 0);
			int size = logSize[0];
			sb.append("Program link error for program ").append(uid).append('\n');
			if (size > 0) {
				// The reported log length counts the terminator, so a size of 5 appends 4
				// characters, each byte cast straight to char.
				ByteBuffer byteBuffer = ByteBuffer.allocate(size);
				IntBuffer none = IntBuffer.allocate(1);
				gl.glGetProgramInfoLog(shaderProgram, size, none, byteBuffer);
				byte[] array = byteBuffer.array();
				// The last byte is the null terminator
				for (int i = 0; i < array.length-1; i++) {
					byte b = array[i];
					sb.append((char)b);
				}
			} else {
				sb.append("Unknown");
			}
			// The program is deleted and the users added for it are given back; a shader left with
			// none leaves the cache and is deleted.
			gl.glDeleteProgram(shaderProgram);
			for (Shader sh : new Shader[] { g, v, f }) {
				if (sh != null && --sh.users == 0) {
					shaders.remove(sh.uid);
					gl.glDeleteShader(sh.shader);
				}
			}
			throw new GLException(sb.toString());
		}
		if (!gl.glIsProgram(shaderProgram)) {
			throw new GLException(shaderProgram + " is not a shader program!");
		}
		
		// remove later reads this uid's g, v and f to lower their counts.
		return new ShaderProgram(egl, uid, shaderProgram);
	}

}
