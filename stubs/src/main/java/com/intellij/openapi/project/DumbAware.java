// Stand-in for the host IDE's mark of what may run while indexes are built.
package com.intellij.openapi.project;

public interface DumbAware {
}
