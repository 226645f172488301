// Stand-in for the host IDE's hint naming the declaration a processor looks for.
package com.intellij.psi.scope;

import com.intellij.openapi.util.Key;
import com.intellij.psi.ResolveState;

public interface NameHint {
  Key<NameHint> KEY = Key.create("NameHint");

  String getName(ResolveState state);
}
