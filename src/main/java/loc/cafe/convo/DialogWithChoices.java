/*
 * Dialog node that branches on the player's pick. getMessage follows each next link forward to a
 * Choice, keeps those nodes, and passes their labels to MDialogWithChoices. setChoiceSelection
 * then stores the picked index, and getNext continues from that Choice's successor.
 * resetAfterConversation clears both, so each run rebuilds the list.
 */
package loc.cafe.convo;

import audio.Audio;

import fenlanix.Sprite;

import java.util.ArrayList;

import loc.cafe.Cafe;
import loc.cafe.convo.entity.MDialogWithChoices;
import loc.cafe.convo.entity.Message;

import owg.util.editor2d.InstanceList;
import owg.util.editor2d.linking.Link;
import owg.util.euclidian.V2D;

public class DialogWithChoices extends Dialog {
  
  public DialogWithChoices(InstanceList list, V2D pos) {
    super(list, pos);
  }
  
  /**
   * -1 means no pick yet, and getNext rejects it.
   */
  private int choiceIndex = -1;
  private ArrayList<Choice> choices;
  
  /** Only valid after getMessage() has been called */
  public ArrayList<Choice> getChoices() {
    if (choices == null) throw new ChoiceArrayNotBuiltException();
    else return choices;
  }
  
  @Override
  public Message getMessage(InstanceList list) {
    
    // A node without outgoing links cannot offer choices.
    if (next.size() == 0) throw new ChoiceNotFoundException();
    
    this.choices = new ArrayList<Choice>();
    
    for (Link<? extends Block, ? super Block> l : next) {
      Block b = l.getOwner();
      // Steps past nodes such as If or SoundPlayer, running their getNext side effects. Meeting
      // another message node before a Choice fails the build.
      while (!(b instanceof Choice) && !(b instanceof End)) {
        if (b instanceof HasMessage) throw new ChoiceNotFoundException();
        b = b.getNext();
        if (b == null) throw new ChoiceNotFoundException();
      }
      // A path that ends in End adds nothing, so choices can be shorter than next.
      if (b instanceof Choice) choices.add((Choice) b);
    }
    
    // The labels keep the order of choices, so a picked index i maps to choices.get(i).
    String[] choiceStrings = new String[choices.size()];
    for (int i=0; i<choiceStrings.length; i++)
      choiceStrings[i] = choices.get(i).getChoice();
    
    return new MDialogWithChoices(list, this, message.get(), Audio.getClip("voice"),
                                      choiceStrings);
  }
  
  public void setChoiceSelection(int index) {
    this.choiceIndex = index;
  }
  
  @Override
  public Sprite getSprite() { return Cafe.me.dialogWithChoices; }
  
  @Override
  public String getTextToRenderImpl() { 
    if (Cafe.me.conversationEditor.isSelected(this)) return message.get();
    else {
      String m = message.get();
      // When not selected, only the last 16 characters are shown: a 20-character message drops its
      // first 4, and a 10-character one shows whole.
      return m.substring(m.length() > 16 ? m.length()-16 : 0);
    }
  }
  
  @Override
  public Block getNext() {
    // The index must fall within the choices built by getMessage.
    if (choiceIndex < 0 || choiceIndex >= choices.size()) throw new ChoiceOutOfBoundsException();
    else return choices.get(choiceIndex).getNext();
  }
  
  @Override
  public void resetAfterConversation() {
    choiceIndex = -1;
    choices = null;
  }
  
  class ChoiceOutOfBoundsException extends RuntimeException { private static final long serialVersionUID = 1846394869203118844L; }
  class ChoiceNotFoundException extends RuntimeException { private static final long serialVersionUID = 2105832016978639254L; }
  class ChoiceArrayNotBuiltException extends RuntimeException { private static final long serialVersionUID = -216942916978639254L; }
}
