// Stand-in for the host IDE's XML namespace index: a module's XSD files with their target namespaces.
package com.intellij.xml.index;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

public class XmlNamespaceIndex {
  /**
   * The chooser is ignored, and only .xsd files under the module root on disk are read, while the
   * IDE queries its namespace index.
   */
  public static List<IndexedRelevantResource<String, XsdNamespaceBuilder>> getAllResources(Module module, Project project, Object chooser) {
    try (Stream<Path> files = Files.walk(module.getRoot())) {
      return files.filter(path -> path.toString().endsWith(".xsd")).sorted().map(VirtualFile::new).map(file -> {
        XmlTag root = new XmlFile(project, file).getRootTag();
        return new IndexedRelevantResource<String, XsdNamespaceBuilder>(file, new XsdNamespaceBuilder(root == null ? null : root.getAttributeValue("targetNamespace")));
      }).toList();
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
