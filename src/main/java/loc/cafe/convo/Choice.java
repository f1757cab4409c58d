/*
 * Conversation node holding an option label. DialogWithChoices collects these from its next links,
 * and the picked Choice's getNext continues the conversation.
 */
package loc.cafe.convo;

import fenlanix.Sprite;

import loc.cafe.Cafe;

import owg.util.data.property.Property;
import owg.util.editor2d.InstanceList;
import owg.util.euclidian.V2D;

public class Choice extends Block {
  
  private final Property<String> choice = new Property<String>("choice");
  
  public Choice(InstanceList list, V2D pos) {
    super(list, pos);    
  }
  
  public String getChoice() { return choice.get(); }

  @Override
  public void resetAfterConversation() {
    
  }

  @Override
  public Sprite getSprite() { return Cafe.me.choice; }

  @Override
  public String getTextToRenderImpl() { return getChoice(); }

}
