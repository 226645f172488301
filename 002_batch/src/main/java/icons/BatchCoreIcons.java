/*
 * Holds the batch icon, which is the blank 16 by 16 icon.
 */
package icons;

import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

public class BatchCoreIcons {
  public static final Icon Batch = EmptyIcon.ICON_16;
}
