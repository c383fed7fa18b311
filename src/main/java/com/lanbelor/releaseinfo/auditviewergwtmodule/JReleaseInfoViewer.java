/*
 * Shows a project's release items either on standard output or in a Swing table window. The
 * constructor creates the ReleaseInfo subclass by reflection, and getItems reads all its values
 * into one ordered label-to-value map. Both show methods render that same map.
 */
package com.lanbelor.releaseinfo.auditviewergwtmodule;

import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Shows the items of a ReleaseInfo class as text or in a window.
 */
public class JReleaseInfoViewer {

  private final ReleaseInfo releaseInfo;

  /**
   * Creates the release info from its class, which needs a public no-argument constructor.
   */
  public JReleaseInfoViewer(Class<? extends ReleaseInfo> releaseInfoClass) throws Exception {
    // Reflection failures, such as a missing constructor, an abstract class or a constructor that
    // throws, propagate as this constructor's exception.
    releaseInfo = releaseInfoClass.getDeclaredConstructor().newInstance();
  }

  /**
   * The labelled items, in the order they are shown.
   */
  public Map<String, String> getItems() {
    // A LinkedHashMap keeps insertion order, which becomes the order of the text lines and of the
    // table rows.
    Map<String, String> items = new LinkedHashMap<>();
    items.put("Project", releaseInfo.getProject());
    items.put("Version", releaseInfo.getVersion());
    items.put("Build number", releaseInfo.getBuildNumber());
    // This is the only item that is not a string. String.valueOf gives the Date's toString, or the
    // text null when there is no date.
    items.put("Build date", String.valueOf(releaseInfo.getBuildDate()));
    items.put("Build time stamp", releaseInfo.getBuildTimeStamp());
    items.put("Build host", releaseInfo.getBuildHost());
    items.put("Company", releaseInfo.getCompany());
    items.put("Copyright", releaseInfo.getCopyright());
    items.put("Mail", releaseInfo.getMail());
    items.put("Home", releaseInfo.getHome());
    return items;
  }

  /**
   * Prints each item as "label: value" on standard output.
   */
  public void showText() {
    for (Map.Entry<String, String> item : getItems().entrySet()) {
      System.out.println(item.getKey() + ": " + item.getValue());
    }
  }

  /**
   * Opens a window listing the items.
   */
  public void showInfo() {
    final Map<String, String> items = getItems();
    // Builds the window on the Swing event thread; the items are read beforehand, on the calling
    // thread.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        // Turns the map into the two-column array JTable takes, one row per item in map order.
        String[][] rows = new String[items.size()][];
        int row = 0;
        for (Map.Entry<String, String> item : items.entrySet()) {
          rows[row++] = new String[] {item.getKey(), item.getValue()};
        }
        JFrame frame = new JFrame(releaseInfo.getProject() + " " + releaseInfo.getVersion());
        // Closing the window disposes only this frame and leaves the program running.
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.add(new JScrollPane(new JTable(rows, new String[] {"Item", "Value"})));
        frame.setSize(560, 240);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
      }
    });
  }
}
