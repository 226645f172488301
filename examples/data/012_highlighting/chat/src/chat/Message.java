/*
 * Holds one chat message as a single public, mutable text field.
 */
package chat;

public class Message {
  public String text;
}
