// Stand-in for the JBoss plug-in's framework group.
package com.intellij.jboss.core.frameworkGroup;

import com.intellij.framework.FrameworkGroup;

public class JbossFrameworkGroup extends FrameworkGroup<Object> {
  public static final JbossFrameworkGroup INSTANCE = new JbossFrameworkGroup();

  private JbossFrameworkGroup() {
    super("jboss");
  }

  @Override
  public String getPresentableName() {
    return "JBoss";
  }
}
