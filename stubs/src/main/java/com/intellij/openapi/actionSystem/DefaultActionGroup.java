// Stand-in for the host IDE's action group.
package com.intellij.openapi.actionSystem;

public class DefaultActionGroup {
}
