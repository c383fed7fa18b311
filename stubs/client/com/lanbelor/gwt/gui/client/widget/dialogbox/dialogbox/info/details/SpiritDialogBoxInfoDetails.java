// Stand-in for the host framework (com.lanbelor.gwt) that loads this module; not the real one.
package com.lanbelor.gwt.gui.client.widget.dialogbox.dialogbox.info.details;

import com.lanbelor.gwt.gui.client.widget.dialogbox.dialogbox.info.textarea.SpiritDialogBoxInfoTextArea;

/**
 * Dialog box showing its title, a text and its details below it.
 */
public class SpiritDialogBoxInfoDetails extends SpiritDialogBoxInfoTextArea {

	public SpiritDialogBoxInfoDetails(String title, String text, String details) {
		super(title, text + "\n\n" + details);
	}
}
