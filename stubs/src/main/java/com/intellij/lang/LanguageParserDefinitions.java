// Stand-in for the host IDE's parser definition registry, read from the plugins' registrations.
package com.intellij.lang;

import com.intellij.openapi.extensions.ExtensionPointName;
import org.w3c.dom.Element;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class LanguageParserDefinitions {
  public static final LanguageParserDefinitions INSTANCE = new LanguageParserDefinitions();
  private final Map<String, ParserDefinition> myDefinitions = new ConcurrentHashMap<>();

  public ParserDefinition forLanguage(Language language) {
    return forLanguage(language.getID());
  }

  /**
   * Lookup by file extension exists only in this stub, matching the semicolon-separated extensions
   * of each fileType registration.
   */
  public ParserDefinition forExtension(String extension) {
    for (Element fileType : ExtensionPointName.registrations("com.intellij.fileType")) {
      if (Arrays.asList(fileType.getAttribute("extensions").split(";")).contains(extension)) return forLanguage(fileType.getAttribute("language"));
    }
    return null;
  }

  private ParserDefinition forLanguage(String language) {
    return myDefinitions.computeIfAbsent(language, id -> {
      for (Element definition : ExtensionPointName.registrations("com.intellij.lang.parserDefinition")) {
        if (!definition.getAttribute("language").equals(id)) continue;
        try {
          return (ParserDefinition)Class.forName(definition.getAttribute("implementationClass")).getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e) {
          throw new IllegalStateException(e);
        }
      }
      return null;
    });
  }
}
