/*
 * Node that shows a picture with a caption. getMessage builds an MPhotograph from the image and
 * description properties for Start to display, and the editor labels the node with the image name.
 */
package loc.cafe.convo;

import fenlanix.Sprite;

import loc.cafe.Cafe;
import loc.cafe.convo.entity.MPhotograph;
import loc.cafe.convo.entity.Message;

import owg.util.data.property.Property;
import owg.util.editor2d.InstanceList;
import owg.util.euclidian.V2D;

public class Photograph extends Block implements HasMessage{
  
  private final Property<String> image = new Property<String>("image");
  private final Property<String> description = new Property<String>("description");
  
  public Photograph(InstanceList list, V2D pos) {
    super(list, pos);    
  }

  @Override
  public void resetAfterConversation() {
    
  }

  @Override
  public Sprite getSprite() { return Cafe.me.photograph; }

  @Override
  public String getTextToRenderImpl() { return image.get(); }

  @Override
  public Message getMessage(InstanceList list) { return new MPhotograph(list, this, image.get(), description.get()); }

}
