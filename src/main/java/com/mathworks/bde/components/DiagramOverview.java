package com.mathworks.bde.components;

import com.mathworks.bde.controllers.BaseDragHandler;
import com.mathworks.bde.controllers.DiagramController;
import com.mathworks.bde.controllers.DragHandler;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.DiagramElement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

/**
 * DiagramOverview
 * A diagram view that shows a smaller version of the entire diagram and a box showing what portion
 * of the diagram is displayed in a linked DiagramView.
 *
 */

public class DiagramOverview extends DiagramView implements AdjustmentListener, ComponentListener {

    /**
     * The fill reuses the edge colour's RGB with alpha 0.2, so the diagram stays visible under the
     * view box while the edge is drawn opaque.
     */
    private final transient Color boxColor = new Color(.6784f, .6980f, .8118f, .2f);
    private final transient Color boxEdgeColor = new Color(.6784f, .6980f, .8118f);
    private Rectangle boxPosition = new Rectangle();

    /**
     * A single shared empty diagram lets the view be constructed before any scroll pane has been
     * linked.
     */
    private static Diagram emptyDiagram = new Diagram();

    private DiagramScrollPane pane;

    private transient Image image = null;

    private boolean imageIsDamaged = true;

    private DragHandler overViewHandler;

    /**
     * DiagramOverview()
     * Default constructor.
     */
    public DiagramOverview() {
        super(emptyDiagram);
        // If a scroll pane already holds focus, this call reaches focusChanged at once, before the
        // handler and controller below are assigned.
        DiagramScrollPane.setOverview(this);
        // The overview listens to its own resizes as well as the linked view's, so both refit the
        // scale through componentResized.
        this.addComponentListener(this);
        overViewHandler = new OverviewEventHandler();
        setDiagramController(new OverviewController(this));
        setShowGrid(false);
    }

    /**
     * focusChanged(DiagramScrollPane)
     * Responds to focus change and connects the overview to the new focused pane and modifies the listeners.
     *
     * @param newPane is the new diagram focused scroll pane.
     */
    public void focusChanged(DiagramScrollPane newPane) {
        // Listeners come off the previous pane first; otherwise its scroll bars and view would
        // keep driving this overview. A null pane leaves the overview unlinked and painted grey.
        if (pane != null) {
            pane.getDiagramView().removeComponentListener(this);
            pane.getHorizontalScrollBar().removeAdjustmentListener(this);
            pane.getVerticalScrollBar().removeAdjustmentListener(this);
        }

        this.pane = newPane;
        if (pane != null) {
            DiagramView linkedView = pane.getDiagramView();
            setDiagram(linkedView.getDiagram());
            pane.getHorizontalScrollBar().addAdjustmentListener(this);
            pane.getVerticalScrollBar().addAdjustmentListener(this);
            linkedView.addComponentListener(this);
            // Scaling runs after setDiagram so the fit is computed against the newly linked view.
            scaleToFit();
        }

    }

    /**
     * repaint(Rectangle)
     * Overrides repaint to know when damage has occured in order to be smart about the use of the offscreen image.
     *
     * @param r is the damaged rectangle.
     */
    public void repaint(Rectangle r) {
        // Every public repaint marks the offscreen image stale. Calls that only move the view box
        // go through super.repaint instead, so the cached image is reused.
        imageIsDamaged = true;
        super.repaint(r);
    }

    /**
     * repaint(int, int, int, int)
     * Overrides repaint to know when damage has occured in order to be smart about the use of the offscreen image.
     *
     * @param x is the leftmost corner of the damaged rectangle.
     * @param y is the topmost corner of the damaged rectangle.
     * @param width is the width of the damaged rectangle.
     * @param height is the height of the damaged rectangle.
     */
    public void repaint(int x, int y, int width, int height) {
        imageIsDamaged = true;
        super.repaint(x, y, width, height);
    }

    /**
     * repaint()
     * Overrides repaint to know when damage has occured in order to be smart about the use of the offscreen image.
     */
    public void repaint() {
        imageIsDamaged = true;
        super.repaint();
    }

    /**
     * setScale(double)
     * Sets the scale of the overview directly and repaints it.
     *
     * @param newScale is the scale in which we want to vizualize our diagram.
     */
    public void setScale(double newScale) {
        this.scale = newScale;
        repaint();
    }

    /**
     * paintComponent(Graphics)
     * Paints this DiagramOverview to given Graphics context
     *
     * @param g is the rendering context to paint on.
     */
    public void paintComponent(Graphics g) {
        // The clip can be null, so the whole component is treated as the painted area.
        Rectangle rect = g.getClipBounds();

        if (rect == null)
             rect = getBounds();

        // In an emergency state the buffered image is treated as current, so the last rendering is
        // shown instead of re-rendering the diagram.
        if (PaintEmergency.isEmergencyState(this, rect))
            imageIsDamaged = false;

        if (pane == null) {
            g.setColor(Color.gray);
            g.fillRect(0, 0, getWidth(), getHeight());
        } else {
            Graphics2D g2d = (Graphics2D) g;

            // The diagram is only re-rendered into the image when it is damaged; otherwise the
            // cached copy is drawn as is.
            if (imageIsDamaged) {
                paintToImage(g2d.getClip());
            }

            g2d.drawImage(image, 0, 0, null);

            // The box is drawn after scaling, so its coordinates below are in diagram units.
            g2d.scale(scale, scale);

            // This local shadows the field. The view rectangle is in the linked view's pixels, and
            // dividing by that view's scale gives diagram units. For example, x=400 at linked
            // scale 2 is 200 units, which is 50 overview pixels at scale 0.25.
            Rectangle boxPosition = pane.getViewRectangle();
            double scaleFactor = pane.getDiagramView().getScale();

            g2d.setColor(boxColor);
            // Subtracting 2/scale shrinks the box by two overview pixels. At scale 0.25 that is 8
            // diagram units.
            g2d.fillRect((int) (boxPosition.x / scaleFactor), (int) (boxPosition.y / scaleFactor),
                    (int) (boxPosition.width / scaleFactor - 2 / scale), (int) (boxPosition.height / scaleFactor - 2 / scale));
            g2d.setColor(boxEdgeColor);
            g2d.drawRect((int) (boxPosition.x / scaleFactor), (int) (boxPosition.y / scaleFactor),
                    (int) (boxPosition.width / scaleFactor - 2 / scale), (int) (boxPosition.height / scaleFactor - 2 / scale));
        }

    }

    protected void notifyPaintEmergency(long timeElapsed) {

        // The overview does not take part in paint emergencies, so this does nothing.

    }

    /**
     * resizeImage()
     * Resizes the offscreen buffered image to comply with the current bounds. After the resize the
     * image is made marked as damaged, so it will be need to be repainted when its needed.
     */
    private void resizeImage() {
        // A new image is only allocated when the size changes, and it starts damaged. Width and
        // height must be positive here, since BufferedImage rejects zero sizes.
        if (image == null || getWidth() != image.getWidth(null) || getHeight() != image.getHeight(null)) {
            image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
            imageIsDamaged = true;
        }
    }

    /**
     * paintToImage(Shape damagedArea)
     * Repaints the offscreen image within the given are.
     *
     * @param damagedArea is the damaged area that we need to repaint.
     */
    private void paintToImage(Shape damagedArea) {
        resizeImage();
        Graphics2D g2d = (Graphics2D) image.getGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Only the damaged area is redrawn; the rest of the image keeps its earlier content.
        g2d.setClip(damagedArea);
        super.paintComponent(g2d);
        g2d.dispose();
        imageIsDamaged = false;  // Image is now up-to-date
    }

    /**
     * setBounds(int, int, int, int)
     * Resizes this DiagramOverview. Overrides to call scaleToFit.
     *
     * @param x is where the window will be displayed on the inner frame.
     * @param y is where the window will be displayed on the inner frame.
     * @param width is the width in which we want to display the window.
     * @param height is the height in which we want to display the window.
     */
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // Any resize of the overview refits the whole diagram.
        scaleToFit();
    }

     /**
     * scaleToFit()
     * Scales the overview so that the whole diagram is displayed in the window.
     */
    private final void scaleToFit() {
        if (pane == null) {
            return;
        }
        // Bounds are in linked-view pixels, so dividing by that view's scale gives diagram units.
        // For example, a 2000x1000 view at scale 2 is 1000x500 units. In a 200x200 overview the
        // fits are 0.2 and 0.4, and the smaller, 0.2, keeps the whole diagram visible. A zero
        // bound yields Infinity on that axis.
        Rectangle diagramBounds = pane.getDiagramView().getBounds();
        double focusedDiagramViewScale = pane.getDiagramView().getScale();

        double scaleToFitWidth = focusedDiagramViewScale * getWidth() / diagramBounds.width;
        double scaleToFitHeight = focusedDiagramViewScale * getHeight() / diagramBounds.height;

        if (scaleToFitWidth < scaleToFitHeight) {
            setScale(scaleToFitWidth);
        } else {
            setScale(scaleToFitHeight);
        }
        setPreferredSize(new Dimension(100, 100));
    }

    /**
     * componentResized(ComponentEvent)
     * This callback is invoked when DiagramView of focused scrollpane is resized. The overview is updated.
     *
     * @param e component event that represents action performed
     */
    public void componentResized(ComponentEvent e) {
        scaleToFit();
    }
    /**
     * adjustmentValueChanged(AdjustmentEvent)
     * This callback is invoked when either horizontal or vertical scrollbar of the focused scrollpane is
     * moved. The overview gets updated and so does the square representing the current view is in.
     *
     * @param e adjustment event that represents action performed
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        // Assumes a linked pane, which holds while these listeners are registered. The first
        // repaint clears the old box and the last draws the new one. Both go through
        // super.repaint, so the cached diagram image stays valid.
        super.repaint(boxPosition.x, boxPosition.y, boxPosition.width, boxPosition.height);
        double scaleFactor = pane.getDiagramView().getScale();
        boxPosition = pane.getViewRectangle();
        // The position is rounded but the size is truncated.
        boxPosition.x = (int) Math.round(boxPosition.x / scaleFactor);
        boxPosition.y = (int) Math.round(boxPosition.y / scaleFactor);
        boxPosition.width = (int) (boxPosition.width / scaleFactor);
        boxPosition.height = (int) (boxPosition.height / scaleFactor);
        super.repaint(boxPosition.x, boxPosition.y, boxPosition.width, boxPosition.height);
    }

    /**
     * elementAdded(DiagramElement)
     * Does nothing. Overrides parent method.
     */
    public void elementAdded(DiagramElement element) { }

    /**
     * componentHidden(ComponentEvent)
     * This callback is empty. No reason to implement.
     */
    public void componentHidden(ComponentEvent e) { }

    /**
     * componentMoved(ComponentEvent)
     * This callback is empty. No reason to implement.
     */
    public void componentMoved(ComponentEvent e) { }

    /**
     * componentShown(ComponentEvent)
     * This callback is empty. No reason to implement.
     */
    public void componentShown(ComponentEvent e) { }

    /**
     * A press centres the linked view on the point. Each drag pans by the change since the
     * previous event, so p must be updated after every pan.
     */
    class OverviewEventHandler extends BaseDragHandler {
        private Point p = new Point();

        public OverviewEventHandler() {
            super();
        }

        public void press(MouseEvent event, DiagramController controller) {
            if (pane != null) {
                Point mousePoint = controller.getMouseDownPoint();
                p.x = mousePoint.x;
                p.y = mousePoint.y;
                pane.panToCenter(p.x, p.y);
            }
        }

        public void drag(MouseEvent event, DiagramController controller) {
            if (pane != null) {
                Point mousePoint = controller.getMouseCurrentPoint();
                pane.panBy(mousePoint.x - p.x, mousePoint.y - p.y);
                p.x = mousePoint.x;
                p.y = mousePoint.y;
            }
        }
    }

    class OverviewController extends DiagramController {

        public OverviewController(DiagramView view) {
            super(view);
        }

        /**
         * Every press goes to the same handler, whatever lies under the mouse.
         */
        protected DragHandler determineHandlerForMousePressed(MouseEvent e) {
            return overViewHandler;
        }

    }

}
