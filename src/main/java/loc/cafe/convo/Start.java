/*
 * Entry node that runs a conversation at play time. start schedules the first message,
 * getNextDialog walks from the current node to the next HasMessage, and step feeds mouse input to
 * the shown Message until it returns a node. An End or a null node ends the run, and completed
 * makes the next walk restart here.
 */
package loc.cafe.convo;

import bogus.userInput.Input;

import fenlanix.Sound;
import fenlanix.Sprite;

import java.awt.Point;

import loc.cafe.Cafe;
import loc.cafe.convo.entity.Message;

import owg.util.editor2d.InstanceList;
import owg.util.editor2d.entity.Startable2D;
import owg.util.euclidian.V2D;

public class Start extends Block implements Startable2D {
  
  public Start(InstanceList list, V2D pos) {
    super(list, pos); 
  }

  @Override public void resetAfterConversation() {}
  
  /**
   * Cursor node for the walk; it starts at this node.
   */
  private Block at = this;
  private Message message = null;
  private boolean completed = false;
  /**
   * Tracks the previous frame's release, so the release flag passed to the message is true only on
   * the first released frame.
   */
  private boolean lastFrameReleased = false;
  
  public void getNextMessage() {
    
    final HasMessage h = getNextDialog();
      
    if (h!=null) message = h.getMessage(Cafe.me.getList());
    else if (!completed) end();
    
  }
  
  public void step() {   
    super.step();
    
    if (message != null) {
      boolean frameReleased = Input.checkButtonReleased(1);      
      final Block b = message.update(new Point(Input.mouseX, Input.mouseY), Input.checkFrameButton(1), 
                                                                          (frameReleased && !lastFrameReleased));
      
      if (b != null) {
        message.destroy();
        message = null;
        // An End returned by the message closes the run; any other node becomes the cursor, and
        // the walk continues from it.
        if (b instanceof End) { end(); }
        else {
          this.at = b;
          getNextMessage();
          Sound.playPitched("confirm");
        }
      }
      
      lastFrameReleased = frameReleased;
    }
    
    // Pans the camera up one unit per step until it reaches Cafe.TOP.
    if (Cafe.me.camera.pos.y()>Cafe.TOP) Cafe.me.camera.pos.y(Cafe.me.camera.pos.y()-1);
  }

  
  public void end() {
    completed = true;
    message = null;
    Sound.playPitched("dialogEnded");
    // Once the end sound plays, the attendee's alarm sets bogusLeaving after a delay of 15.
    Cafe.me.attendee.alarm(15, () -> Cafe.me.bogusLeaving = true);
  }

  private HasMessage getNextDialog() {
    
    // After a finished run, the walk restarts from this node.
    if (completed) {
      at = this;
      completed = false;
    }

    while (at != null && !(at instanceof HasMessage) && !(at instanceof End)) {
      final Block prev = at;
      at = at.getNext();
      // Each node is reset only after its getNext has run, so DialogWithChoices still has its pick
      // while choosing the successor.
      prev.resetAfterConversation();
    }
    if (at != null && !(at instanceof End)) {
      return (HasMessage) at;
    } else {
      end();
      return null;
    }
  }

  @Override public Sprite getSprite() { return Cafe.me.start; }
  @Override public String getTextToRenderImpl() { return null; }
  
  public void start() {
    // Runs only for a legitimate conversation with editing off or no editor, and with an attendee
    // present. The camera is moved to y 408 and then pans up during step.
    if (Cafe.me.legitimateConversation && (Cafe.me.conversationEditor == null || !Cafe.me.conversationEditor.isEditingEnabled()) && Cafe.me.attendee != null) {
      Cafe.me.attendee.alarm(45, () -> { getNextMessage(); Sound.playPitched("dialogStarted"); });
      Cafe.me.camera.pos.y(408.0);
    }
  }

}
