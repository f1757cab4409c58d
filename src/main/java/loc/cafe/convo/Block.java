/*
 * Base type for the nodes of an editable conversation graph. Each node has a position, an optional
 * name, linked previous and next nodes, and draws a sprite with a label. A conversation walks the
 * graph through getNext, which picks one linked successor at random or makes a fresh End when
 * there is none. Subclasses supply the sprite, the label text and a reset that runs after the walk
 * has passed them.
 */
package loc.cafe.convo;

import bogus.core.BogusCore;

import fenlanix.Sprite;

import loc.cafe.Cafe;

import owg.util.Calc;
import owg.util.editor2d.EntityBase;
import owg.util.editor2d.InstanceList;
import owg.util.editor2d.entity.Placeable2D;
import owg.util.editor2d.entity.Startable2D;
import owg.util.editor2d.linking.Input;
import owg.util.editor2d.linking.Intangible;
import owg.util.editor2d.linking.LinkConstraints;
import owg.util.editor2d.linking.LinkSet;
import owg.util.editor2d.linking.Output;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;

public abstract class Block extends EntityBase implements Placeable2D, Startable2D {
  
  V2D pos;
  
  public Block(InstanceList list, V2D pos) {
    super(list);
    this.pos = pos;
  }
  
  /**
   * prev takes incoming links and next gives outgoing links. The noOwnerReferences constraint is
   * applied to both sets.
   */
  @Input @Intangible public final LinkSet<Block, Block> prev = new LinkSet<Block, Block>(this, Block.class, LinkConstraints.noOwnerReferences);
  @Output public final LinkSet<Block, Block> next = new LinkSet<Block, Block>(this, Block.class, LinkConstraints.noOwnerReferences);
  
  public Block getNext() {
    // The successor is chosen at random through Calc.random among all next links. A node with no
    // links yields a new End at a copy of this position, so getNext does not return null here.
    if (next.size()>0) return this.next.get((int) Calc.random(next.size())).getOwner();
    else return new End(list, pos.clone());
  }
  
  public abstract void resetAfterConversation();
  
  public void beginStep() {}
  public void step() {}
  public void endStep() {}
  
  public abstract Sprite getSprite();
  public abstract String getTextToRenderImpl();
  public String getTextToRender() { 
    // The label is produced only while the node's position is on screen; otherwise this returns
    // null and render draws no text.
    if (Cafe.me.camera.isOnScreen(pos)) return getTextToRenderImpl();
    else return null;
  }
  
  public void render() {
    if (getSprite() != null) getSprite().render(0, getX(), getY());
    // The text is centred 20 units below the node's position.
    if (getTextToRender() != null) Cafe.me.editorFont.render(BogusCore.egl, getTextToRenderImpl(), (float) getX(), (float) getY()+20, Compass.CENTER);
  }
  
  public void setLocation(double x, double y, boolean tentative) { pos.set(x, y); }
  public double getX() { return pos.x(); }
  public double getY() { return pos.y(); }
  
  public String getDefaultName() { return this.getClass().getSimpleName(); }
  
  private String name;
  public String getName() { return name; }
  public void setName(String newName) { name = newName; }
  
  /**
   * At play time the start hook hides the node, so the graph is not drawn during a conversation.
   */
  public void start() {
    setVisible(false);
  }
}
