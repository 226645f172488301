/*
 * Backs a toggle button for a CDI beans diagram panel: the panel supplies the selected state, and
 * toggling stores the new value in the project's CDI view settings, then asks the panel to redraw.
 */
package com.intellij.cdi.view.actions;

import com.intellij.cdi.CdiProjectComponent;
import com.intellij.cdi.toolWindow.tree.nodes.CdiViewSettings;
import com.intellij.cdi.view.CdiBeansDiagramRecursivePanel;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ToggleAction;

public class ShowGraphAction extends ToggleAction {
    private CdiBeansDiagramRecursivePanel myPanel;

    public ShowGraphAction(CdiBeansDiagramRecursivePanel panel) {
        myPanel = panel;
    }

    @Override
    public void update(AnActionEvent e) {
        super.update(e);

        e.getPresentation().setText("Show Dependencies / Documentation");
        e.getPresentation().setIcon(AllIcons.Nodes.ResourceBundle);
    }

    public boolean isSelected(AnActionEvent e) {
        return myPanel.isShowGraph();
    }

    public void setSelected(AnActionEvent e, boolean state) {
        // Returning on an unchanged state skips a needless settings write and panel redraw.
        if (state == myPanel.isShowGraph()) {
            return;
        }

        CdiViewSettings viewSettings = CdiProjectComponent.getInstance(myPanel.getProject()).getState();
        // Without a settings state, nothing is stored and no redraw happens, so the toggle has no
        // effect.
        if (viewSettings != null) {
            viewSettings.showGraph = state;
            myPanel.updatePanel();
        }

    }

}
