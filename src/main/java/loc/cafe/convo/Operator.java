/*
 * Applies a set change to one world stat each time a conversation passes through, then continues
 * along a random outgoing link as Block does. The four properties choose the world, stat key,
 * operation and amount, and also form the editor label.
 */
package loc.cafe.convo;

import fenlanix.Sprite;

import loc.cafe.Cafe;

import owg.util.data.property.Property;
import owg.util.editor2d.InstanceList;
import owg.util.euclidian.V2D;

import world.World;

/**
 * Changes a world stat as the conversation passes through.
 */
public class Operator extends Block {
  
  private final Property<World> world = new Property<World>(World.CAFE);
  private final Property<String> key = new Property<String>("default");
  private final Property<Operand> operand = new Property<Operand>(null, Operand.class, Operand.SET);
  private final Property<Double> value = new Property<Double>(0.0);
  
  public Operator(InstanceList list, V2D pos) {
    super(list, pos);
  }
  
  @Override
  public Block getNext() {
    System.out.println(this);
    // The stat changes before the successor is chosen, so an If reached next tests the new value.
    operand.get().update(world.get(), key.get(), value.get());
    return super.getNext();
  }

  @Override
  public void resetAfterConversation() {
    
  }

  @Override
  public Sprite getSprite() { return Cafe.me.operator; }

  @Override
  public String getTextToRenderImpl() { return world.get() + "." + key.get() + " "
                                                                  + operand.get().shorthand + " " + value.get(); }
}
