// Stand-in for the host framework (com.lanbelor.gwt) that loads this module; not the real one.
package com.lanbelor.gwt.gui.client.widget.dialogbox.dialogbox.info.textarea;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.VerticalPanel;

/**
 * Dialog box showing its title and a read-only text; a button closes it.
 */
public class SpiritDialogBoxInfoTextArea extends DialogBox {

	public SpiritDialogBoxInfoTextArea(String title, String text) {
		setText(title);
		setGlassEnabled(true);
		TextArea textArea = new TextArea();
		textArea.setReadOnly(true);
		textArea.setText(text);
		textArea.setSize("640px", "320px");
		VerticalPanel panel = new VerticalPanel();
		panel.add(textArea);
		panel.add(new Button("Close", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				hide();
			}
		}));
		setWidget(panel);
	}
}
