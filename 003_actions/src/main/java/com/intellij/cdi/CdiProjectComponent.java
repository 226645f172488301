/*
 * Persists the CDI view settings per project in cdi.xml: the platform stores the object getState
 * returns and passes saved state back through loadState. loadState accepts anything, including
 * null, so readers of getState must handle null.
 */
package com.intellij.cdi;

import com.intellij.cdi.toolWindow.tree.nodes.CdiViewSettings;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;

@State(name = "CdiProjectComponent", storages = @Storage("cdi.xml"))
public class CdiProjectComponent implements PersistentStateComponent<CdiViewSettings> {
    private CdiViewSettings myViewSettings = new CdiViewSettings();

    public static CdiProjectComponent getInstance(Project project) {
        return ServiceManager.getService(project, CdiProjectComponent.class);
    }

    @Override
    public CdiViewSettings getState() {
        return myViewSettings;
    }

    @Override
    public void loadState(CdiViewSettings state) {
        myViewSettings = state;
    }
}
