// Stand-in for the host IDE's XML PSI: an XML file parsed by the JDK's DOM parser.
package com.intellij.psi.xml;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiModificationTracker;
import org.w3c.dom.Document;

import org.xml.sax.helpers.DefaultHandler;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class XmlFile implements PsiFile, XmlElement {
  private final Project myProject;
  private final VirtualFile myFile;
  private Document myDocument;
  private XmlTag myRootTag;
  private boolean myParsed;

  public XmlFile(Project project, VirtualFile file) {
    myProject = project;
    myFile = file;
  }

  public synchronized XmlTag getRootTag() {
    // Parsed from disk only once, so later changes on disk go unseen, unlike the IDE, whose PSI
    // follows the document.
    if (!myParsed) {
      myParsed = true;
      try {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setErrorHandler(new DefaultHandler());
        myDocument = builder.parse(myFile.toNioPath().toFile());
        myRootTag = new XmlTag(myDocument.getDocumentElement(), this);
      }
      catch (Exception e) {
        myDocument = null;
      }
    }
    return myRootTag;
  }

  public void save() {
    try {
      TransformerFactory.newInstance().newTransformer().transform(new DOMSource(myDocument), new StreamResult(myFile.toNioPath().toFile()));
      PsiModificationTracker.getInstance(myProject).incCounter();
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public String getText() {
    XmlTag root = getRootTag();
    // Only the trimmed text inside the tags; the IDE returns the whole file text.
    return root == null ? "" : root.getText();
  }

  @Override
  public String toString() {
    return "XmlFile:" + getName();
  }
}
