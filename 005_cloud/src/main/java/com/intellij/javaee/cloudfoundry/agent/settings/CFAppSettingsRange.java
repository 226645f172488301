/*
 * Memory and instance-count choices offered for a deployment.
 */
package com.intellij.javaee.cloudfoundry.agent.settings;

import java.util.List;

public interface CFAppSettingsRange {
  List<Integer> getMemoryChoices();

  List<Integer> getInstanceChoices();
}
