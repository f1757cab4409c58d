package title.fenlanix;

import audio.Audio;

import bogus.core.BogusCore;
import bogus.minigame.PauseManager;
import bogus.settings.Settings;

import fenlanix.HMinigame;
import fenlanix.Sound;
import fenlanix.Sprite;

import java.util.ArrayList;
import java.util.HashSet;

import owg.util.Calc;
import owg.util.data.Pair;
import owg.util.editor2d.Camera2D;
import owg.util.editor2d.InstanceList;
import owg.util.euclidian.V2D;
import owg.util.opengl.Tex;
import owg.util.opengl.TextureLib;

import world.Global;

public class Fenlanix extends HMinigame
{
  /**
   * Each size class loads `distribution` distinct images and multiplies every sprite's scale by
   * `scale`. In total 1+6+8+10 = 25 images are needed.
   */
  static enum Junk
  {
    HUGE(1, 10.f), LARGE(6, 1.f), MEDIUM(8, 0.5f), SMALL(10, 0.25f);
    
    public final int distribution;
    public final float scale;
    
    Junk(int n, float xyscale)
    {
      distribution = n;
      scale = xyscale;
    }
    
    static final Junk[] values = values();
    
    private ArrayList<Tex> textures;
    /**
     * Each sprite is paired with 256/max(width, height), so its longer side draws at 256 before
     * `scale`. For example, a 512x128 image gets 0.5.
     */
    public void setTextures(ArrayList<Tex> tex)
    {
      // here is where the sprites are transformed to match the approx largest dimension of the measured actual image size
      textures = tex;
      sprites = new ArrayList<Pair<Sprite,Float> >();
      for(Tex t : tex)
        sprites.add(new Pair<Sprite, Float>(new Sprite(t), 256.f / (float)Math.max(t.width, t.height)));
      
    }
    private ArrayList<Pair<Sprite,Float> > sprites = null;
    public Pair<Sprite,Float> getSprite(int i)
    {
      // The index wraps by `distribution`, so any non-negative i picks a loaded sprite.
      // setTextures must have run first.
      return sprites.get(i%distribution);
    }
    
    /**
     * Only valid after setTextures. Both lists are null afterwards.
     */
    private void destroyTextures()
    {
      sprites = null;
      for(Tex t : textures)
        t.destroy(BogusCore.egl);
      textures = null;
    }
    
    public static void destroy() {
      for(Junk j : values) j.destroyTextures();
    }
  }

  
  public Fenlanix() {
    // Load up the textures
    HashSet<Integer> used = new HashSet<Integer>();
    // Images are drawn without repeats across all classes. The probe loop below never ends if
    // /junk holds fewer than 25 files.
    for(Junk j : Junk.values) {
      ArrayList<Tex> textures = new ArrayList<Tex>();
      while(textures.size() < j.distribution){
        int which;
        // pick a random unused image, walking forward past used ones
        for(which = (int)Calc.random(JUNK_IMAGES);
            used.contains(which);
            which++, which%=JUNK_IMAGES) ;
        used.add(which);
        
        // File names assume /junk holds junk0.png to junkN-1.png, with N being the file count.
        textures.add(
            TextureLib.loadTexture(Global.contentRelative(
              "/junk/junk"+which+".png"),1,1,true,false,Settings.settings.forcePOTS,true,true,"junk"+which));
      }
      j.setTextures(textures);
    }
    
    animation = 0.f;
  }
  
  @Override
  public void completed()
  {
  }
  
  public void spawnJunkos(InstanceList list) {
    for(Junk j : Junk.values) {
      // getSprite wraps, so each image is spawned exactly twice. For example, SMALL spawns 20
      // junkos from 10 images.
      int spawnAmount = j.distribution*2;
      // HUGE 200, LARGE 20, MEDIUM 10, SMALL 5.
      int depth = (int)(j.scale*20.f);
      for(int i = 0; i < spawnAmount; i++) {
        Junko k = new Junko(this, list, j.getSprite(i), j.scale);
        k.setDepth(depth);
      }
    }
  }
  
  /**
   * Read once at class load. Assumes music0.ogg to musicN-1.ogg.
   */
  public static final int MUSICS = Global.contentRelative("/music").listFiles().length;
  public static final int HUBOLS = 8;
  private static final int JUNK_IMAGES = Global.contentRelative("/junk").listFiles().length;
  
  public float animation;
  
  @Override
  public PauseManager getPauseManager() { return null; }

  Camera2D camera;
  @Override
  public void step()
  {
    super.step();
    if(animation >= Float.MAX_VALUE)
      animation = 0.f;
    else
      animation += 0.5f;
  }
  
  @Override
  public void initImpl()
  {
    me = this;
    camera = new Camera2D(list, V2D.ZERO.clone(), new V2D(width,height), BogusCore.panel, true, -100.f, 100.f);
    // This minigame runs without a pause manager, matching getPauseManager returning null.
    pause.destroy();
    pause = null;
    // We need a MUSIC TRACK
    String music = Audio.load(Global.contentRelative("/music"),"music"+(int)Calc.random(MUSICS)+".ogg", 0);
    Global.addContentAudio(music);
    
    // The set in FenlanixText's subList is only drawn inside the stencil mask. The second set goes to
    // the main list unmasked.
    FenlanixText text = new FenlanixText(me.getList());
    // JUNK
    spawnJunkos(text.subList);
    
    spawnJunkos(me.getList());
    
    // Play the TRACK!
    Sound.play(music);
  }
  @Override
  public void dispose(boolean isGLThread)
  {
    // The textures live in the static enum, so they must be freed here. The next Fenlanix loads a
    // fresh set.
    Junk.destroy();
    me = null;
    super.dispose(isGLThread);
  }

  @Override
  public int getFps()
  {
    return 60;
  }
  
  @Override
  public int getSps()
  {
    return 60;
  }
}
