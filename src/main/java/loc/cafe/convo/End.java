/*
 * Terminal node that Block and If create when no successor is linked. Start ends the conversation
 * on reaching it, and it draws only "END".
 */
package loc.cafe.convo;

import fenlanix.Sprite;

import owg.util.editor2d.InstanceList;
import owg.util.editor2d.entity.Ephemeral;
import owg.util.euclidian.V2D;

public class End extends Block implements Ephemeral {
  
  public End(InstanceList list, V2D pos) {
    super(list, pos);    
  }

  @Override
  public void resetAfterConversation() {
    
  }

  @Override
  public Sprite getSprite() { return null; }

  @Override
  public String getTextToRenderImpl() { return "END"; }

}
