/*
 * Branch node that compares a world statistic with a constant. getNext follows the normal next
 * links when the test holds and the red elseNext links otherwise. When the chosen set is empty, it
 * falls back to a new End.
 */
package loc.cafe.convo;

import fenlanix.Sprite;

import loc.cafe.Cafe;

import owg.util.Calc;
import owg.util.data.property.Property;
import owg.util.editor2d.InstanceList;
import owg.util.editor2d.linking.Colored;
import owg.util.editor2d.linking.LinkConstraints;
import owg.util.editor2d.linking.LinkSet;
import owg.util.editor2d.linking.Output;
import owg.util.euclidian.V2D;

import world.World;

public class If extends Block {
  
  private final Property<World> world = new Property<World>(World.CAFE);
  private final Property<String> key = new Property<String>("default");
  private final Property<Comparison> comparison = new Property<Comparison>(null, Comparison.class, Comparison.EQUALS);
  private final Property<Double> value = new Property<Double>(0.0);
  @Output @Colored("FF0000") public final LinkSet<If, Block> elseNext = new LinkSet<If, Block>(this, Block.class, LinkConstraints.noOwnerReferences);
  
  public If(InstanceList list, V2D pos) {
    super(list, pos);    
  }
  
  @Override
  public Block getNext() {
    
    // A null world counts as a failed test. For example, with LESS_THAN, value 5.0 and a stored
    // stat of 3.0, 3 < 5 holds, so the normal links are used.
    boolean success = world.get() != null &&
                      comparison.get().test(world.get().stats.get(key.get()), value.get());
    
    if (success) return super.getNext();    
    else return elseNext.size()>0 ? elseNext.get((int) Calc.random(elseNext.size())).getOwner() : 
                                    new End(list, pos.clone());
  }

  @Override
  public void resetAfterConversation() {}

  @Override
  public Sprite getSprite() { return Cafe.me.test; }

  @Override
  public String getTextToRenderImpl() { 
    // The label spells out the condition, with the comparison's shorthand between the key and the
    // value.
    return "IF " + world.get() + "." + key.get() + " "
                                   + comparison.get().shorthand + " "
                                   + value.get(); 
  }
}
