/*
 * Static helpers that fill arrays with random points and load shader programs through ShaderLib.
 * When either stage is missing, the library's built-in default shader from EGL3's class path is
 * used for that stage. Loading failures are rethrown unchecked, so callers don't have to handle GL
 * or I/O exceptions.
 */
package fenlanix;

import bogus.core.BogusCore;

import com.jogamp.opengl.GLException;

import java.io.IOException;

import owg.util.Calc;
import owg.util.ClassPathStream;
import owg.util.NamedInputStream;
import owg.util.euclidian.V2D;
import owg.util.euclidian.V3D;
import owg.util.opengl.EGL3;
import owg.util.opengl.ShaderLib;
import owg.util.opengl.ShaderProgram;

/**
 * Miscellaneous helpers.
 * Functions include:
 *  * Generating an array of random vectors
 *  * Loading a shader program.
 */
public class Fenlanix{
    /**
     * Each axis gets its own Calc.random call with that axis's maximum. An amount of 0 returns an
     * empty array, and a negative amount throws NegativeArraySizeException.
     */
    public static V2D[] generateRandomPoints(double maxX, double maxY, int amount){
        V2D[] out = new V2D[amount];
        for (int i = 0; i < amount; i++){
            out[i] = new V2D(Calc.random(maxX), Calc.random(maxY));
        }
        return out;
    }
    public static V3D[] generateRandomPoints(double maxX, double maxY, double maxZ, int amount){
        V3D[] out = new V3D[amount];
        for (int i = 0; i < amount; i++){
            out[i] = new V3D(Calc.random(maxX), Calc.random(maxY), Calc.random(maxZ));
        }
        return out;
    }
    
    public static ShaderProgram loadProgram(NamedInputStream vertexFile, NamedInputStream fragmentFile){
        // Uses the cached program unless forceReload is set, and passes no preprocessor defines
        // for either stage.
        return loadProgram(vertexFile, fragmentFile, false);
    }
    
    public static ShaderProgram loadProgram(NamedInputStream vertexFile, NamedInputStream fragmentFile, boolean forceReload){
        return loadProgram(vertexFile, null, fragmentFile, null, forceReload);
    }
    
    public static ShaderProgram loadProgram(NamedInputStream vertexFile, String[] vDefines, NamedInputStream fragmentFile, String[] fDefines, boolean forceReload){
        try{
            // Substituting defaults lets a caller supply only one custom stage, as
            // GoodLightingUtil.load does.
            if (vertexFile == null){
                vertexFile = new ClassPathStream(EGL3.class, "owg/util/opengl/shaders/default.vert");
            }
            if (fragmentFile == null){
                fragmentFile = new ClassPathStream(EGL3.class, "owg/util/opengl/shaders/default.frag");
            }
            return ShaderLib.get(BogusCore.egl, forceReload, null, null, vertexFile, vDefines, fragmentFile, fDefines);
        }catch (GLException | IOException e){
            // GLException and IOException are wrapped in RuntimeException, so the overloads
            // declare no checked exceptions.
            throw new RuntimeException(e);
        }
    }
}
