/* Stand-in for the host's help browser: a plain panel that shows the topic asked for. */
package com.mathworks.mlwidgets.help;

import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTextArea;

import java.awt.BorderLayout;

public class HelpPanel extends MJPanel
{
  private final MJTextArea fText = new MJTextArea();

  public HelpPanel()
  {
    super(new BorderLayout());
    fText.setEditable(false);
    fText.setLineWrap(true);
    add(new MJScrollPane(fText), BorderLayout.CENTER);
  }

  public void displayTopic(String mapFile, String topic)
  {
    fText.setText("Help topic: " + topic + "\nHelp map: " + mapFile);
  }

  public void dispose()
  {
    removeAll();
  }
}
