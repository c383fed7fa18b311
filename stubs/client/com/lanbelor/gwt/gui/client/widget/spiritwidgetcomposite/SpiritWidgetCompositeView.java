// Stand-in for the host framework (com.lanbelor.gwt) that loads this module; not the real one.
package com.lanbelor.gwt.gui.client.widget.spiritwidgetcomposite;

import com.google.gwt.user.client.ui.Composite;

public abstract class SpiritWidgetCompositeView<W> extends Composite implements SpiritCompositeView<W> {
}
