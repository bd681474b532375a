/* Stand-in for the host desktop's DTLayoutLibrary: the named layouts the desktop can restore. */
package com.mathworks.mwswing.desk;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class DTLayoutLibrary
{
  private final Map<String, URL> fFactoryLayouts = new LinkedHashMap<String, URL>();

  public void addFactoryLayout(String name, URL layout)
  {
    fFactoryLayouts.put(name, layout);
  }
}
