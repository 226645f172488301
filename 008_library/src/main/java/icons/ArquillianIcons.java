/*
 * Holds the Arquillian icon, which is a blank 16-pixel icon.
 */
package icons;

import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

public class ArquillianIcons {
    public static final Icon Arquillian = EmptyIcon.ICON_16;
}
