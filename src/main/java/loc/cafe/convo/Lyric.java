/*
 * Node that plays an audio clip and shows a song line for a fixed time. getMessage starts the
 * named clip at the set volume and returns an MLyric.
 */
package loc.cafe.convo;

import audio.Audio;
import audio.Clip;

import fenlanix.Sprite;

import loc.cafe.Cafe;
import loc.cafe.convo.entity.MLyric;
import loc.cafe.convo.entity.Message;

import owg.util.data.property.Property;
import owg.util.editor2d.InstanceList;
import owg.util.euclidian.V2D;

public class Lyric extends Block implements HasMessage{
  
  public Lyric(InstanceList list, V2D pos) {
    super(list, pos);    
  }
  
  private final Property<String> lyric = new Property<String>("song lyric");
  private final Property<String> audio = new Property<String>("audio");
  private final Property<Double> volume = new Property<Double>(1.0);
  private final Property<Double> durationInSeconds = new Property<Double>(1.0);
  
  /**
   * The clip starts on each call, so building the message twice plays it twice. A
   * durationInSeconds of 2.5 gives 75 frames.
   */
  @Override
  public Message getMessage(InstanceList list) { 
    Clip c = Audio.getClip(audio.get());
    c.setPosition(null, volume.get());
    c.play();
    // duration is converted to frames at 30 frames per second
    return new MLyric(list, this, lyric.get(), (int) (durationInSeconds.get()*30.0)); 
  }

  @Override
  public void resetAfterConversation() {
    
  }

  @Override
  public Sprite getSprite() { return Cafe.me.lyric; }

  @Override
  public String getTextToRenderImpl() { return lyric.get(); }

}
