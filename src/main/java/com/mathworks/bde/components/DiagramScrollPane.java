package com.mathworks.bde.components;

import com.mathworks.bde.diagram.ElementCollection;
import com.mathworks.mwswing.MJScrollPane;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.ref.WeakReference;

/**
 * DiagramScrollPane
 * A JScrollPane that holds the DiagramView. It maintains a static overview if one is created and binded to the diagramScrollPane
 * that the user has most recently interacted with (focus gained).
 */

public class DiagramScrollPane extends MJScrollPane implements FocusListener, ComponentListener {

    /**
     * One overview is shared by all panes. Weak references keep these statics from holding the
     * overview or a pane alive, so both the reference and get() must be checked for null.
     */
    private static WeakReference<DiagramOverview> overview = null;
    private static WeakReference<DiagramScrollPane> lastPaneToGetFocus = null;

    /**
     * Stays false until a paint sees a laid-out viewport; that paint sizes the diagram.
     */
    private boolean initialized = false;

    /**
     * Whether this scroll pane is in library editor mode or not. If library editor mode is active
     * then the view's preferred size follows the bounds of the elements when the pane is resized.
     */
    private boolean libraryBehavior = false;

    protected DiagramView view;

    /**
     * Clears the static references between DiagramScrollPanes and DiagramOverview so they can be
     * released when the application exits.
     */
    public static void cleanupOnExit() {
        overview = null;
        lastPaneToGetFocus = null;
    }

     /**
     * Constructs empty scrollable diagram view.
     */
    public DiagramScrollPane() {}

     /**
     * Constructs a scroll pane with diagram view as its viewport and adds all the needed listeners.
     *
     * @param view is the diagram view to be scrolled.
     */
    public DiagramScrollPane(DiagramView view) {
        // With the no-argument constructor, view stays null and every method that uses it fails
        // until it is set.
        super(view);

        this.view = view;

        // Add the DiagramScrollPane and the DiagramView as a focus listeners
        this.view.addFocusListener(this);
        this.addComponentListener(this);
        this.view.setScrollPane(this);
        this.setHorizontalScrollBarPolicy(MJScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        this.setVerticalScrollBarPolicy(MJScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    }

    /**
     * Returns the DiagramView instance.
     *
     * @return view.
     *
     */
    public DiagramView getDiagramView() { return view; }

    /**
     * Zoom the view to the specified zoom scale according to top left corner.
     *
     * @param scale The zoom scale
     */
    private void zoomTo(double scale) {
        // Calls DiagramView so that appropriate bound change can occur.
        view.setScale(scale);
    }

    /**
     * zoomToKeepingCenter(double)
     * Zooms the view to the specified zoom scale according to center
     *
     * @param scale is the scale in which we want to display the diagram.
     */
    public void zoomToKeepingCenter(double scale) {
        // The centre is converted to unit-scale diagram coordinates so it survives the scale
        // change. For example, x=100, width=400 at scale 1 gives a centre of 300. At scale 2 with
        // the same window the new corner is 300*2-200=400.
        Rectangle bounds = getViewport().getViewRect();
        double oldScale = view.getScale();
        // Find fraction of width, height on top left (centered) in absolute units w.r.t. unit scale
        double fcenterX = (bounds.x + bounds.width / 2.0) / oldScale;
        double fcenterY = (bounds.y + bounds.height / 2.0) / oldScale;

        view.setScale(scale);

        // The viewport is read again because setScale can change the window size, for example when
        // scroll bars appear.
        bounds = getViewport().getViewRect();
        // Find the corner that keeps that center in the new scale
        int cornerX = (int) (fcenterX * scale - bounds.width / 2);
        int cornerY = (int) (fcenterY * scale - bounds.height / 2);

        // If exceeds edges, readjust
        Dimension d = view.getSize();
        // The right and bottom edges are clamped first and zero last, so a view smaller than the
        // window ends at 0.
        if (d.width < cornerX + bounds.width)
            cornerX = d.width - bounds.width;
        if (d.height < cornerY + bounds.height)
            cornerY = d.height - bounds.height;

        // If exceeds top sides, readjust
        if (cornerX < 0) cornerX = 0;
        if (cornerY < 0) cornerY = 0;
        Point p = new Point (cornerX, cornerY);
        getViewport().setViewPosition(p);

        // Revalidate because scrolling is not guaranteed to respect preferred sizes
        // once we add horizontal and vertical components upon zooming
        this.revalidate();
    }

    /**
     * panTo(int, int)
     * Set the given point in the diagram to the top-left corner of the window.
     *
     * @param x is the leftmost corner of the point we want to center.
     * @param y is the topmost corner of the point we want to center.
     */
    private void panTo(int x, int y) {
        // x and y are in diagram units and are converted to view pixels; for example, 150 at scale
        // 1.5 is 225.
        double scale = view.getScale();

        // Rounding in case scale corresponds to non-fractional point
        int pointX = (int) Math.round(x * scale);
        int pointY = (int) Math.round(y * scale);

        // Check for exceeding limits of diagram coordinates
        Rectangle windowRectangle = getViewRectangle();
        Dimension diagramRectangle = view.getSize();

        if (pointX + windowRectangle.width > diagramRectangle.width)
            pointX = diagramRectangle.width - windowRectangle.width;
        if (pointY + windowRectangle.height > diagramRectangle.height)
            pointY = diagramRectangle.height - windowRectangle.height;

        // Zero is clamped last, so a view smaller than the window ends at 0.
        if (pointX < 0) pointX = 0;
        if (pointY < 0) pointY = 0;

        Point point = new Point(pointX, pointY);
        getViewport().setViewPosition(point);
    }

    /**
     * panBy(int, int)
     * Translate the current view window by specified horizontal and vertical coordinates
     *
     * @param horizontal units to translate view
     * @param vertical units to translate view
     */
    public void panBy(int horizontal, int vertical) {
        double scale = view.getScale();
        Rectangle bounds = getViewRectangle();
        // The current corner is converted back to diagram units, so the offsets are in diagram
        // units too.
        panTo( (int) Math.round(bounds.x / scale + horizontal), (int) Math.round(bounds.y / scale + vertical));
    }

    /**
     * zoomToFit(int, int)
     * Zoom to fit given x and y scale
     *
     * @param x is the horizontal scale to fit.
     * @param y is the vertical scale to fit.
     */
    private void zoomToFit(int x, int y) {
        Rectangle bounds = getViewRectangle();
        // A viewport that is not laid out yet has zero size; zooming then would give a scale of 0.
        if (bounds.width == 0 || bounds.height == 0) return;

        // x and y are extents in diagram units, so the zoom is pixels per unit. For example, a
        // 600x400 window and 300x100 extents give 2 and 4, and the smaller, 2, fits both.
        double horizontalZoom = (double) bounds.width / x;
        double verticalZoom = (double) bounds.height / y;

        if (horizontalZoom < verticalZoom)
            zoomTo(horizontalZoom);
        else
            zoomTo(verticalZoom);
    }

    /**
     * zoomToFitElements()
     * Zoom to fit only the set of elements (views)
     */
    private void zoomToFitElements() {
        Rectangle elementsAreaBounds = view.getDiagram().getElements().getElementsBounds();
        if (elementsAreaBounds != null && !elementsAreaBounds.isEmpty()) {
            // Doubling the offset leaves a margin on the right and bottom equal to the left and
            // top; x=50 and width=200 fit an extent of 300.
            zoomToFit(2 * elementsAreaBounds.x + elementsAreaBounds.width,
                      2 * elementsAreaBounds.y + elementsAreaBounds.height);
        }
    }

    /**
     * panToCenter(int, int)
     * Pad the view so that given center point lies in the center of the view, according to the
     * current zoom scale
     */
    public void panToCenter(int x, int y) {
        Rectangle bounds = getViewRectangle();
        double scale = view.getScale();
        // The window size is converted to diagram units. For example, 800 pixels at scale 2 is 400
        // units, so a centre of 1000 gives a corner of 800.
        bounds.width = (int) (bounds.width / scale);
        bounds.height = (int) (bounds.height / scale);

        int cornerX = x - bounds.width / 2;  // Subtracting view window
        int cornerY = y - bounds.height / 2;
        panTo(cornerX, cornerY);
    }

    /**
     * pantToCenterSelection()
     * Pans the diagram view scroll pane to center the selection.
     */
    public void pantToCenterSelection() {
        ElementCollection currentSelection = view.getDiagram().getSelectionManager().getSelection();
        if (currentSelection.size() > 0) {
            panToCenter(currentSelection.getElementsBounds());
        }
    }

    /**
     * panToCenter(Rectangle)
     * Pad the view so that the center point of given rectangle lies in the center of the view,
     * according to the current zoom scale
     *
     * @param centerRect is the rectangle to center in view
     *
     */
    private void panToCenter(Rectangle centerRect) {
        if (centerRect != null) {
            this.panToCenter(centerRect.x + centerRect.width/2, centerRect.y + centerRect.height/2);
        }
    }

    /**
     * panToCenterElements()
     * Pad the view so that the center point of element view rectangles lies in the center of the
     * view, according to the current zoom scale
     *
     */
    private void panToCenterElements() {
        Rectangle elementsAreaBounds;

        elementsAreaBounds = view.getDiagram().getElements().getElementsBounds();
        // Bounds are null when there are no elements; panToCenter(Rectangle) then does nothing.
        panToCenter(elementsAreaBounds);
    }

    /**
     * sizeDiagramToFitElements()
     * Makes sure that diagramView to be big enough to display all elements. Calls internally to sizeDiagramViewCentering.
     */
    public void sizeDiagramToFitElements() {
        view.sizeDiagramViewCentering();
    }

    /**
     * centerAndFitElements()
     * Helper function to both center and zoom-fit elements of diagram view.
     */
    public void centerAndFitElements() {
        // Zooming comes before panning because panning reads the new scale.
        zoomToFitElements();
        panToCenterElements();
    }

    /**
     * centerAndFitSelection()
     * Helper function to both center and zoom-fit selection.
     */
    public void centerAndFitSelection() {
        ElementCollection currentSelection = view.getDiagram().getSelectionManager().getSelection();
        if (currentSelection.size() > 0) {
            Rectangle bounds = currentSelection.getElementsBounds();
            if (bounds != null) {
                // The zoom fits only the selection's size, with no margin, and the position set
                // below is not clamped to the view.
                zoomToFit(bounds.width, bounds.height);

                // We revalidate after we zoomToFit because scrolling is not guaranteed to respect preferred sizes
                // once we add horizontal and vertical components upon zooming
                this.revalidate();
                double scaleFactor = view.getScale();
                Rectangle viewRect = this.getViewRectangle();
                // bounds.width / 2 and viewRect.width / 2 are integer divisions, so odd sizes lose
                // half a unit before scaling.
                double posX = (bounds.x + bounds.width / 2) * scaleFactor - viewRect.width / 2;
                double posY = (bounds.y + bounds.height / 2) * scaleFactor - viewRect.height / 2;
                Point p = new Point((int) posX, (int) posY);
                getViewport().setViewPosition(p);
            }
        }
    }

    /**
     * getViewRectangle()
     * Helper function that calls the viewport's view rectangle.
     *
     * @return viewport's rectangular view.
     */
    public Rectangle getViewRectangle() {
        return getViewport().getViewRect();
    }

    /**
     * setOverview(DiagramOverview)
     * The overview is set statically to all DiagramScrollPanes.
     *
     * @param newOverview is the DiagramOverview that will hold the set of DiagramScrollPanes.
     *
     */
    public static void setOverview(DiagramOverview newOverview){
        overview = new WeakReference<DiagramOverview>(newOverview);
        // A pane that still holds focus is linked to the new overview at once.
        if (lastPaneToGetFocus != null && lastPaneToGetFocus.get() != null) {
            lastPaneToGetFocus.get().notifyOverview();
        }
    }

    /**
     * notifyOverview
     * Helper function prompts the overview if any that this scroll pane gained focus.
     */
    private void notifyOverview(){
        if (overview != null && overview.get() != null)
            overview.get().focusChanged(this);
    }

     /**
     * focusGained(FocusEvent)
     * Remembers this scroll pane as the last one to get focus and notifies the overview.
     *
     * @param e is the associated focus event.
     *
     */
    public void focusGained(FocusEvent e) {
        // Focus loss clears this record but does not unlink the overview, which stays on the last
        // focused pane.
        lastPaneToGetFocus = new WeakReference<DiagramScrollPane>(this);
        notifyOverview();
    }

    /**
     * focusLost(FocusEvent)
     * Forgets the last scroll pane to get focus.
     *
     * @param e is the associated focus event.
     */
    public void focusLost(FocusEvent e) {
        lastPaneToGetFocus = null;
    }

    /**
     * Nothing is painted until the viewport has a width. The paint that performs initialization
     * does not paint the contents; the next paint does.
     */
    public void paint(Graphics g) {
        // Checks whether the instance has been initialized and simply paints if thats the case.
        if (initialized) {
            super.paint(g);
        } else {
            // Sets the diagram size and its initial size from the initial viewport size.
            Dimension originalSize = getInitialSize();
            if (originalSize.width != 0) {
                initialized = true;
                // The diagram is sized to the viewport plus the scroll bars' thickness.
                int diagramWidth = originalSize.width + getVerticalScrollBar().getWidth();
                int diagramHeight = originalSize.height + getHorizontalScrollBar().getHeight();
                view.getDiagram().setSize(diagramWidth, diagramHeight);
                view.getDiagram().setInitSize(diagramWidth, diagramHeight);
                adjustOnInitResize();
            }
        }
    }

    public void adjustOnInitResize() { }  // Hook called after the initial resize; does nothing here.

    /**
     * Setting this to false makes the next paint redo the initial sizing.
     */
    public void setInitialized(boolean value) {
        this.initialized = value;
    }

    public Dimension getInitialSize() {
        Rectangle viewRect = getViewport().getViewRect();
        Dimension originalSize = new Dimension(0, 0);
        // A zero width means the viewport is not laid out yet, and 0x0 is returned, which paint
        // treats as not ready.
        if (viewRect.width != 0) {
            originalSize.width = viewRect.width;
            originalSize.height = viewRect.height;
            // An empty diagram outside library mode also covers the scroll bars' area.
            if (!libraryBehavior && view.getDiagram().getElements().size() == 0) {
                originalSize.width += getVerticalScrollBar().getPreferredSize().width;
                originalSize.height += getHorizontalScrollBar().getPreferredSize().height;
            }
        }
       return originalSize;
    }

    /**
     * componentResized(ComponentEvent)
     * In library mode, sets the view's preferred size to fit the elements when this scroll pane is resized.
     * @param e component event that represents action performed
     */
    public void componentResized(ComponentEvent e) {
        // The preferred size keeps the same margin as zoomToFitElements. With no elements the
        // bounds are null and the size is left unchanged.
        if (isLibraryBehavior() == true) {
            Rectangle elementsAreaBounds = view.getDiagram().getElements().getElementsBounds();
            if (elementsAreaBounds == null) {
                return;
            }
            Dimension newSize = new Dimension(2 * elementsAreaBounds.x + elementsAreaBounds.width,
                                              2 * elementsAreaBounds.y + elementsAreaBounds.height);
            view.setPreferredSize(newSize);
            view.revalidate();
        }
    }


    public void setLibraryBehavior(boolean enabled) {
        this.libraryBehavior = enabled;
    }

    public boolean isLibraryBehavior() {
        return libraryBehavior;
    }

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

}
