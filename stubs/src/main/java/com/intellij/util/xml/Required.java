// Stand-in for the host IDE's DOM: marks a value that must be given.
package com.intellij.util.xml;

public @interface Required {
}
