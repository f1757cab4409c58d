/*
 * Implemented by nodes at which Start pauses to show a Message.
 */
package loc.cafe.convo;

import loc.cafe.convo.entity.Message;

import owg.util.editor2d.InstanceList;

public interface HasMessage {
  public Message getMessage(InstanceList list);
}
