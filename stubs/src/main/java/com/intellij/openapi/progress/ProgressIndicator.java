// Stand-in for the host IDE's progress indicator of a running task.
package com.intellij.openapi.progress;

public class ProgressIndicator {
}
