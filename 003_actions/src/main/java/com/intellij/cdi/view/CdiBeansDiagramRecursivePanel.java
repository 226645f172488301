/*
 * Panel with a single label that shows which CDI view is chosen. The label is re-read from the
 * project's stored settings each time updatePanel runs, and the constructor calls it once, so the
 * panel starts in the saved mode.
 */
package com.intellij.cdi.view;

import com.intellij.cdi.CdiProjectComponent;
import com.intellij.cdi.toolWindow.tree.nodes.CdiViewSettings;
import com.intellij.openapi.project.Project;

import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;

public class CdiBeansDiagramRecursivePanel extends JPanel {
    private final Project myProject;
    private final JLabel myContent = new JLabel();

    public CdiBeansDiagramRecursivePanel(Project project) {
        super(new BorderLayout());
        myProject = project;
        add(myContent, BorderLayout.CENTER);
        updatePanel();
    }

    public Project getProject() {
        return myProject;
    }

    public boolean isShowGraph() {
        CdiViewSettings viewSettings = CdiProjectComponent.getInstance(myProject).getState();
        // Settings are null after loadState(null), and that counts as not showing the graph.
        return viewSettings != null && viewSettings.showGraph;
    }

    public String getMode() {
        return myContent.getText();
    }

    public void updatePanel() {
        myContent.setText(isShowGraph() ? "Dependencies graph" : "Documentation");
        revalidate();
        repaint();
    }
}
