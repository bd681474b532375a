package com.mathworks.bde.elements.blocks;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.elements.EditableText;
import com.mathworks.bde.elements.ElementStyle;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class is used to take any element and handle editing of it's text in place.
 * It will work with any element that implements the EditableText interace.
 */
public class InLineTextEditor extends JTextField implements FocusListener, DocumentListener {
  private DiagramView view;

  private EditableText editable;

  private boolean truncateName;

  private ElementStyle originalStyle;


  public InLineTextEditor( DiagramView view ) {
    this.view = view;

    addFocusListener( this );
    getDocument().addDocumentListener( this );

    this.setBorder( null );
  }


  public void editText( EditableText editable, MouseEvent event ) {
    this.editable = editable;
    // Truncation is turned off while editing so the whole text is visible; focusLost restores the
    // saved setting.
    truncateName = this.editable.isTruncateName();
    this.editable.setTruncateName( false );
    String text = this.editable.getText();
    this.editable.setupTextArea( this );

    Point p = positionEditor( text );

    // if zoomed, the font size must be adjusted.  The font is not resolution independent!
    Font font = getFont();
    // Scales the font to the zoom: at scale 1.5 a 10-point font becomes 15.
    setFont( new Font( font.getName(), font.getStyle(), ( int ) Math.round( view.getScale() * font.getSize() ) ) );

    Point eventPoint = event.getPoint();
    // Moves the click into the field's own scaled coordinates and re-dispatches it, so the caret
    // lands where the user clicked. At scale 2 with p.x = 60, x = 40 becomes 20.
    eventPoint.x = ( int ) Math.round( eventPoint.x * view.getScale() ) - p.x;
    eventPoint.y = ( int ) Math.round( eventPoint.y * view.getScale() ) - p.y;
    // translatePoint takes an offset, so the event's current position is subtracted.
    event.translatePoint( eventPoint.x - event.getX(), eventPoint.y - event.getY() );

    event.setSource( this );
    dispatchEvent( event );

    // The style is captured before editing changes it, and handed back to cancelTextEditing when
    // focus is lost.
    originalStyle = this.editable.getStyle();
    this.editable.configureStyleForEditing( originalStyle );

    view.add( this );
    setOpaque( false );
    this.requestFocus();
  }


  private Point positionEditor( String text ) {
    Point p = editable.getTextLocation();

    p.x = ( int ) Math.round( p.x * view.getScale() );
    p.y = ( int ) Math.round( p.y * view.getScale() );

    Dimension dim = editable.getTextDimension();

    dim.width = ( int ) Math.round( dim.width * view.getScale() );
    dim.height = ( int ) Math.round( dim.height * view.getScale() );

    setBounds( p.x, p.y, dim.width, dim.height );
    return p;
  }


  /**
   * Every insert or removal writes the text to the element at once and resizes the field to the
   * element's new text size.
   */
  private void updateText() {
    editable.setText( getText() );
    positionEditor( getText() );
  }


  /**
   * Gives notification that there was an insert into the document. The range given by the DocumentEvent
   * gives the entire range of text that was inserted.
   *
   * @param e the document event
   */
  public void insertUpdate( DocumentEvent e ) {
    updateText();
  }


  /**
   * Gives notification that a portion of the document has been removed.  The range is given in terms of what the
   * view last saw (that is, before updating sticky positions).
   *
   * @param e the document event
   */
  public void removeUpdate( DocumentEvent e ) {
    updateText();
  }


  /**
   * Gives notification that an attribute or set of attributes changed.
   *
   * @param e the document event
   */
  public void changedUpdate( DocumentEvent e ) {
    // not used
  }


  public void focusGained( FocusEvent e ) {
  }


  /**
   * Losing focus is the only way editing ends here. The view removal always happens. The null
   * checks cover a focus loss after editable has been cleared.
   */
  public void focusLost( FocusEvent e ) {
    if ( editable != null ) {
      editable.cancelTextEditing( originalStyle );
    }
    view.remove( this );

    if ( editable != null ) {
      editable.finished();
      editable.setTruncateName( truncateName );
    }
    editable = null;
  }

}
