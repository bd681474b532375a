/*
 * Base for the wrappers that drive one element of a diagram view, whether a block or a line. It
 * keeps the element and a view wrapper built for the same component. Subclasses supply only the
 * click point; selecting, double clicking and opening the context menu all aim at that point.
 * Every action requests focus before it sends any mouse input.
 */
package com.mathworks.bde.autopilot;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.test.tools.autopilot.APComponent;

import java.awt.Point;
import java.awt.event.InputEvent;

/**
 * The abstract Autopilot diagram element.
 */
public abstract class APDiagramElement extends APComponent {

  /** The element the autopilot is controlling */
  protected DiagramElement element = null;

  /** The diagram view in which the element lies */
  protected APDiagramView apdiagramview = null;

  /**
   * Constructs an Autopilot DiagramElement.
   *
   * @param comp The component containing the element.
   * @param elem The element that that the autopilot will control.
   */
  public APDiagramElement(DiagramView comp, DiagramElement elem) {
    super(comp);
    element = elem;
    // Every element builds its own view wrapper over the same component, and subclasses send their
    // drags through it.
    apdiagramview = new APDiagramView(comp);
  }

  /**
   * Returns the element that that the autopilot controls. Overrides
   * {@link APComponent#getObject()} in order to return a DiagramElement.
   */
  public Object getObject() {
    return element;
  }

  /**
   * Returns the diagram view.
   *
   * @return Model with the diagram view in which the element lies.
   */
  public APDiagramView getAPDiagramView()
  {
    return this.apdiagramview;
  }

  /** Returns the current diagram element */
  public DiagramElement getDiagramElement() {return element;}

  /** Returns the current diagramView */
  public DiagramView getDiagramView() {return (DiagramView)fComp;}

  /** Get the point where the block may be clicked upon */
  public abstract Point getClickLocation();

   /**
   * Generates a double_click event on the specified Element
   *
   */
  public void doubleClick() {
    // The sequence is focus, one plain left click and then clickx2, all at the same
    // subclass-defined point.
    Point pt = getClickLocation();
    requestFocus();
    click(InputEvent.BUTTON1_MASK, pt.x, pt.y);
    clickx2(InputEvent.BUTTON1_MASK,pt.x, pt.y);
  }

  /**
   * Generates a context-sensitive menu for this Block.
   */
  public void showContextSensitiveMenu() {
    Point pt = getClickLocation();
    requestFocus();
    // A left click at the same point comes first, and only then the right click that opens the
    // menu.
    click(InputEvent.BUTTON1_MASK, pt.x, pt.y);
    click(InputEvent.BUTTON3_MASK, pt.x, pt.y);
  }


  /**
   * Generates a single_click event to select the specified Block
   */
  public void select() {
    requestFocus();
    Point pt = getClickLocation();
    // Uses button 1 with no modifier keys, so the click acts as a plain selection.
    click(InputEvent.BUTTON1_MASK, pt.x, pt.y);
  }
  
  /**
   * Queries if the Block is selected
   */
  public boolean isSelected(){
    return element.isSelected();
  }


  /**
   * Queries if the Block is Highlighted
   */
  public boolean isHilited(){
    return element.isHilited();
  }


  /**
   * Queries if the Block is Visible
   */
  public boolean isVisible(){
    return element.isVisible();
  }


  /**
   * Gets the current location of the Block
   */
  public Point getLocation() {
    // Each call returns a new Point filled in by the element, so callers can keep or change it
    // freely.
    Point result = new Point();
    element.getLocation(result);
    return result;
  }
}
