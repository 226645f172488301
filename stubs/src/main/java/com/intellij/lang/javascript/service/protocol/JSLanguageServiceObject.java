// Stand-in for the host IDE's JavaScript language service protocol: a command, sent as one JSON line.
package com.intellij.lang.javascript.service.protocol;

import org.jetbrains.annotations.Nullable;

public interface JSLanguageServiceObject {
  @Nullable
  default JSLanguageServiceObject toSerialize() {
    return this;
  }
}
