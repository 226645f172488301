// Stand-in for the host IDE's finder column: a Swing list of items, with the selected item's component to its right.
package com.intellij.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;
import java.util.Vector;
import javax.swing.Icon;

public abstract class FinderRecursivePanel<T> extends JPanel implements Disposable {
  private final Project myProject;
  private FinderRecursivePanel<?> myParent;
  private final JList<T> myList = new JList<>();
  private JComponent myChild;

  protected FinderRecursivePanel(Project project, String groupId) {
    super(new BorderLayout());
    myProject = project;
  }

  protected FinderRecursivePanel(FinderRecursivePanel<?> parent) {
    this(parent.getProject(), null);
    myParent = parent;
  }

  protected abstract List<T> getListItems();

  protected abstract String getItemText(T t);

  protected Icon getItemIcon(T t) {
    return null;
  }

  protected abstract boolean hasChildren(T t);

  protected JComponent createRightComponent(T t) {
    return null;
  }

  public void initPanel() {
    myList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    myList.setCellRenderer(new DefaultListCellRenderer() {
      @Override
      @SuppressWarnings("unchecked")
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focused) {
        JLabel label = (JLabel)super.getListCellRendererComponent(list, getItemText((T)value), index, selected, focused);
        label.setIcon(getItemIcon((T)value));
        return label;
      }
    });
    // This stub rebuilds the right component synchronously on every selection event, whereas the
    // IDE's panel queues that update.
    myList.addListSelectionListener(e -> updateRightComponent());
    add(new JScrollPane(myList), BorderLayout.WEST);
    myList.setListData(new Vector<>(getListItems()));
  }

  private void updateRightComponent() {
    if (myChild != null) remove(myChild);
    T value = getSelectedValue();
    myChild = value == null ? null : createRightComponent(value);
    if (myChild instanceof FinderRecursivePanel) ((FinderRecursivePanel<?>)myChild).initPanel();
    if (myChild != null) add(myChild, BorderLayout.CENTER);
  }

  public JList<T> getList() {
    return myList;
  }

  public JComponent getSecondComponent() {
    return myChild;
  }

  public T getSelectedValue() {
    return myList.getSelectedValue();
  }

  public FinderRecursivePanel<?> getParentPanel() {
    return myParent;
  }

  public Object getData(String dataId) {
    return null;
  }

  public Project getProject() {
    return myProject;
  }

  @Override
  public void dispose() {
  }
}
