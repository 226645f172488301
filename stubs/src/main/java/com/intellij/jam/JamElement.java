// Stand-in for the host IDE's JAM: an element of the annotation model.
package com.intellij.jam;

public interface JamElement {
}
