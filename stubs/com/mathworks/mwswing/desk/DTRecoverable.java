/*
 * Stand-in for the host desktop's DTRecoverable: a client that saves its state into the desktop
 * layout and is created again from it through a constructor taking a SimpleElement.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.SimpleElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface DTRecoverable
{
  void saveState(Document document, Element node);

  void restoreState(SimpleElement element);
}
