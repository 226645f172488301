// Stand-in for the host IDE's language: an id that element types and parser definitions share.
package com.intellij.lang;

public class Language {
  private final String myID;

  protected Language(String id) {
    myID = id;
  }

  public String getID() {
    return myID;
  }
}
