// Stand-in for the host IDE's table of shared token texts.
package com.intellij.util;

public interface CharTable {
  CharSequence intern(CharSequence text);
}
