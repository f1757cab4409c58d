/*
 * Annotation node that draws its message after a "//" prefix. It adds no behaviour, so a walk
 * passes through it with Block.getNext.
 */
package loc.cafe.convo;

import fenlanix.Sprite;

import loc.cafe.Cafe;

import owg.util.data.property.Property;
import owg.util.editor2d.InstanceList;
import owg.util.euclidian.V2D;

public class Comment extends Block {
  
  private final Property<String> message = new Property<String>("no comment");
  
  public Comment(InstanceList list, V2D pos) {
    super(list, pos);    
  }

  @Override
  public void resetAfterConversation() {
    
  }

  @Override
  public Sprite getSprite() { return Cafe.me.comment; }

  @Override
  public String getTextToRenderImpl() { return "//" + message.get(); }

}
