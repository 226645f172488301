/*
 * Registers each direct subfolder as a module. For each module it prints whether the batch API was
 * found, the job models with their first config file, and the refs in merged batch.xml models. It
 * then builds a jobs panel chained to a modules panel, initialises it and prints its rows
 * recursively. With any second argument it also shows that panel in a window.
 */
package example;

import com.intellij.batch.model.BatchJobXmlModel;
import com.intellij.batch.model.BatchXmlDomModelManager;
import com.intellij.batch.model.BatchXmlModel;
import com.intellij.batch.model.batch.Ref;
import com.intellij.batch.model.impl.BatchXmlModelFactory;
import com.intellij.batch.utils.BatchCommonUtils;
import com.intellij.batch.view.BatchJobsRecursivePanel;
import com.intellij.batch.view.BatchModulesRecursivePanel;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.ui.FinderRecursivePanel;

import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;

// Plays the host's Batch view: the subfolders of <dir> are modules; prints their models and the jobs panel.
public class Batch {
  public static void main(String[] args) throws Exception {
    Project project = new Project(Path.of(args[0]));
    // Sorting registers modules in folder-name order, which fixes the order of the printed output.
    for (Path child : Files.list(Path.of(args[0])).filter(Files::isDirectory).sorted().toList()) Module.fromDirectory(project, child);
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      System.out.println("module " + module.getName() + (BatchCommonUtils.isBatchInstalled(module) ? " (batch API found)" : " (no batch API)"));
      for (BatchJobXmlModel model : BatchXmlDomModelManager.getInstance(project).getAllBatchJobModels(module)) {
        // Only the first config file of each job model is named.
        System.out.println("  job " + model.getJob().getId().getStringValue() + " in " + model.getConfigFiles().iterator().next().getName());
      }
      for (BatchXmlModel model : new BatchXmlModelFactory(project).getAllModels(module)) {
        for (Ref ref : model.getMergedModel().getRefs()) System.out.println("  batch.xml ref " + ref.getId().getStringValue() + " = " + ref.getClazz().getStringValue());
      }
    }
    // The jobs panel is given a modules panel as its parent; initPanel runs before print reads the
    // panel's list.
    BatchJobsRecursivePanel allJobs = new BatchJobsRecursivePanel(new BatchModulesRecursivePanel(project), null, new DefaultActionGroup());
    allJobs.initPanel();
    System.out.println("Jobs of every module with batch:");
    print(allJobs, "  ");
    if (args.length > 1) {
      JFrame frame = new JFrame("Batch");
      frame.add(allJobs);
      frame.pack();
      frame.setVisible(true);
    }
  }

  /**
   * Each row is selected before it is rendered, because the navigatable data and the nested second
   * component are both read from the current selection. A row prints as, for example, "  'job1'
   * [icon] -> element in job.xml", and the rows of the nested panel follow, indented two more
   * spaces.
   */
  private static <T> void print(FinderRecursivePanel<T> panel, String indent) {
    JList<T> list = panel.getList();
    for (int i = 0; i < list.getModel().getSize(); i++) {
      list.setSelectedIndex(i);
      // Renders the row with the list's own renderer, unselected and unfocused, so the text and
      // icon match what the list displays.
      JLabel row = (JLabel)list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false);
      Object navigatable = panel.getData(CommonDataKeys.NAVIGATABLE.getName());
      System.out.println(indent + "'" + row.getText() + "'" + (row.getIcon() != null ? " [icon]" : "") + (navigatable instanceof PsiElement ? " -> " + navigatable + " in " + ((PsiElement)navigatable).getContainingFile().getName() : ""));
      if (panel.getSecondComponent() instanceof FinderRecursivePanel) print((FinderRecursivePanel<?>)panel.getSecondComponent(), indent + "  ");
    }
  }
}
