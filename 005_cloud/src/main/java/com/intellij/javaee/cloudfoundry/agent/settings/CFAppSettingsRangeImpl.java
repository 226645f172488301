/*
 * Holds the memory and instance choice lists as given, without copies.
 */
package com.intellij.javaee.cloudfoundry.agent.settings;

import java.util.List;

public class CFAppSettingsRangeImpl implements CFAppSettingsRange {
  private final List<Integer> myMemoryChoices;
  private final List<Integer> myInstanceChoices;

  public CFAppSettingsRangeImpl(List<Integer> memoryChoices, List<Integer> instanceChoices) {
    myMemoryChoices = memoryChoices;
    myInstanceChoices = instanceChoices;
  }

  /**
   * Takes the lists another range's getters return, so both ranges then share the same list
   * objects.
   */
  public CFAppSettingsRangeImpl(CFAppSettingsRange range) {
    this(range.getMemoryChoices(), range.getInstanceChoices());
  }

  @Override
  public List<Integer> getMemoryChoices() {
    return myMemoryChoices;
  }

  @Override
  public List<Integer> getInstanceChoices() {
    return myInstanceChoices;
  }
}
