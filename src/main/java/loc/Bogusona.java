/*
 * Loads the bogusona picture and signature as textures, each from the save directory when that
 * file exists and otherwise from the default directory, and draws them alone or composed onto the
 * license sprite. Both load when an instance is created and stay registered in TextureLib under
 * their short names until destroy removes them. After destroy, the private render guard logs an
 * error instead of drawing.
 */
package loc;

import bogus.core.BogusCore;
import bogus.settings.Settings;

import fenlanix.Sprite;

import java.io.File;

import owg.util.euclidian.Compass;
import owg.util.opengl.BlendMode;
import owg.util.opengl.ColorF;
import owg.util.opengl.Tex;
import owg.util.opengl.TextureLib;

import world.Global;
import world.World;

public class Bogusona {
    public static final File DEFAULT_DIRECTORY = Global.fileRelative("res/default");
    
    private static final Sprite LICENSE = new Sprite("driverlicense", Compass.NORTHWEST);
    private static final Sprite JAILED = new Sprite("jailedBogusona");
    
    public static final String BOGUSONA_SHORT_NAME = "bogusona", SIGNATURE_SHORT_NAME = "signature";
    
    public static final File BOGUSONA = new File(Global.SAVE_DIRECTORY, BOGUSONA_SHORT_NAME+".png"),
            BOGUSONA_DEFAULT = new File(DEFAULT_DIRECTORY, BOGUSONA_SHORT_NAME+"Default.png"),
            SIGNATURE = new File(Global.SAVE_DIRECTORY, SIGNATURE_SHORT_NAME+".png"),
            SIGNATURE_DEFAULT = new File(DEFAULT_DIRECTORY, SIGNATURE_SHORT_NAME+"Default.png");
    
    /**
     * Set by destroy and checked by render, so no draw goes through after the textures are gone.
     */
    private boolean isDestroyed = false;
    
    private Sprite bogusona = loadTexture(BOGUSONA_SHORT_NAME, BOGUSONA, BOGUSONA_DEFAULT);
    private Sprite signature = loadTexture(SIGNATURE_SHORT_NAME, SIGNATURE, SIGNATURE_DEFAULT);
    
    /**
     * The bogusona is drawn between two license draws inside a pushed modelview matrix, so its
     * translate and 0.4 scale do not carry over to the later draws.
     */
    public void renderLicense() {
        BogusCore.egl.setColor(ColorF.WHITE);
        LICENSE.render(0, 0, 0, 1, 1, 0);
        BogusCore.egl.modelviewMatrix().push();
        BogusCore.egl.modelviewMatrix().translatef(72,154,0);
        BogusCore.egl.modelviewMatrix().scalef(0.4f,0.4f,1);
        renderBogusona();
        BogusCore.egl.modelviewMatrix().pop();
        LICENSE.render(1, 0, 0, 1, 1, 0);
        // The signature is multiplied into what lies beneath it, and NORMAL_PRE is restored
        // afterwards for later drawing.
        BogusCore.egl.setBlendMode(BlendMode.MULTIPLY);
        signature.render(0, 280, 190, 0.6f, 0.6f, 0);
        BogusCore.egl.setBlendMode(BlendMode.NORMAL_PRE);
    }
    
    private Sprite loadTexture(String shortName, File file, File defaultFile) {
        // If a texture of this name is already registered, destroyTexture removes both named
        // textures before the new one loads.
        if (TextureLib.texExists(shortName)) {
            destroyTexture();
        }
        File f = file.exists() ? file : defaultFile;
        Tex t = TextureLib.loadTexture(f, 1, 1, true, true, Settings.settings.forcePOTS, true, true, shortName);
        return new Sprite(t);
    }
    
    private void destroyTexture() {
        if (TextureLib.texExists(BOGUSONA_SHORT_NAME))
            TextureLib.tex(BOGUSONA_SHORT_NAME).destroy(BogusCore.egl);
        if (TextureLib.texExists(SIGNATURE_SHORT_NAME))
            TextureLib.tex(SIGNATURE_SHORT_NAME).destroy(BogusCore.egl);
    }
    
    public void destroy() {
        destroyTexture();
        isDestroyed = true;
    }
    
    private boolean render(Sprite s, ColorF color) {
        if (!isDestroyed) {
            BogusCore.egl.setColor(color);
            s.render(0,0,0);
            return true;
        }
        System.err.println("Attempting to render destroyed Bogusona!");
        return false;
    }
    
    public void renderBogusona(ColorF color) {
        // The jail overlay is drawn only when the base picture was drawn and the sentence stat is
        // above zero, scaled by 25/32 and tinted with the same color.
        if (render(bogusona, color)) {
            if (World.JAIL.stats.get("sentence") > 0)
                JAILED.render(0,0,0,25f/32f,25f/32f,0,color);
        }
    }
    
    public void renderBogusona() {
        renderBogusona(ColorF.WHITE);
    }
    
    public void renderSignature() {
        render(signature, ColorF.WHITE);
    }
}
