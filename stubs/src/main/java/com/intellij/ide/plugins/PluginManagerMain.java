// Stand-in for the host IDE's plugin manager UI: its logger.
package com.intellij.ide.plugins;

import com.intellij.openapi.diagnostic.Logger;

public class PluginManagerMain {
  public static final Logger LOG = Logger.getInstance("#com.intellij.ide.plugins.PluginManagerMain");
}
