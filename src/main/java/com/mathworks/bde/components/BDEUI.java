package com.mathworks.bde.components;

import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

/**
 * Contains components and static methods that are used commonly between all
 * the different UI classes.
 */
public abstract class BDEUI
{
  public final static Dimension BOX_LAYOUT_SPACE = new Dimension(0,4);

	/** Populates a combobox with a list of Strings based on a String[] array of
	 *  data.
	 */
	public static void populateComboBox(MJComboBox c, String[] array)
	{
		// Appends to the box; existing items stay.
		for ( int i=0; i<array.length; i++ )
		{
			c.addItem( array[i] );
		}
		
	}

   /**
   * Configures a combo box for mixed values.  If the input edit value is 
   * true, the combo box will be editable.  Otherwise it will not.
   *
   */
  public static void configureComboBoxForMixed(MJComboBox combo,
                                               boolean editable) {
    combo.setEditable(editable);
  }
  
  /**
   * Returns true if the specified array contains more than one distinct value.
   */
  public static boolean areValuesMixed( Object[] values )
  {
    if ( values.length == 1 )
    {
      return false;
    }

    // When the first value is a boolean[], the elements are compared only by their first entry.
    if ( values[0] != null )
    {
      if ( values[0] instanceof boolean[] )
      {
        return areValuesMixedBooleanArray( values );
      }
    }

	// Works on a copy with null replaced by "". The caller's array is untouched, and null counts
	// as equal to "", so {null, ""} is not mixed.
	values = replaceNull(values);

    for ( int i=0; i<values.length-1; i++ )
    {
      if ( ! values[ i ].equals(values[ i+1 ]) )
      {
        return true;
      }
    }

    return false;
  }
  /**
	* Replaces null values in the Values array with "". This makes sure
	* that we do not get null pointer errors.
	* @param values - An array of values
	*/
  private static Object[] replaceNull(Object[] values){
		Object[] o = new Object[values.length];
		for(int i=0;i<values.length;i++){
			if(values[i]==null){
				o[i]="";
			}else{
				o[i]=values[i];
			}
		}
		return o;
	}

  private static boolean areValuesMixedBooleanArray( Object[] values )
  {
    // Each element must be a non-empty boolean[]; elements after the first are cast without a
    // check.
    for ( int i=0; i<values.length-1; i++)
    {
      boolean[] values0 = (boolean[])values[ i ];
      boolean[] values1 = (boolean[])values[ i+1 ];
      
      if ( values0[ 0 ] != values1[ 0 ] )
      {
        return true;
      }
    }
    
    return false;
  }

  /**
   * Empty and single-element arrays are not mixed.
   */
  public static boolean areValuesMixed( boolean[] values )
  {
    for ( int i=0; i<values.length-1; i++ )
    {
      if ( values[ i ] != values[ i+1 ] )
      {
        return true;
      }
    }

    return false;
  }

  public static boolean areValuesMixed( int[] values )
  {
    for ( int i=0; i<values.length-1; i++ )
    {
      if ( values[ i ] != values[ i+1 ] )
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Uses !=, so two NaN entries count as mixed, while 0.0 and -0.0 do not.
   */
  public static boolean areValuesMixed( double[] values )
  {
    for ( int i=0; i<values.length-1; i++ )
    {
      if ( values[ i ] != values[ i+1 ] )
      {
        return true;
      }
    }

    return false;
  }
    
  public static MJPanel wrapLabelInPanel(MJLabel label)
  {
    MJPanel panel = new MJPanel( new BorderLayout(0,0) );
    panel.add( label, BorderLayout.NORTH );
    panel.setBorder( null );
    return panel;
  }
  
  public static MJPanel createColorPickerPanel(ColorPicker colorPicker, String text)
  {
    MJPanel colorPickerPanel = new MJPanel(new FlowLayout(FlowLayout.LEFT,0,0));
    colorPickerPanel.add(colorPicker);
    colorPickerPanel.add(new MJLabel(" " + text));
    return colorPickerPanel;
  }
}
