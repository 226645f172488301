// Stand-in for the host IDE's message bus, the channel of application events.
package com.intellij.util.messages;

public class MessageBus {
}
