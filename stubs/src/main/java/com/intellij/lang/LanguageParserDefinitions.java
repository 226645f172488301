// Stand-in for the host IDE's parser definition registry: reads lang.parserDefinition and fileType entries of every META-INF/plugin.xml.
package com.intellij.lang;

import org.w3c.dom.*;

import java.io.InputStream;
import java.net.URL;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;

public class LanguageParserDefinitions {
  public static final LanguageParserDefinitions INSTANCE = new LanguageParserDefinitions();
  private final Map<String, ParserDefinition> myByLanguage = new HashMap<>();
  private final Map<String, String> myLanguageByExtension = new HashMap<>();

  private LanguageParserDefinitions() {
    try {
      for (URL url : Collections.list(getClass().getClassLoader().getResources("META-INF/plugin.xml"))) {
        try (InputStream stream = url.openStream()) {
          org.w3c.dom.Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
          NodeList definitions = document.getElementsByTagName("lang.parserDefinition");
          for (int i = 0; i < definitions.getLength(); i++) {
            Element definition = (Element)definitions.item(i);
            Object instance = Class.forName(definition.getAttribute("implementationClass")).getDeclaredConstructor().newInstance();
            myByLanguage.put(definition.getAttribute("language"), (ParserDefinition)instance);
          }
          NodeList fileTypes = document.getElementsByTagName("fileType");
          for (int i = 0; i < fileTypes.getLength(); i++) {
            Element fileType = (Element)fileTypes.item(i);
            for (String extension : fileType.getAttribute("extensions").split(";")) myLanguageByExtension.put(extension, fileType.getAttribute("language"));
          }
        }
      }
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public ParserDefinition forLanguage(Language language) {
    return myByLanguage.get(language.getID());
  }

  public ParserDefinition forExtension(String extension) {
    String language = myLanguageByExtension.get(extension);
    return language == null ? null : myByLanguage.get(language);
  }
}
