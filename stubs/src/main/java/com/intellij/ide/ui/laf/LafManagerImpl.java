// Stand-in for the host IDE's look-and-feel component: its state is kept in laf.xml.
package com.intellij.ide.ui.laf;

import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;

@State(name = "LafManager", storages = @Storage("laf.xml"))
public class LafManagerImpl {
}
