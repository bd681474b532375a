/*
 * Receives mouse and key events from a DiagramView, converts mouse positions into diagram
 * coordinates, tracks the element under the pointer and sends each press, drag and release
 * sequence to one DragHandler chosen at press time. The element under the pointer sees each event
 * first, and only unconsumed events reach the handler. The handler instances are static, so every
 * controller shares them. lastDragHandler remembers the previous handler so that it is cleaned up
 * only when a different one takes over. Key presses run actions looked up in a KeymapManager.
 */
package com.mathworks.bde.controllers;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.ConnectionPoint;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.Port;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.BlockContainer;
import com.mathworks.bde.elements.blocks.InLineTextEditor;
import com.mathworks.bde.elements.blocks.SelectionHandles;
import com.mathworks.bde.elements.lines.Line;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.util.PlatformInfo;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.KeyStroke;

public class DiagramController implements MouseListener, MouseMotionListener, KeyListener {
  private static final Cursor SE_RESIZECURSOR = new Cursor(Cursor.SE_RESIZE_CURSOR);
  private static final Cursor DEFAULTCURSOR = new Cursor(Cursor.DEFAULT_CURSOR);
  /**
   * Idle handler: active between gestures and chosen when nothing applies, so drag and release
   * calls always have a target.
   */
  protected static DragHandler nullDragHandler = new BaseDragHandler();

  private static SelectionBoxDragHandler backgroundDragHandler = new SelectionBoxDragHandler();
  private static PanningDragHandler panningDragHandler = new PanningDragHandler();
  private static BlockDragHandler blockDragHandler = new BlockDragHandler();
  private static BlockResizeDragHandler blockResizeHandler = new BlockResizeDragHandler();
  private static LineAddHandler lineAddHandler = new LineAddHandler();
  private static LineDragHandler lineDragHandler = new LineDragHandler();
  private static ContainerHandler containerHandler = new ContainerHandler();

  /**
   * Static scratch rectangle reused by updateCurrentElement to hold container bounds; it is shared
   * by all controller instances.
   */
  private static Rectangle bounds = new Rectangle();

  private static final int margin = 10;        // distance in pixels from edge of border to count as over border


  private DiagramView diagramView;
  protected DragHandler currentDragHandler = nullDragHandler;
  protected DragHandler lastDragHandler = nullDragHandler;
  protected DiagramElement currentElement;
  private DiagramElement resizingElement;
  private Point mouseDownPoint;
  private Point mouseCurrentPoint;
  private KeymapManager keymapManager = new KeymapManager();
  /**
   * Set only by a double-click on block text; mouseDragged ends that edit and the next press drops
   * the reference.
   */
  private InLineTextEditor ite = null;

  /**
   * While true, drags resize the diagram itself and the drag handler is bypassed for the whole
   * gesture.
   */
  private boolean mouseDownOnCornerGrip = false;


  /**
   * Leaves diagramView null and registers no listeners.
   */
  public DiagramController() {
  }


  /**
   * Registers this controller for mouse, motion and key events on the view; detach removes all
   * three.
   */
  public DiagramController(DiagramView diagramView) {
    this.diagramView = diagramView;
    this.diagramView.addMouseListener(this);
    this.diagramView.addMouseMotionListener(this);
    this.diagramView.addKeyListener(this);
  }


  /**
   * Calling this again only nulls the already null view, because of the null check.
   */
  public void detach() {
    if (null != diagramView) {
      diagramView.removeMouseListener(this);
      diagramView.removeMouseMotionListener(this);
      diagramView.removeKeyListener(this);
    }
    diagramView = null;
  }


  /**
   * Also empties the key map, so actions added through addKeyAction are dropped.
   */
  public void cleanup() {
    detach();
    keymapManager.cleanup();
  }


  public void mousePressed(MouseEvent event) {
    // Clears any editor left from an earlier press before a new gesture begins.
    ite = null;
    // Coordinates must be converted before hit-testing, so that updateCurrentElement and the
    // corner-grip test work in diagram space.
    adjustEventLocation(event);
    updateCurrentElement(event);
    // Takes focus so that the following key presses reach keyPressed.
    diagramView.requestFocusInWindow();
    mouseDownPoint = event.getPoint();
    mouseCurrentPoint = mouseDownPoint;
    mouseDownOnCornerGrip = diagramView.isOnCornerGrip(mouseDownPoint);

    // If the element consumes the press, no handler is chosen and the null handler left by the
    // last release stays in place.
    if (this.currentElement instanceof MouseListener) {
      ((MouseListener) this.currentElement).mousePressed(event);
    }

    if (!event.isConsumed()) {
      DragHandler nextDragHandler = determineHandlerForMousePressed(event);

      // Only cleanup lastDragHandler if its different from current
      if (!nextDragHandler.equals(lastDragHandler)) {
        // Handlers may keep state across presses (getLineAddHandler checks lastDragHandler), so
        // cleanup runs only when a different handler takes over.
        lastDragHandler.cleanup();
      }

      currentDragHandler = nextDragHandler;
      currentDragHandler.press(event, this);
    }
  }

  /**
   * Absent or invisible element gives the selection-box handler. A resizing block pressed on a
   * handle gives the resize handler. Block text gives the inline editor on a double-click,
   * otherwise the container or drag handler. A container body gives containerHandler. Another
   * block body gives line-add when over a port or with the modifier held, otherwise block drag. A
   * line gives line drag. Any other element type gives the null handler.
   */
  protected DragHandler determineHandlerForMousePressed(MouseEvent event) {
    DragHandler rv = nullDragHandler;
    if ((null != this.currentElement) && this.currentElement.isVisible()) {
      if (this.currentElement instanceof Block) {
        Block currentBlock = (Block) this.currentElement;
        if (currentBlock.isResizing() && SelectionHandles.isResizeLocation(currentBlock, event)) {
          rv = getBlockResizeHandler();
        }
        else if (currentBlock.isTextLocation(event.getPoint())) {
          if (event.getClickCount() == 2) {
            // The editor is opened here and the null handler is returned, so the rest of this
            // gesture does nothing.
            rv = getEditTextDragHandler(event, currentBlock);
          }
          else if (this.currentElement instanceof BlockContainer) {
            rv = containerHandler;
          }
          else {
            rv = getBlockDragHandler();
          }
        }
        else if (this.currentElement instanceof BlockContainer) {
          rv = containerHandler;
        }
        else {
          // we are over the body of the block
          ConnectionPoint connectionPoint = okToDrawLine(event, currentBlock);
          if (connectionPoint != null) {
            rv = getLineAddHandler(connectionPoint);
          }
          else {
            rv = getBlockDragHandler();
          }
        }
      }
      else if (this.currentElement instanceof Line) {
        rv = getLineDragHandler();
      }
    }
    else {
      rv = getBackgroundDragHandler();
    }
    return rv;
  }


  public void mouseDragged(MouseEvent event) {
    if (ite != null) {
      // Any drag ends an inline edit in progress.
      ite.focusLost(null);
    }

    adjustEventLocation(event);
    this.mouseCurrentPoint = event.getPoint();

    if (this.mouseDownOnCornerGrip) {
      Diagram diagram = diagramView.getDiagram();
      // Diagram size follows the pointer in diagram coordinates, so the bottom-right corner lands
      // under the mouse.
      diagram.setSize(event.getX(), event.getY());
    }
    else {
      currentDragHandler.drag(event, this);
    }
  }


  /**
   * Runs the element's release first, then the handler's release if the event is unconsumed, then
   * the single-click dispatch.
   */
  public void mouseReleased(MouseEvent event) {
    adjustEventLocation(event);

    if (this.currentElement instanceof MouseListener) {
      ((MouseListener) this.currentElement).mouseReleased(event);
    }

    if (!event.isConsumed()) {
      currentDragHandler.release(event, this);
    }

    // This runs even when the element or the handler consumed the release.
    dispatchSingleClick(event);
    lastDragHandler = currentDragHandler;
    // Resetting to the null handler means later motion goes nowhere until the next press picks a
    // handler.
    currentDragHandler = nullDragHandler;
  }


  /**
   * Updates hover highlighting and the cursor. A corner grip gives the resize cursor. A resizing
   * block gives a handle cursor. Other blocks and empty space give the default cursor. A non-block
   * element leaves the cursor unchanged.
   */
  public void mouseMoved(MouseEvent event) {
    adjustEventLocation(event);
    updateCurrentElement(event);

    if (this.currentElement instanceof MouseMotionListener) {
      ((MouseMotionListener) this.currentElement).mouseMoved(event);
    }

    if (!event.isConsumed()) {
      if (diagramView.isOnCornerGrip(event.getPoint())) {
        diagramView.setCursor(SE_RESIZECURSOR);
      }
      else if (null != this.currentElement) {
        // if the current element is a block AND the block is currently resizing,
        // then update the cursor
        if (this.currentElement instanceof Block) {
          Block b = (Block) this.currentElement;
          if (b.isResizing()) {
            SelectionHandles.setCursor(event, b);
          }
          else {
            // otherwise, set it to the default
            diagramView.setCursor(DEFAULTCURSOR);
          }
        }
      }
      else {
        diagramView.setCursor(DEFAULTCURSOR);
      }
    }
  }


  public void mouseClicked(MouseEvent event) {
    adjustEventLocation(event);

    if (this.currentElement instanceof MouseListener) {
      ((MouseListener) this.currentElement).mouseClicked(event);
    }

    if (!event.isConsumed()) {
      // Only click counts of 1 and 2 are handled; triple and higher clicks are ignored here.
      if (2 == event.getClickCount()) {
        dispatchDoubleClick(event);
      }
      else if (1 == event.getClickCount()) {
        dispatchSingleClick(event);
      }
    }
  }


  private void dispatchSingleClick(MouseEvent event) {
    if ((null != this.currentElement) && this.currentElement.isVisible()) {
      this.currentElement.singleClick(event);
    }
  }


  private void dispatchDoubleClick(MouseEvent event) {
    // A visible element gets the controller's doubleClick. Empty space, or an invisible element,
    // goes to the background handler.
    if ((null != this.currentElement) && this.currentElement.isVisible()) {
      this.doubleClick(event, this);
    }
    else {
      DragHandler backgroundHandler = this.getBackgroundDragHandler();
      backgroundHandler.doubleClick(event, this);
    }
  }

  protected void doubleClick(MouseEvent event, DiagramController controller) {
    DiagramElement currentElement = controller.getCurrentElement();
    if (currentElement != null) {
      // The element's parent window is the root pane's parent, cast to MJFrame. null is passed
      // when the view is not in a root pane.
      Container diagramRootPane = ((DiagramView) event.getSource()).getRootPane();

      if (diagramRootPane == null) {
        currentElement.doubleClick(null, event);
      }
      else {
        currentElement.doubleClick(((MJFrame) diagramRootPane.getParent()), event);
      }
    }
  }


  public void mouseEntered(MouseEvent event) {
    BlockDragHandler.mouseEntered(diagramView);
  }


  public void mouseExited(MouseEvent event) {
    BlockDragHandler.mouseExited();
  }


  public void keyPressed(KeyEvent event) {
    // Keys with no mapping pass through untouched. A mapped action runs with a null ActionEvent
    // and the key is consumed.
    MJAbstractAction action = keymapManager.getAction(KeyStroke.getKeyStrokeForEvent(event));

    if (action != null) {
      action.actionPerformed(null);
      event.consume();
    }
  }


  public void keyReleased(KeyEvent event) {
  }


  public void keyTyped(KeyEvent event) {
  }


  public void addKeyAction(int keyCode, int modifiers, MJAbstractAction action) {
    keymapManager.add(keyCode, modifiers, action);
  }


  /**
   * Hit-tests the topmost element at the point. On a change, the old element is unhighlighted,
   * gets the block exit status and mouseExited. The new one is highlighted (containers only near
   * their border), posts its block name and gets mouseEntered.
   */
  private void updateCurrentElement(MouseEvent event) {
    Point point = event.getPoint();
    DiagramElement topElement = diagramView.getDiagram().getElements().elementAt(point);

    if (topElement != this.currentElement) {
      if (this.currentElement != null) {
        this.currentElement.setHilited(false);
        if (this.currentElement instanceof Block) {
          diagramView.getDiagram().setStatus("");
          diagramView.getDiagram().postExitedBlock((Block) this.currentElement);
        }
        if (this.currentElement instanceof MouseListener) {
          ((MouseListener) this.currentElement).mouseExited(event);
        }
      }

      this.currentElement = topElement;

      if (this.currentElement != null) {
        if (this.currentElement instanceof BlockContainer) {
          ((Block) this.currentElement).getBounds(bounds);
          this.currentElement.setHilited(isPointOnBorder(point, bounds));
        }
        else {
          this.currentElement.setHilited(true);
        }

        if (this.currentElement instanceof Block) {
          Block currentBlock = (Block) this.currentElement;
          diagramView.getDiagram().setStatus(currentBlock.getName());
          diagramView.getDiagram().postOverBlock(currentBlock);
        }

        if (this.currentElement instanceof MouseListener) {
          ((MouseListener) this.currentElement).mouseEntered(event);
        }

      }
    }
    else {
      // current element is not null but we are still over the same element
      // update if this is a container so that we know if we are over border again
      if ((this.currentElement != null) &&
              (this.currentElement instanceof BlockContainer) && !this.currentElement.isHilited()) {
        ((Block) this.currentElement).getBounds(bounds);
        // The check runs only while unhighlighted, so a container stays highlighted once its
        // border is reached until the pointer leaves it.
        this.currentElement.setHilited(isPointOnBorder(point, bounds));
      }
    }
  }


  /**
   * Converts view pixels to diagram coordinates: (int)(x / scale) - xOffset. For example, x=200,
   * scale 2.0 and xOffset 30 give 100 - 30 = 70. translatePoint adds a delta, hence the
   * subtraction of x. The event is changed in place, so a second call would convert it twice.
   */
  private void adjustEventLocation(MouseEvent event) {
    int x = event.getX();
    int y = event.getY();
    double scale = diagramView.getScale();

    event.translatePoint(((int) (x / scale)) - x - diagramView.getXOffset(),
                         ((int) (y / scale)) - y - diagramView.getYOffset());
  }


  /**
   * Inverse of adjustEventLocation, written into the caller's point: (70 + 30) * 2.0 = 200 returns
   * the original pixel.
   */
  public void unscaleEventLocation(MouseEvent event, Point unscaledPoint) {
    int x = event.getX() + diagramView.getXOffset();
    int y = event.getY() + diagramView.getYOffset();
    double scale = diagramView.getScale();

    unscaledPoint.x = (int) (x * scale);
    unscaledPoint.y = (int) (y * scale);
  }


  /**
   * At most one element is in resize mode through this method: the previous one is switched off
   * first, and passing null just switches it off.
   */
  public void setResizingElement(DiagramElement element) {
    if (null != resizingElement) {
      resizingElement.setResizing(false);
    }

    resizingElement = element;

    if (null != resizingElement) {
      resizingElement.setResizing(true);
    }
  }


  /**
   * A port under the pointer wins. Otherwise the modifier (Alt on Macintosh, Ctrl elsewhere) makes
   * the block itself the start point. null means the block is dragged instead.
   */
  private ConnectionPoint okToDrawLine(MouseEvent event, Block block) {
    Port port = block.overPort(event.getX(), event.getY());

    if (port != null) {
      return port;
    }

    if (PlatformInfo.isMacintosh()) {
      if (event.isAltDown()) {
        return block;
      }
    }

    else {
      if (event.isControlDown()) {
        return block;
      }
    }

    return null;
  }


  public void paint(Graphics2D buffer) {
    // Dragged blocks are drawn first so that the active handler's overlay appears on top.
    BlockDragHandler.paintDraggedElements(buffer, diagramView);
    currentDragHandler.paint(buffer);
  }


  /**
   * True when the point lies within margin of any edge. With bounds x=0 and width=100, x=5 and
   * x=95 are on the border (5 < 10), but x=50 is not, given a y well inside. Points left of or
   * above the rectangle also count, since the differences go negative.
   */
  public boolean isPointOnBorder(Point point, Rectangle bounds) {
    return (((point.x - bounds.x) < margin) ||
            ((((bounds.x + bounds.width) - point.x) < margin)) ||
            ((point.y - bounds.y) < margin) ||
            ((((bounds.y + bounds.height) - point.y) < margin)));
  }


  public DiagramView getDiagramView() {
    return diagramView;
  }


  public Point getMouseDownPoint() {
    return this.mouseDownPoint;
  }


  public Point getMouseCurrentPoint() {
    return this.mouseCurrentPoint;
  }


  public DiagramElement getCurrentElement() {
    return currentElement;
  }


  public DragHandler getBackgroundDragHandler() {
    return backgroundDragHandler;
  }


  public DragHandler getPanningDragHandler() {
    return panningDragHandler;
  }


  public DragHandler getBlockDragHandler() {
    return blockDragHandler;
  }


  public DragHandler getBlockResizeHandler() {
    return blockResizeHandler;
  }


  public DragHandler getLineAddHandler(ConnectionPoint connectionPoint) {
    // The start point is kept only when the previous gesture also used lineAddHandler and it
    // reports no need for a start connection; otherwise the pressed port or block becomes the new
    // start.
    if (!lastDragHandler.equals(lineAddHandler) || lineAddHandler.needStartConnection()) {
      lineAddHandler.setStartConnectionPoint(connectionPoint);
    }
    return lineAddHandler;
  }


  public DragHandler getLineDragHandler() {
    return lineDragHandler;
  }


  /**
   * Opens the inline editor as a side effect; the null handler is returned so drag and release are
   * ignored.
   */
  public DragHandler getEditTextDragHandler(MouseEvent event, Block block) {
    setupTextEditor(event, block);
    return nullDragHandler;
  }


  private void setupTextEditor(MouseEvent event, Block block) {
    ite = new InLineTextEditor((DiagramView) event.getSource());
    ite.editText(block, event);
  }

}
