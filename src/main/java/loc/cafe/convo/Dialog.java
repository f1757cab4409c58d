/*
 * Conversation node that shows one line of text. getMessage wraps the message property in an
 * MDialog with the "voice" clip for Start to display.
 */
package loc.cafe.convo;

import audio.Audio;

import fenlanix.Sprite;

import loc.cafe.Cafe;
import loc.cafe.convo.entity.MDialog;
import loc.cafe.convo.entity.Message;

import owg.util.data.property.Property;
import owg.util.editor2d.InstanceList;
import owg.util.euclidian.V2D;

public class Dialog extends Block implements HasMessage {
  
  public Dialog(InstanceList list, V2D pos) {
    super(list, pos);    
  }
  
  protected final Property<String> message = new Property<String>("no text");
  
  @Override
  public Message getMessage(InstanceList list) { return new MDialog(list, this, message.get(), Audio.getClip("voice")); }

  @Override
  public void resetAfterConversation() {
    
  }

  @Override
  public Sprite getSprite() { return Cafe.me.dialog; }

  @Override
  public String getTextToRenderImpl() { 
    // The full text shows in the editor only while this node is selected.
    if (Cafe.me.conversationEditor.isSelected(this)) return message.get();
    else return null;
  }
}
