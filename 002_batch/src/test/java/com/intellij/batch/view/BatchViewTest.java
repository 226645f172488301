/*
 * Builds a temporary project on disk with a batch module orders, a second module plain and stray
 * XML files, then checks job model lookup, the batch-artifacts model, and the module, job and step
 * finder columns. Every test gets a fresh directory and project from setUp.
 */
package com.intellij.batch.view;

import com.intellij.batch.model.BatchJobXmlModel;
import com.intellij.batch.model.BatchXmlModel;
import com.intellij.batch.model.impl.BatchJobXmlModelFactory;
import com.intellij.batch.model.impl.BatchXmlModelFactory;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class BatchViewTest {
  @TempDir Path myDir;
  private Project myProject;
  private Module myOrders;
  private BatchModulesRecursivePanel myRoot;

  @BeforeEach
  void setUp() throws IOException {
    myProject = new Project(myDir);
    // This Batchlet source makes orders a batch module; plain gets none.
    write("orders/src/javax/batch/api/Batchlet.java", "package javax.batch.api; public interface Batchlet {}");
    // b nests a split, flow and step and adds a decision without an id, which exercises the
    // flattening order and the skipping of unnamed elements.
    write("orders/src/META-INF/batch-jobs/b.xml", "<job id='b'><split id='s'><flow id='f'><step id='inner'/></flow></split><decision/></job>");
    write("orders/src/META-INF/batch-jobs/a.xml", "<job id='a'><step/></job>");
    // A job with no id still produces a model: its id reads as null here and as empty text in the
    // jobs panel.
    write("orders/src/META-INF/batch-jobs/noid.xml", "<job><step id='x'/></job>");
    // persistence.xml is not under batch-jobs, and outside.xml belongs to no module, so neither
    // yields a job model below.
    write("orders/src/META-INF/persistence.xml", "<persistence/>");
    write("orders/src/META-INF/batch.xml", "<batch-artifacts><ref id='reader' class='shop.Reader'/></batch-artifacts>");
    write("plain/META-INF/batch-jobs/c.xml", "<job id='c'><step id='only'/></job>");
    write("outside.xml", "<job id='o'/>");
    myOrders = Module.fromDirectory(myProject, myDir.resolve("orders"));
    Module.fromDirectory(myProject, myDir.resolve("plain"));
    myRoot = new BatchModulesRecursivePanel(myProject);
  }

  private void write(String path, String text) throws IOException {
    Files.createDirectories(myDir.resolve(path).getParent());
    Files.writeString(myDir.resolve(path), text);
  }

  private XmlFile xml(String path) {
    return (XmlFile)PsiManager.getInstance(myProject).findFile(new VirtualFile(myDir.resolve(path)));
  }

  @Test
  void jobModelsOnePerJobFile() {
    BatchJobXmlModelFactory factory = new BatchJobXmlModelFactory(myProject);
    List<BatchJobXmlModel> models = factory.getAllModels(myOrders);
    // The ids are sorted as strings, and String.valueOf maps the id-less job to "null".
    assertEquals(List.of("a", "b", "null"), models.stream().map(m -> String.valueOf(m.getJob().getId().getStringValue())).sorted().toList());
    assertEquals("b", factory.getModelByConfigFile(xml("orders/src/META-INF/batch-jobs/b.xml")).getJob().getId().getStringValue());
    assertNull(factory.getModelByConfigFile(xml("orders/src/META-INF/persistence.xml")));
    assertNull(factory.getModelByConfigFile(xml("outside.xml")));
    assertNull(factory.getModelByConfigFile(null));
  }

  @Test
  void batchArtifactsModel() {
    List<BatchXmlModel> models = new BatchXmlModelFactory(myProject).getAllModels(myOrders);
    assertEquals(1, models.size());
    assertEquals("shop.Reader", models.get(0).getMergedModel().getRefs().get(0).getClazz().getStringValue());
  }

  @Test
  void jobsPanelListsSortedJobsAndOpensSteps() {
    BatchJobsRecursivePanel panel = new BatchJobsRecursivePanel(myRoot, myOrders, new DefaultActionGroup());
    panel.initPanel();
    List<String> texts = panel.getListItems().stream().map(panel::getItemText).toList();
    // The empty text of the id-less job sorts first.
    assertEquals(List.of("", "a", "b"), texts);

    panel.getList().setSelectedIndex(texts.indexOf("b"));
    // The navigatable data for the selected job is its XML tag, found in b.xml.
    XmlTag tag = (XmlTag)panel.getData(CommonDataKeys.NAVIGATABLE.getName());
    assertEquals("b.xml", tag.getContainingFile().getName());
    BatchStepsPanel steps = (BatchStepsPanel)panel.getSecondComponent();
    assertEquals(List.of("s", "f", "inner"), steps.getListItems().stream().map(steps::getItemText).toList());

    panel.getList().setSelectedIndex(texts.indexOf("a"));
    // Selecting job a, whose only step has no id, leaves no second component.
    assertNull(panel.getSecondComponent());
  }

  @Test
  void allModulesSkipsModulesWithoutBatch() {
    // A null module means every batch module; plain has no Batchlet, so only the three job files
    // of orders count.
    BatchJobsRecursivePanel panel = new BatchJobsRecursivePanel(myRoot, null, new DefaultActionGroup());
    assertEquals(3, panel.getListItems().size());
  }
}
