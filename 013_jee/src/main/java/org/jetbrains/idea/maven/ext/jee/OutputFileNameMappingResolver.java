/*
 * Expands @{name}@ placeholders in an output file name mapping, using the coordinates of a Maven
 * artifact. A placeholder whose name is unknown, or whose value is null, is dropped from the
 * output.
 */
package org.jetbrains.idea.maven.ext.jee;

import com.intellij.openapi.util.text.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.idea.maven.model.MavenArtifact;

public class OutputFileNameMappingResolver {
  /**
   * The reluctant .+? makes "@{a}@@{b}@" match two placeholders rather than one match spanning
   * both.
   */
  private static final Pattern PROPERTY_PATTERN = Pattern.compile("@\\{(.+?)\\}@");

  @NotNull
  public static String resolve(String text, MavenArtifact artifact) {
    final StringBuilder result = new StringBuilder();
    final Matcher matcher = PROPERTY_PATTERN.matcher(text);
    Map<String,String> properties = new HashMap<String, String>();
    properties.put("groupId", artifact.getGroupId());
    properties.put("artifactId", artifact.getArtifactId());
    properties.put("version", artifact.getVersion());
    properties.put("baseVersion", artifact.getBaseVersion());
    properties.put("extension", artifact.getExtension());
    final String classifier = artifact.getClassifier();
    properties.put("classifier", classifier);
    // A null or blank classifier gives ""; "sources" gives "-sources". Both the "dashClassifier?"
    // and "dashClassifier" keys map to this same value.
    final String dashClassifier = StringUtil.isEmptyOrSpaces(classifier) ? "" : "-" + classifier;
    properties.put("dashClassifier?", dashClassifier);
    properties.put("dashClassifier", dashClassifier);
    int end = 0;
    // For artifactId foo, version 1.0 and extension jar,
    // "@{artifactId}@-@{version}@.@{extension}@" becomes "foo-1.0.jar". Text between matches is
    // copied unchanged.
    while (matcher.find()) {
      result.append(text, end, matcher.start());
      end = matcher.end();
      final String propertyName = matcher.group(1);
      final String value = properties.get(propertyName);
      if (value != null) {
        result.append(value);
      }
    }
    // Copies the text after the last match. With no placeholders at all, the whole text is
    // returned unchanged.
    result.append(text, end, text.length());
    return result.toString();
  }
}
