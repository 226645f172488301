// Stand-in for the host IDE's POM: something that can be navigated to.
package com.intellij.pom;

public interface PomTarget {
}
