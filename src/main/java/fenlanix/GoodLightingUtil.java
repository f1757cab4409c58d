/*
 * Loads the lighting shaders and writes their lighting and material uniforms. load chooses the
 * stage from the file extension, injects a MAX_LIGHTS define, and pairs that stage with the
 * default shader for the other stage. Each setter makes the program current before writing
 * uniforms, since OpenGL uniform writes go to the bound program. The directional, positional and
 * cone helpers all pass through one setLight, which transforms the light vector and cone direction
 * by a camera matrix and fills in one allLights[index] entry.
 */
package fenlanix;

import bogus.core.BogusCore;

import java.io.IOException;

import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V3D;
import owg.util.opengl.ColorF;
import owg.util.opengl.ShaderProgram;

import world.Global;

/**
 * This class contains methods which deal with the Good Lighting Shader.
 */
public class GoodLightingUtil{
    /**
     * Used as the fourth, homogeneous coordinate of the light vector. With 0 the matrix transform
     * ignores translation and treats the vector as a direction. With 1 the vector is transformed
     * as a point.
     */
    public static final float TYPE_DIRECTIONAL = 0, TYPE_POSITIONAL = 1;
    public static final String
            FNAME_GOOD_LIGHTING = "goodLighting.frag",
            FNAME_MINNAERT_LIGHTING = "minnaertLighting.frag",
            FNAME_GOURAUD_LIGHTING = "gouraudLighting.vert";
    /**
     * Passed as coneAngle for directional and positional lights, together with coneBorder 0 and a
     * zero cone direction.
     */
    public static final float CONE_ANGLE_MAX = (float) Math.PI;
    
    /**
     * version is a file name under res/shaders. For example, load(FNAME_GOURAUD_LIGHTING, 8,
     * false) loads res/shaders/gouraudLighting.vert with the define "MAX_LIGHTS 8" and the default
     * fragment shader. The assert runs only when assertions are enabled. Otherwise any name that
     * does not end in .frag is loaded as a vertex shader.
     */
    public static ShaderProgram load(String version, int maxLights, boolean forceReload) throws IOException{
        if (version.endsWith(".frag")){
            return Fenlanix.loadProgram(null, null, Global.streamRelative("res/shaders/" + version), new String[]{"MAX_LIGHTS " + maxLights}, forceReload);
        }else{
            assert version.endsWith(".vert"): "file is not a recognized shader! expected extension .frag or .vert!";
            return Fenlanix.loadProgram(Global.streamRelative("res/shaders/" + version), new String[]{"MAX_LIGHTS " + maxLights}, null, null, forceReload);
        }
    }
    
    /**
     * Only binds the program when it isn't already current, which avoids a redundant switch.
     */
    public static void setNumLights(ShaderProgram shader, int numLights){
        if (BogusCore.egl.getCurrentProgram() != shader){
            BogusCore.egl.useProgram(shader);
        }
        shader.enableUniform1i("numLights", numLights);
    }
    
    /**
     * Both color arrays are read from offset 0 as three floats each, so each one needs at least
     * three elements.
     */
    public static void setMaterial_Good(ShaderProgram shader, float shininess, float[] specularColor, float[] emissiveColor){
        if (BogusCore.egl.getCurrentProgram() != shader){
            BogusCore.egl.useProgram(shader);
        }
        shader.enableUniform1f("materialShininess", shininess);
        shader.enableUniform3fv("materialSpecularColor", specularColor, 0);
        shader.enableUniform3fv("materialEmissiveColor", emissiveColor, 0);
    }
    
    /**
     * Writes the same uniforms as setMaterial_Good plus materialDarkness, so it is meant for a
     * program that declares that uniform.
     */
    public static void setMaterial_Minnaert(ShaderProgram shader, float shininess, float[] specularColor, float[] emissiveColor, float darkness){
        if (BogusCore.egl.getCurrentProgram() != shader){
            BogusCore.egl.useProgram(shader);
        }
        shader.enableUniform1f("materialShininess", shininess);
        shader.enableUniform3fv("materialSpecularColor", specularColor, 0);
        shader.enableUniform3fv("materialEmissiveColor", emissiveColor, 0);
        shader.enableUniform1f("materialDarkness", darkness);
    }
    
    public static void setDirectionalLight(ShaderProgram shader, int index, V3D direction,
        ColorF intensity, float ambience
    ) {
        //create a new light set up as a directional light which always attenuates light by the same factor (1)
        setLight(shader, index, direction, TYPE_DIRECTIONAL, intensity, 1, 0, 0, ambience, CONE_ANGLE_MAX, 0, V3D.ZERO);
    }
    
    /**
     * Sets the cone fields to the full angle and a zero direction, so only the attenuation terms
     * shape the falloff.
     */
    public static void setPositionalLight(ShaderProgram shader, int index, V3D position, float constantAttenuation, float linearAttenuation, float quadraticAttenuation, ColorF intensity, float ambience){
        setLight(shader, index, position, TYPE_POSITIONAL, intensity, constantAttenuation, linearAttenuation, quadraticAttenuation, ambience, CONE_ANGLE_MAX, 0, V3D.ZERO);
    }
    
    public static void setConeLight(ShaderProgram shader, int index, V3D position, float constantAttenuation, float linearAttenuation, float quadraticAttenuation, V3D coneDirection, float coneAngle, float coneBorder, ColorF intensity, float ambience){
        setLight(shader, index, position, TYPE_POSITIONAL, intensity, constantAttenuation, linearAttenuation, quadraticAttenuation, ambience, coneAngle, coneBorder, coneDirection);
    }
    
    public static void setLight(ShaderProgram shader, int index, V3D lightVector, float type, ColorF intensity, float constantAttenuation, float linearAttenuation, float quadraticAttenuation, float ambience, float coneAngle, float coneBorder, V3D coneDirection){
        // Uses the current modelview matrix as the camera. Call this after the view transform for
        // the frame is in place, or the light ends up in the wrong eye-space position.
        setLight(shader, BogusCore.egl.modelviewMatrix(), index, lightVector, type, intensity, constantAttenuation, linearAttenuation, quadraticAttenuation, ambience, coneAngle, coneBorder, coneDirection);
    }
    
    /**
     * index selects which allLights entry gets its fields written. This code does not check index
     * against numLights or the MAX_LIGHTS define.
     */
    public static void setLight(ShaderProgram shader, MatrixStack camera, int index, V3D lightVector, float type, ColorF intensity, float constantAttenuation, float linearAttenuation, float quadraticAttenuation, float ambience, float coneAngle, float coneBorder, V3D coneDirection){
        if (BogusCore.egl.getCurrentProgram() != shader){
            BogusCore.egl.useProgram(shader);
        }
        // Java zero-fills new arrays, so cone's fourth component stays 0. The cone direction is
        // therefore transformed as a direction, without translation.
        float[] light = new float[4], cone = new float[4];
        lightVector.toFloat(light, 0);
        coneDirection.toFloat(cone, 0);
        light[3] = type;//must set light vector's 4th coordinate to 0 or 1 depending on type of light
        //transform light position and cone direction to camera coordinates
        camera.transform(light);
        camera.transform(cone);
        //set all the uniforms
        shader.enableUniform4fv("allLights[" + index + "].position", light, 0);
        shader.enableUniform3fv("allLights[" + index + "].intensities", intensity.getFloat(), 0);
        shader.enableUniform1f("allLights[" + index + "].constantAttenuation", constantAttenuation);
        shader.enableUniform1f("allLights[" + index + "].linearAttenuation", linearAttenuation);
        shader.enableUniform1f("allLights[" + index + "].quadraticAttenuation", quadraticAttenuation);
        shader.enableUniform1f("allLights[" + index + "].ambientCoefficient", ambience);
        shader.enableUniform1f("allLights[" + index + "].coneAngle", coneAngle);
        shader.enableUniform1f("allLights[" + index + "].coneBorder", coneBorder);
        shader.enableUniform3fv("allLights[" + index + "].coneDirection", cone, 0);
    }
}
