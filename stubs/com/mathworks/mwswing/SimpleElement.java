/* Stand-in for the host desktop's SimpleElement: one element of a saved desktop layout. */
package com.mathworks.mwswing;

import org.w3c.dom.Element;

public class SimpleElement
{
  private final Element fElement;

  public SimpleElement(Element element)
  {
    fElement = element;
  }

  /** The attribute's value, or null where the element has none. */
  public String getAttribute(String name)
  {
    return fElement.hasAttribute(name) ? fElement.getAttribute(name) : null;
  }
}
