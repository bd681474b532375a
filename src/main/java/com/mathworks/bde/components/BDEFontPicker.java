package com.mathworks.bde.components;

import com.mathworks.mwswing.FontUtils;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJPanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

/**
 * The <code>BDEFontPicker</code> is a panel containing components that allow
 * you to pick the name, style and size of a font.  It ises three combo boxes
 * for display the name, style and size and allows the user to modify the
 * selection.
 * <p>
 * This component handles three different states: a single font selected,
 * multiple fonts (the components of the font match), and multiple fonts
 * (the components do not match).  What follows defines the behavior for
 * each case.
 * <p>
 * <b>Single Font</b>  In this case, the array of fonts contains only one
 * font.  The name, style and size of the combo boxes are set to the
 * appropriate values for the font and the combo boxes are enabled to allow
 * the user to select an alternate value.  When the user selects an alternate
 * value, the name of the font is changed appropriately.  Selecting a different
 * value in the combo boxes changes the value for the font and fires an 
 * <code>ItemEvent</code>.
 * <p>
 * <b>Multiple Fonts (match)</b>  In multiple font case the array of fonts
 * contains more than one value.  If the values of the components of the fonts
 * (name, style and size) are equal, then the combo boxes display the values
 * of the components.  And the combo boxes are enabled to allow the user to
 * select an alternate value.  When the user selects an alternate
 * value, the name of the font is changed appropriately.  Selecting a different
 * value in the combo boxes changes the value for each of the fonts in the
 * array and fires an <code>ItemEvent</code>.
 * <p>
 * <b>Multiple Fonts (no match)</b>  In the multiple fonts case the array of
 * fonts contains more than one value.  If the values of the components of the
 * fonts (name, style and size) are not equal, then the combo boxes display
 * <b>mixed</b> as the value of the components.  And the combo boxes are
 * editable.  When a valid name, style and size are entered in the combo
 * boxes, the appropriate value for each of the fonts is changed.
 *
 * <cr/>
 *     ______________________  _______________________  ____________
 *    |          Name         ||     Style          | |   Size     |
 *    |______________________| |_______________________| |____________|
 */

public class BDEFontPicker extends MJPanel implements ItemSelectable, ActionListener
{
  /**
   * Client property key that tags each combo box with NAME, STYLE or SIZE, so the one
   * actionPerformed can tell which box fired.
   */
  private static final String ACTION = "ACTION";
  private static final int NAME = 0;
  private static final int STYLE = 1;
  private static final int SIZE = 2;
  
  public static final String[] SIZES = {"8","9","10","12","14","18","24","36","48"};
  /**
   * The order matches the java.awt.Font style constants (PLAIN 0, BOLD 1, ITALIC 2, BOLD|ITALIC
   * 3). A style int therefore indexes this array directly, and getStyle maps a name back to it.
   */
  public static final String[] STYLES = {"Plain","Bold","Italic","Bold Italic"};

  private Font currentFont[] = null;
  /**
   * Last accepted size text. It is put back when the size box is edited to something that is not a
   * non-negative integer; for example, typing "abc" over "12" restores "12".
   */
  private String currentFontSize = "12"; // Used with fontSize JComboBox to restore good values

  private MJComboBox fontName;
  private MJComboBox fontStyle;
  private MJComboBox fontSize;

  private Vector listeners = new Vector();
  
  /** Construct a <code>BDEFontPicker</code> for a single font.
   */
  public BDEFontPicker(Font font)
  {
    // currentFont is set before the combo boxes are built because selecting items in them can fire
    // action events, and the update methods walk this array.
    currentFont = new Font[ 1 ];
    currentFont[ 0 ] = font;
    layoutPanel();
    setSelectedFont(font);
  }
  
  /** Construct a <code>BDEFontPicker</code> for multiple fonts.
   */
  public BDEFontPicker(Font[] fonts)
  {
    currentFont = fonts;
    layoutPanel();
    setSelectedFont(fonts);
  }

  private void layoutPanel()
  {
    setLayout(new BorderLayout(4, 0));

    fontName = new MJComboBox( FontUtils.getFontList() );
    fontStyle = new MJComboBox( STYLES );
    fontSize = new MJComboBox( SIZES );

    fontName.putClientProperty(ACTION, new Integer(NAME));
    fontName.addActionListener(this);
    fontName.setName("FontName_ComboBox");

    fontStyle.putClientProperty(ACTION, new Integer(STYLE));
    fontStyle.addActionListener(this);
    fontStyle.setName("FontStyle_ComboBox");
    
    fontSize.putClientProperty(ACTION, new Integer(SIZE));
    fontSize.addActionListener(this);
    // Only the size box is editable from the start, so any size can be typed. Name and style
    // become editable only in the mixed case.
    fontSize.setEditable(true);
    fontSize.setName("FontSize_ComboBox");
    
    MJPanel panel = new MJPanel( new BorderLayout(4,0) );
    panel.add( fontStyle, BorderLayout.CENTER );
    panel.add( fontSize, BorderLayout.EAST );

    add( fontName, BorderLayout.CENTER );
    add( panel, BorderLayout.EAST );
  }

  /** Returns the selected fonts.
   *  @return the selected fonts
   */
  public Font[] getSelectedFont()
  {
    // Returns the live array, not a copy. Picker edits replace its elements in place, and in the
    // multi-font case it is the caller's own array.
    return currentFont;
  }
    
  /** Set the font to display in the picker.
   */
  public void setSelectedFont(Font font)
  {
    String name = font.getName();
    int style = font.getStyle();
    int size = font.getSize();

    // Set before the selections below, whose action events walk currentFont; otherwise they would
    // rewrite the previous array.
    currentFont = new Font[ 1 ];
    currentFont[ 0 ] = font;

    fontName.setSelectedItem(name);
    fontStyle.setSelectedIndex(style);
    fontSize.setSelectedItem( Integer.toString(size) );
    
    currentFontSize = (String)fontSize.getSelectedItem();
  }
    
  /** Set the fonts to display in the picker.
   */
  public void setSelectedFont(Font[] fonts)
  {
    // The selections below fire action events that walk currentFont, so it must already hold the
    // new fonts, not the previous array.
    currentFont = fonts;

    // Retrieve all the values
    String[] names = new String[fonts.length];
    String[] styles = new String[fonts.length];
    String[] sizes = new String[fonts.length];

    // Expects at least one font, since element 0 of each array is read below.
    for ( int i=0; i<names.length; i++ )
    {
      Font font = fonts[i];
      names[i] = font.getName();
      styles[i] = STYLES[font.getStyle()];
      sizes[i] = Integer.toString( font.getSize() );
    }

    // Check for mixed values
    boolean mixedName = areValuesMixed(names);
    boolean mixedStyle = areValuesMixed(styles);
    boolean mixedSize = areValuesMixed(sizes);
    
    String font_name = "mixed";
    String font_style = "mixed";
    String font_size = "mixed";

    if(!mixedName)
      font_name = names[0];

    if(!mixedStyle)
      font_style = styles[0];

    if(!mixedSize)
      font_size = sizes[0];

    // If any values are mixed, set values in font pickers
    if ( mixedName || mixedStyle || mixedSize )
    {
      // Mixed components show "mixed". This overload clears currentFont, which is set again right
      // after.
      setSelectedFont( font_name, font_style, font_size );
    }
    else // No fonts are mixed, set the common font
    {
      setSelectedFont(fonts[0]);
    }

    // Set again, because both overloads overwrite currentFont with their own value.
    currentFont = fonts;
  }

  /** Set the font in the picker, used for mixed values.
   */
  public void setSelectedFont(String name, String style, String size)
  {
    if(name.equals("mixed"))
      fontName.setEditable(true);

    if(style.equals("mixed"))
      fontStyle.setEditable(true);

    fontName.setSelectedItem(name);
    fontStyle.setSelectedItem(style);
      fontSize.setSelectedItem( size);
      
    currentFont = null;
    currentFontSize = size;
  }
  
  /** ActionListener implementations, used to change the font.
   */
  public void actionPerformed(ActionEvent ev)
  {
    MJComboBox source = (MJComboBox)ev.getSource();
    Integer action = (Integer)source.getClientProperty(ACTION);
    switch( action.intValue() )
    {
      case NAME:
        updateFontName();
        break;
      case STYLE:
        updateFontStyle();
        break;
      case SIZE:
        updateFontSize();
        break;
    }
    fireItemEvent();
  }
  
  private void updateFontName()
  {
    String name = (String)fontName.getSelectedItem();
    // "mixed" is a placeholder, not a font name, so selecting it changes nothing. Choosing a real
    // name ends the mixed state and makes the box non-editable again.
    if ( !( name.equals("mixed") ) )
    {
      fontName.setEditable(false);
      
      for ( int i=0; i<currentFont.length; i++ )
      {
        Font f = currentFont[ i ];
        if ( ! f.getName().equals(name) )
        {
          // Only fonts that differ are rebuilt, and each keeps its other two components.
          currentFont[ i ] = new Font( name, f.getStyle(), f.getSize() );
        }
      }
    }
  }
  
  private void updateFontStyle()
  {
    String s = (String)fontStyle.getSelectedItem();
    // Typed text that names no style changes nothing, like "mixed".
    if ( ! ( s.equals("mixed") ) && getStyle(s) >= 0 )
    {
      fontStyle.setEditable(false);
    
      for ( int i=0; i<currentFont.length; i++ )
      {
        Font f = currentFont[ i ];
        if ( ! STYLES[f.getStyle()].equals(s) )
        {
          currentFont[ i ] = new Font( f.getName(), getStyle(s), f.getSize() );
        }
      }
    }
  }
  
  private void updateFontSize()
  {
    String s = (String)fontSize.getSelectedItem();
    if ( s.equals("mixed") )
    {
      return;
    }

    int size = -1;
    try
    {
      size = Integer.parseInt(s);
      if ( size < 0 )
      {
        s = currentFontSize;
      }
    }
    catch(NumberFormatException e)
    {
      s = currentFontSize;
    }

    // The listener is detached so that resetting the text does not re-enter this method through
    // another action event.
    fontSize.removeActionListener(this);
    fontSize.setSelectedItem(s);
    fontSize.addActionListener(this);

    currentFontSize = s;

    // s is now either a parsed non-negative integer or the last accepted size, which is "mixed"
    // while the sizes differ; then the fonts keep their sizes.
    if ( s.equals("mixed") )
    {
      return;
    }
    size = Integer.parseInt(s);

    for ( int i=0; i<currentFont.length; i++ )
    {
      Font f = currentFont[ i ];
      if ( f.getSize() != size )
      {
          currentFont[ i ] = new Font( f.getName(), f.getStyle(), size );
      }
    }
  }
  
  /**
   * Returns the Font style constant for a STYLES entry, or -1 when the text matches none.
   */
  private int getStyle(String s)
  {
    // search table for the style
    for (int i=0;i<STYLES.length;i++)
      if (s.equals(STYLES[i]))
        return i;
    // a bad match?
    return -1;
  }
  
  /**
   * Returns, in an array, the current <code>Font</code> selection.  The array
   * will contain just one element, the array of selected fonts.  This is a
   * ItemSelectable implementations because the other selectors have
   * setSelectedItem(), which allows the user to set the value. 
   */
  public Object[] getSelectedObjects()
  {
    Object[] obj = new Object[ 1 ];
    obj[ 0 ] = getSelectedFont();
    return obj;
  }

  /**
   * Adds an item listener.  The listener will receive an item event
   * when the font is changed.
   */
  public void addItemListener(ItemListener l) {
    // Duplicate registrations are ignored, so each listener gets one event per change.
    if(!listeners.contains(l)) {
      listeners.addElement(l);
    }
  }
  
  /**
   * Remove an item listener.
   */
  public void removeItemListener(ItemListener l) {
    listeners.removeElement(l);
  }
  
  /** Fire an item event on a new font selection.
   */
  public void fireItemEvent()
  {
      // A new ItemEvent is built for each listener. Its item is the whole Font[] array.
      for (int i = 0; i < listeners.size(); i++) {
          ((ItemListener)listeners.elementAt(i)).itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
                                                                                getSelectedFont(),
                                                                                ItemEvent.SELECTED));
      }
  }
    
  /**
   * Returns true if the values are mixed.
   */
  protected boolean areValuesMixed( Object[] values )
  {
    // A single value is never mixed, and an empty array is reported as not mixed. Otherwise
    // adjacent pairs are compared, so {"Arial","Arial","Serif"} is mixed.
    if ( values.length == 1 )
    {
      return false;
    }

    for ( int i=0; i<values.length-1; i++ )
    {
      if ( ! values[ i ].equals(values[ i+1 ]) )
      {
        return true;
      }
    }

    return false;
  }
}
