/*
 * Checks the show-graph toggle against a real panel and project: its presentation text, that
 * toggling stores the choice and rebuilds the panel, that redundant or settings-less toggles do
 * nothing, and that the choice survives saving and reopening the project.
 */
package com.intellij.cdi.view.actions;

import com.intellij.cdi.CdiProjectComponent;
import com.intellij.cdi.view.CdiBeansDiagramRecursivePanel;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class ShowGraphActionTest {
    @TempDir Path myDir;

    @Test
    void toggleFlipsAndRebuildsPanel() {
        CdiBeansDiagramRecursivePanel panel = new CdiBeansDiagramRecursivePanel(new Project(myDir));
        ShowGraphAction action = new ShowGraphAction(panel);
        AnActionEvent event = new AnActionEvent(panel.getProject(), new Presentation());
        action.update(event);
        assertEquals("Show Dependencies / Documentation", event.getPresentation().getText());
        // A fresh project starts with the default, showGraph false.
        assertFalse(action.isSelected(event));
        action.actionPerformed(event);
        assertTrue(action.isSelected(event));
        assertEquals("Dependencies graph", panel.getMode());
    }

    @Test
    void sameStateOrNoSettingsChangesNothing() {
        Project project = new Project(myDir);
        int[] rebuilds = {0};
        CdiBeansDiagramRecursivePanel panel = new CdiBeansDiagramRecursivePanel(project) {
            @Override
            public void updatePanel() {
                rebuilds[0]++;
                super.updatePanel();
            }
        };
        ShowGraphAction action = new ShowGraphAction(panel);
        AnActionEvent event = new AnActionEvent(project, new Presentation());
        // The constructor already called updatePanel once, so the counter is reset before
        // measuring.
        rebuilds[0] = 0;
        action.setSelected(event, false);
        assertEquals(0, rebuilds[0]);
        CdiProjectComponent.getInstance(project).loadState(null);
        // With the settings gone, selecting true neither rebuilds nor stores anything, and the
        // action still reads as unselected.
        action.setSelected(event, true);
        assertEquals(0, rebuilds[0]);
        assertFalse(action.isSelected(event));
    }

    @Test
    void reopenedProjectReadsStoredChoice() {
        Project project = new Project(myDir);
        CdiBeansDiagramRecursivePanel panel = new CdiBeansDiagramRecursivePanel(project);
        new ShowGraphAction(panel).setSelected(new AnActionEvent(project, new Presentation()), true);
        project.save();
        // A new Project on the same directory reads back the saved state, so the reopened panel
        // starts in graph mode.
        CdiBeansDiagramRecursivePanel reopened = new CdiBeansDiagramRecursivePanel(new Project(myDir));
        assertTrue(reopened.isShowGraph());
        assertEquals("Dependencies graph", reopened.getMode());
    }
}
