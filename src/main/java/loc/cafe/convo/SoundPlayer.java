package loc.cafe.convo;

import fenlanix.Sound;
import fenlanix.Sprite;

import loc.cafe.Cafe;

import owg.util.data.property.Property;
import owg.util.editor2d.InstanceList;
import owg.util.euclidian.V2D;

/**
 * Pass-through node that plays a named sound as a walk moves past it.
 */
public class SoundPlayer extends Block {
  
  private final Property<String> sound = new Property<String>("sound");
  
  public SoundPlayer(InstanceList list, V2D pos) {
    super(list, pos);    
  }

  @Override
  public void resetAfterConversation() {
  }

  @Override
  public Sprite getSprite() { return Cafe.me.soundPlayer; }
  
  @Override
  public Block getNext() {
    // The sound plays on every getNext call, including when DialogWithChoices scans ahead for
    // choices.
    Sound.playPitched(this.sound.get());
    return super.getNext();
  }

  @Override
  public String getTextToRenderImpl() { return sound.get(); }

  
}
