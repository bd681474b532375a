/*
 * Shows an indicator block's indicators as a left-aligned row of icon labels, wrapped in
 * parentheses and separated by commas. Each call to update clears the panel, rebuilds the labels
 * from the block, then revalidates and repaints.
 */
package com.mathworks.bde.components;

import com.mathworks.bde.elements.blocks.indicator.Indicator;
import com.mathworks.bde.elements.blocks.indicator.IndicatorBlock;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;

import java.awt.FlowLayout;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class StatusIndicatorPanel extends MJPanel {

  public StatusIndicatorPanel() {
    layoutPanel();
  }

  private void layoutPanel() {
    setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
    setBorder(BorderFactory.createEmptyBorder(2,2,0,0));
  }

  public void update(IndicatorBlock block) {
    // Clearing first keeps repeated updates from stacking labels from earlier blocks.
    removeAll();

    Collection<Indicator> indicators = block.getIndicators();

    if (indicators != null) {

      // A null or empty collection leaves the panel blank, with no parentheses.
      if (indicators.size() > 0) {
        add(new MJLabel("("));
      }

      Iterator<Indicator> it = indicators.iterator();
      while (it.hasNext()) {

        Indicator indicator = it.next();
        String description = indicator.getDescription();
        // The last label carries the closing parenthesis; for indicators A and B this yields "(",
        // "A, " and "B)".
        if (it.hasNext()) {
          description += ", ";
        }
        else {
          description += ")" ;
        }

        add(new MJLabel(description, new ImageIcon(indicator.getImage()), JLabel.LEFT));
      }
    }
    // removeAll and add neither lay out nor refresh what is already on screen.
    revalidate();
    repaint();
  }

}
