/*
 * Builds the CDI beans panel and its show-graph action around one event. It calls update before
 * each state print so the presentation is current, performs the action once and saves the project.
 * With "--show" it opens a window whose button performs the action and saves again on every click.
 */
package example;

import com.intellij.cdi.view.CdiBeansDiagramRecursivePanel;
import com.intellij.cdi.view.actions.ShowGraphAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;

import javax.swing.JFrame;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import java.awt.BorderLayout;
import java.nio.file.Path;

// Clicks the CDI view's "show graph" toggle once, prints the state before and after and saves the settings.
public class CdiGraphToggle {
  public static void main(String[] args) throws Exception {
    Project project = new Project(Path.of(args[0]));
    CdiBeansDiagramRecursivePanel panel = new CdiBeansDiagramRecursivePanel(project);
    ShowGraphAction action = new ShowGraphAction(panel);
    AnActionEvent event = new AnActionEvent(project, new Presentation());
    // update fills the presentation's text and icon that print reads.
    action.update(event);
    print("before", action, event, panel);
    action.actionPerformed(event);
    // A second update makes the printed presentation match the state after the toggle.
    action.update(event);
    print("after", action, event, panel);
    // Saving persists the toggled setting before the optional window opens.
    project.save();
    if (args.length > 1 && args[1].equals("--show")) {
      // Swing components are built on the event dispatch thread.
      SwingUtilities.invokeLater(() -> {
        // The button starts with the action's current selected state; each click toggles it
        // through the same event and saves the project.
        JToggleButton button = new JToggleButton(event.getPresentation().getText(), event.getPresentation().getIcon(), action.isSelected(event));
        button.addActionListener(e -> {
          action.actionPerformed(event);
          project.save();
        });
        JFrame frame = new JFrame("CDI beans");
        frame.add(button, BorderLayout.NORTH);
        frame.add(panel, BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(400, 200);
        frame.setVisible(true);
      });
    }
  }

  private static void print(String when, ShowGraphAction action, AnActionEvent event, CdiBeansDiagramRecursivePanel panel) {
    System.out.println(when + ": action '" + event.getPresentation().getText() + "' selected=" + action.isSelected(event) + ", panel shows " + panel.getMode());
  }
}
