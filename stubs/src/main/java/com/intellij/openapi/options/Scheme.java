// Stand-in for the host IDE's named settings scheme (a keymap, a colour scheme).
package com.intellij.openapi.options;

public interface Scheme {
}
