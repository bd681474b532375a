/* Stand-in for the host desktop's MJStatusBar: a panel showing one line of status text. */
package com.mathworks.mwswing;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MJStatusBar extends JPanel
{
  private final JLabel fLabel = new JLabel(" ");

  public MJStatusBar()
  {
    super(new BorderLayout());
    setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    add(fLabel, BorderLayout.CENTER);
  }

  public void setText(String text)
  {
    fLabel.setText(text);
  }

  public String getText()
  {
    return fLabel.getText();
  }
}
