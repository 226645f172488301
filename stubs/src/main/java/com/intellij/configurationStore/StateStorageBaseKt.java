// Stand-in for the host IDE's batch update of settings: runs the update as one step.
package com.intellij.configurationStore;

import com.intellij.util.messages.MessageBus;
import kotlin.jvm.functions.Function0;

public class StateStorageBaseKt {
  public static <T> T runBatchUpdate(MessageBus messageBus, Function0<T> runnable) {
    return runnable.invoke();
  }
}
