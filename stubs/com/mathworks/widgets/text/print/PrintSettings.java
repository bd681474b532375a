/* Stand-in for the host's PrintSettings: remembers the last printer and print attributes. */
package com.mathworks.widgets.text.print;

import javax.print.PrintService;
import javax.print.attribute.PrintRequestAttributeSet;

public class PrintSettings
{
  private static final PrintSettings sInstance = new PrintSettings();

  private PrintService fLastPrinter;
  private PrintRequestAttributeSet fLastAttributes;

  public static PrintSettings getInstance()
  {
    return sInstance;
  }

  public void setLastSelectedPrinter(PrintService printer)
  {
    fLastPrinter = printer;
  }

  public void setLastPrintRequestAttributes(PrintRequestAttributeSet attributes)
  {
    fLastAttributes = attributes;
  }
}
