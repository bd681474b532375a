package com.mathworks.bde.components;

import com.mathworks.bde.actions.BDEAbstractAction;
import com.mathworks.bde.actions.BDEAppContext;
import com.mathworks.bde.actions.ClipBoard;
import com.mathworks.bde.actions.LayoutAction;
import com.mathworks.bde.actions.ShowAllAction;
import com.mathworks.bde.actions.ShowDiagramPropertiesAction;
import com.mathworks.bde.actions.ShowLayoutPanelAction;
import com.mathworks.bde.controllers.DiagramController;
import com.mathworks.bde.controllers.DragSet;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.DiagramListener;
import com.mathworks.bde.diagram.ElementCollection;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.BlockStyle;
import com.mathworks.bde.elements.blocks.ImageAssistant;
import com.mathworks.bde.elements.blocks.InLineTextEditor;
import com.mathworks.bde.elements.lines.Line;
import com.mathworks.bde.util.BDEUtil;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJPopupMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Class for viewing and interaction with a Diagram model. In addition to
 * backreferencing its Diagram, provides implementations for user actions such
 * as drag and drop in a manner independent of the component data model.
 * 
 * The View tracks the Diagram's elements and is responsible for acquiring text
 * from the user, displaying images, and other interactions related to specific
 * element types.
 */
public class DiagramView extends MJPanel implements DiagramListener {

    private static Color GRAY_FILLIN = Color.gray;
    private Color centerColor = new Color(255, 255, 255, 255);
    private Color edgeColor = new Color(255, 255, 255, 10);

    protected Diagram diagram = null; // The view's diagram
    private DiagramController diagramController;
    private BDEAppContext appContext = null; // The view's application context
    protected DiagramScrollPane scrollPane = null; // The view's container
  
    
    /**
     * Scratch rectangle reused by paintElements.
     */
    protected Rectangle r = new Rectangle();
    private Rectangle clipRectangle = new Rectangle();
    private Dimension viewDimension = new Dimension();

    /*
     * View offset and scale settings
     */
	protected double scale = 1;
    private int xOffset = 0;
    private int yOffset = 0;

    /*
     * Grid display and snap-to settings
     */
    private int xGrid = 14;
    private int yGrid = 14;

    private boolean showGrid = false;
    private Color minorGridColor = new Color(229, 229, 229);
    private Color majorGridColor = minorGridColor.darker();
    private boolean uniformGridColor = false;
    private int gridInterval = 8;
    private boolean snapToGrid = false;

    private Color cornerGripColor = new Color(212, 208, 200);
    private boolean paintCornerGrip = true;

    private boolean copyOnRightClickDrag = true;
    private boolean dragSource = true;

    /*
     * Drawing fields, needed between calls to paint(...)
     */
    private Image background; // Image of background, without elements
    private Image foreground; // Image of elements
    /**
     * Null means nothing has been painted into the background image since the drag began.
     */
    private Rectangle cleanRegion = null; // Area of the background image
    // already painted
    private Graphics2D graphicsToBackground;
    private ElementCollection draggedElements; // The list of elements being
    // moved
    private int x; // Current location of dragged image
    private int y; // Current location of dragged image
    private int dx; // The cursor position of the dragged image when cursor
    // passed onto view
    private int dy; // The cursor position of the dragged image when cursor
    // passed onto view
    private Vector linesToPaint = new Vector();

    private String imageString = "";
    private boolean useImage = false;
    private Image backgroundImage = null;
    private boolean draft = true; // Is Draft mode on?

    // True while the dragged elements are painted from cached images.
    private boolean paintUsingImagesFlag = false;

    /*
     * ScaleChangedListeners
     */
    private Vector<WeakReference<ScaleChangedListener>> scaleChangedListeners = new Vector<WeakReference<ScaleChangedListener>>();

    /**
     * Creates a view with an empty diagram.
     */
    public DiagramView() {
        this(new Diagram());
    }

    /**
     * Creates a view with a specified diagram.
     * 
     * @param diagram
     *            the diagram to view
     */
    public DiagramView(Diagram diagram) {
        setDiagram(diagram);
        setLayout(null);
        diagramController = new DiagramController(this);
        // Re-applies the colour so majorGridColor comes from BDEUtil.darkenRGB, not the field
        // initializer.
        setMinorGridColor(minorGridColor);

        setBackground(UIManager.getColor("window"));
    }

    /**
     * Configures this view with the configuration information of another view
     * (anotherView).
     * 
     * TODO: Scroll bar is not set
     * 
     */
    public void configure(DiagramView anotherView) {
        setBackground(anotherView.getBackground());
        setMinorGridColor(anotherView.getMinorGridColor());
        setImageString(anotherView.getImageString());
        setUseImage(anotherView.isUseImage());
        setShowGrid(anotherView.isShowGrid());
        setXGrid(anotherView.getXGrid());
        setYGrid(anotherView.getYGrid());
        // setScale is last, so the resize and listener notification use the copied settings.
        setScale(anotherView.getScale());
    }

    public void setScrollPane(DiagramScrollPane pane) {
        scrollPane = pane;
    }

    public boolean willAcceptDropFromDifferentView() {
        return true;
    }

    /**
     * Clears all references needed during drawing.
     */
    public void cleanup() {
        // Clear references to images
        background = null;
        foreground = null;
        // Clear other references
        graphicsToBackground = null;
        scrollPane = null;
        diagramController.cleanup();
        diagramController = null;
        linesToPaint.clear();
    }

    /**
     * Always repaints completely: fills the whole view, then paints the
     * diagram.
     */
    public void paintComponent(Graphics g) {

        long t1 = System.currentTimeMillis();
        setPaintingRenderingMode(g);

        /** Fill in a background of a desired color * */
        g.setColor(GRAY_FILLIN);
        // Fills the whole component gray; localPaint then fills only the diagram area, so anything
        // beyond it stays gray.
        g.fillRect(0, 0, getWidth(), getHeight());

        Graphics2D g2 = (Graphics2D) g;
        localPaint(g2);

        long t2 = System.currentTimeMillis();

        long paintTime = t2 - t1;
        notifyPaintEmergency(paintTime);

    }

    /** A helper method for paintComponent. * */
    protected void notifyPaintEmergency(long paintTime) {
        // Paints slower than 80 ms are reported.
        long threshold = 80;
        if (paintTime > threshold)
            PaintEmergency.announceEmergency(paintTime);
    }

    /**
     * Prints the contents of the view, using printing rendering hints and
     * without the corner grip.
     * 
     * @param g
     *            the graphics item to draw on
     */
    public void print(Graphics g) {
        setPrintingRenderingMode(g);
        boolean paintCornerGripOriginal = isPaintCornerGrip();
        // The grip flag is restored afterwards. Printing always paints from the model, even during
        // a drag.
        setPaintCornerGrip(false);
        paintWithoutUsingImages(g);
        setPaintCornerGrip(paintCornerGripOriginal);
    }

    /**
     * Paints the diagram view. All painting involving the element instances
     * contained in this diagram view are driven by DiagramView.paint.
     * 
     * @param g
     *            A Graphics object to draw on
     */
    private void localPaint(Graphics2D g) {

        if (paintUsingImagesFlag) {
            paintUsingImages(g);
        } else {
            paintWithoutUsingImages(g);
        }

    }

    /**
     * Paints the cached background, the lines attached to the dragged blocks
     * and the cached foreground image of the dragged elements.
     */
    private void paintUsingImages(Graphics2D g) {
        paintBackground(graphicsToBackground, g.getClip());

        int viewX = 0;
        int viewY = 0;
        if (scrollPane != null) {
            Rectangle viewRect = scrollPane.getViewRectangle();
            viewX = viewRect.x;
            viewY = viewRect.y;
        }

        int transX = viewX + this.xOffset;
        int transY = viewY + this.yOffset;

        g.drawImage(background, transX, transY, null);
        // Lines attached to the dragged blocks are painted live in diagram coordinates, because
        // they stretch as the blocks move. The transform is undone afterwards so the foreground
        // image is placed in view pixels.
        g.scale(getScale(), getScale());
        g.translate(this.xOffset, this.yOffset);
        for (int i = 0; i < linesToPaint.size(); i++) {
            ((DiagramElement)(linesToPaint.elementAt(i))).paint(g, null);
        }
        g.translate(-this.xOffset, -this.yOffset);
        g.scale(1 / getScale(), 1 / getScale());

        if (foreground != null)
            g.drawImage(foreground, (int) (getScale() * (x - dx + this.xOffset)),
                    (int) (getScale() * (y - dy + this.yOffset)), null);
    }

    /**
     * Chooses whether the view paints the dragged elements from cached images.
     * When turned on, the background and foreground images are prepared.
     */
    public void setPaintUsingImages(boolean paintingFlag, DragSet dragSet,
            Point cursorLocation) {
        paintUsingImagesFlag = paintingFlag;
        if (paintUsingImagesFlag == true) {
            // draggedElements must be set first; setupForeground, paintForeground,
            // findLinesToPaint and backgroundPaintHelper all read it.
            draggedElements = dragSet.getDraggedBlocks();

            if (graphicsToBackground != null)
                graphicsToBackground.dispose();
            graphicsToBackground = setupBackground();

            if (draggedElements.size() > 0)
                paintForeground(setupForeground(cursorLocation));

            findLinesToPaint();
            // A fresh background has nothing painted yet, so the first paintBackground call must
            // fill the whole clip.
            cleanRegion = null;
        } else {
            linesToPaint.clear();
        }
    }

	/**
	 * Used in paintUsingImages method. Called only once in setPaintUsingImages
	 * method
	 * 
	 * @param cursorLocationInParent
	 *            the current point of the cursor
	 */
    private Graphics2D setupForeground(Point cursorLocationInParent) {

        Rectangle draggedBlocksBounds = draggedElements.getElementsBounds();

        // Create a memory image with the scaled size of draggedBlocksBounds, at least one pixel
        // each way so that a zero-size block or a small zoom still gets its own image
        int foreground_img_width =   Math.max(1, (int)(draggedBlocksBounds.width * getScale())); 
        int foreground_img_height =  Math.max(1, (int)(draggedBlocksBounds.height * getScale()));

        // dx and dy are the cursor position relative to the dragged elements,
        // saved to draw the foreground at the right spot on canvas.
        dx = (int) cursorLocationInParent.getX() - draggedBlocksBounds.x;
        dy = (int) cursorLocationInParent.getY() - draggedBlocksBounds.y;

        if (foreground_img_width > 0 && foreground_img_height > 0) {
            foreground = null;
            foreground = new BufferedImage(foreground_img_width,
                    foreground_img_height, BufferedImage.TYPE_INT_ARGB);
        }

        Graphics2D g2 = (Graphics2D) foreground.getGraphics();
        g2.setClip(0, 0, foreground_img_width, foreground_img_height);

        /** Radial gradient: nearly transparent edges, opaque center * */

        int pieces = 120;
        int deg_per_piece = 3;

        // Builds a white vignette from 120 wedges of 3 degrees each, covering 360 degrees. Each
        // wedge fades from the ellipse edge (alpha 10) to the opaque centre.
        for (int ii = 0; ii < pieces; ++ii) {
            int deg = ii * deg_per_piece;
            double rad = deg * 2 * Math.PI / 360; // radian = deg*2*M_PI/360
            int x_edge = (int) Math.round(foreground_img_width / 2.0 + foreground_img_width/2.0 * Math.cos(rad));
            int y_edge = (int) Math.round(foreground_img_height / 2.0 + foreground_img_height/2.0 * Math.sin(rad));
            Paint paint = new GradientPaint(x_edge, y_edge, edgeColor, foreground_img_width/2, foreground_img_height/2, centerColor);
            g2.setPaint(paint);
            // Angles are negated because the edge point, computed with y pointing down, turns
            // clockwise, while fillArc counts counterclockwise. 3 / 2 is 1 in integer division, so
            // the wedge for deg 30 covers 29 to 32 degrees clockwise.
            g2.fillArc(0, 0, foreground_img_width, foreground_img_height,
            -(deg - deg_per_piece / 2), -deg_per_piece);

        }

        setPaintingRenderingMode(g2);
        
        // The scale and translate come after the gradient, which is painted in raw image pixels.
        // The translate puts the top-left of the dragged bounds at the image origin.
        g2.scale(getScale(), getScale());
        // Move the elements to the image origin.
        g2.translate(- draggedBlocksBounds.x , -draggedBlocksBounds.y);

        return g2;
    }

    /**
     * Used in paintUsingImages method. Called only once in setPaintUsingImages method.
     * Paints the elements to a buffered image, then disposes the given graphics.
     */
    private void paintForeground(Graphics2D g) {
        DiagramElement element;
        Iterator it = draggedElements.iterator();
        while (it.hasNext()) {
            element = (DiagramElement) (it.next());
            element.paint(g, null);
        }
        g.dispose();
    }

    /**
     * Prepares the background image for the visible area of the view.
     */
    private Graphics2D setupBackground() {

        int viewX = 0;
        int viewY = 0;
        int background_img_width = getWidth();
        int background_img_height = getHeight();

        if (scrollPane != null) {
            Rectangle viewRect = scrollPane.getViewRectangle();
            viewX = viewRect.x;
            viewY = viewRect.y;
            background_img_width = viewRect.width;
            background_img_height = viewRect.height;
        }
        int transX = viewX + this.xOffset;
        int transY = viewY + this.yOffset;

        // Create a memory image with size of visible rectangle of the viewport
        // of diagramView.
        if (background == null
                || background.getHeight(null) != background_img_height
                || background.getWidth(null) != background_img_width) {
            background = null;
            background = new BufferedImage(background_img_width,
                    background_img_height, BufferedImage.TYPE_INT_ARGB);
        }

        Graphics2D g2 = (Graphics2D) background.getGraphics();

        g2.setClip(0, 0, background_img_width, background_img_height);

        // Fill in a background of a desired color */
        g2.setColor(GRAY_FILLIN);
        g2.fillRect(0, 0, background_img_width, background_img_height);

        setPaintingRenderingMode(g2);

        // Shifts by the view rectangle plus the view offset, so the image origin is the visible
        // corner. paintUsingImages draws the image back at that same point.
        g2.translate( (-transX ), (-transY ));
        return g2;
    }

    /**
     * Paints into the background image the parts of the clip that are not yet
     * painted. Called from paintUsingImages.
     */
    private void paintBackground(Graphics2D g, Shape clip) {

        Rectangle r = clip.getBounds();

        if (cleanRegion == null) {
            cleanRegion = r;
            g.setClip(cleanRegion);
            backgroundPaintHelper(g);
            return;
        }

        if (cleanRegion.contains(r))
            return;

        Rectangle union = r.union(cleanRegion);

        // Each strip spans the full height or width of the union, so areas outside both rectangles
        // are covered too. Corners may be painted twice; each pass refills the background before
        // painting elements.
        if (r.x < cleanRegion.x) {
            g.setClip(union.x, union.y, cleanRegion.x - r.x,
                    union.height);
            backgroundPaintHelper(g);
        }

        int rMostRight = r.x + r.width; // x + width;
        int cleanRMostRight = cleanRegion.x + cleanRegion.width;
        int unionMostRight = union.x + union.width;

        if (rMostRight > cleanRMostRight) {
            g.setClip(cleanRMostRight, union.y, unionMostRight - cleanRMostRight, union.height);
            backgroundPaintHelper(g);
        }

        if (r.y < cleanRegion.y) {
            g.setClip(union.x, union.y, union.width,
                    cleanRegion.y - r.y);
            backgroundPaintHelper(g);
        }

        int rMostBtm = r.y + r.height; // y + height;
        int cleanRMostBtm = cleanRegion.y + cleanRegion.height;
        int unionMostBtm = union.y + union.height;

        if (rMostBtm > cleanRMostBtm) {
            g.setClip(union.x, cleanRMostBtm, union.width,
                    unionMostBtm - cleanRMostBtm);
            backgroundPaintHelper(g);
        }
        // Must be updated only after the strips are painted, since every strip is measured against
        // the old region.
        cleanRegion = union;
    }

    /**
     * A helper method just for avoiding redundancy.Paints the background of the
     * scaled view without the element that we are dragging.
     */
    private void backgroundPaintHelper(Graphics2D g) {

        // Hides the dragged elements so they do not appear in the background, then restores them.
        // Both loops walk draggedElements in the same order, so visibility[i] stays aligned with
        // the element.
        Iterator it = draggedElements.iterator();
        DiagramElement element;
        boolean visibility[] = new boolean [draggedElements.size()];
        int i = 0;
        
        while (it.hasNext()) {
            element = (DiagramElement) (it.next());
            visibility[i++] = element.isVisible();     	
            element.setVisible(false);
        }
        
        paintWithoutUsingImages(g);
        
        i=0; 
        for (Iterator iter = draggedElements.iterator(); iter.hasNext();) {
            element =  (DiagramElement) (iter.next());	
            // Every dragged element that is not a Block is cast to Line. A line's visibility is
            // recomputed rather than restored, and i still advances to keep the indexes aligned.
            if (element instanceof Block) {
            	element.setVisible(visibility[i++]);                      //line visibility has to be done as a special case
        	}
        	else {
        		((Line)element).decideVisibility();
        		i++;
        	}
    	}
    }

    /**
     * Keeps a vector of lines to paint when paintUsingImages method is called.
     */
    private void findLinesToPaint() {
        // Only lines that are not themselves dragged are kept; dragged ones are already in the
        // foreground image. A line joining two dragged blocks, if not dragged itself, is added
        // once for each block.
        linesToPaint.clear();
        Block block;
        DiagramElement element;
        
        for (Iterator iterator = draggedElements.iterator(); iterator.hasNext();) {
			element = (DiagramElement) iterator.next();

			if (element instanceof Block) {
				block = (Block) element;
				for (Iterator incomingLines = block.getLines().iterator();incomingLines.hasNext();) {
					DiagramElement el = (DiagramElement) incomingLines.next();
					if (!draggedElements.contains(el)) {
						linesToPaint.addElement(el);
					}
				}
			}
		}
    }
    
    /**
     * Sets x and y values of the foreground image.
     */
    public void setX(int xx) {
        x = xx;
    }

    public void setY(int yy) {
        y = yy;
    }

	/**
	 * Paint elements in their current position.
	 * 
	 * @param g
	 *            A Graphics2D to draw on
	 */
	private void paintWithoutUsingImages(Graphics g) {

		// The clip rectangle is the area that must be repainted.
		Graphics2D g2 = (Graphics2D) g;

		// The transform is undone at the end because g belongs to the caller: paintComponent,
		// print or backgroundPaintHelper. After it the clip read below is in diagram coordinates.
		g2.scale(scale, scale);
		g2.translate(xOffset, yOffset);

		if (backgroundImage != null && useImage)
			g2.drawImage(backgroundImage, 0, 0, diagram.getWidth(),
					diagram.getHeight(), this);

		else {
			g2.setColor(getBackground());
			g2.fillRect(0, 0, diagram.getWidth(), diagram.getHeight());
		}

		Shape clip = g2.getClip();
		if (clip == null) {
			clip = new Rectangle(0, 0, getWidth(), getHeight());
			System.out.println("Create clip");
		}

		paintGrid(g2);
		paintCornerGrip(g2);

		paintElements(g2, clip);
		// Restores the clip that elements may have changed, before the controller paints over
		// them.
		g2.setClip(clip);

		diagramController.paint(g2);

		g2.translate(-xOffset, -yOffset);
		g2.scale(1 / scale, 1 / scale);
	}

    /**
     * Paint elements in their current position. ALL the painting of elements should in this method.
     */
	public void paintElements(Graphics2D g2, Shape clip) {
		synchronized (diagram) {
			List elements = (List) diagram.getElements().getCollection();
			// Walks the list backwards, so the element at index 0 is painted last and lies on top.
			// The lock on diagram holds off other code that also locks it while the list is read.
			for(ListIterator iterator = elements.listIterator(elements.size()); iterator.hasPrevious();) {
				DiagramElement element =(DiagramElement)iterator.previous();
				// Reuses the field r instead of allocating a rectangle per element. Elements whose
				// outer bounds miss the clip are skipped.
				element.getOuterBounds(r);
				if (clip.intersects(r)) {
					element.paint(g2, this);
				}
			}
		}
	}

    /**
     * Sets the RenderingHints of graphics for printing.
     * 
     * Text Anti-Aliasing is always Off.
     */
    private void setPrintingRenderingMode(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        
        g2.setRenderingHint(RenderingHints.KEY_RENDERING,       RenderingHints.VALUE_RENDER_QUALITY); // More quality as this is for printing   
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,    RenderingHints.VALUE_ANTIALIAS_OFF);  
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
    }

    /**
     * Sets the hints for Speed or Quality according to the view's draft property.
     */
    private void setPaintingRenderingMode(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        // Draft mode favours speed. Otherwise only antialiasing is switched on and the other hints
        // keep their current values.
        if (isDraft()) {
            g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_SPEED);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_OFF);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
            g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
            g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
        } else {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
        }
    }

    /**
     * Similar to JComponent's repaint, except that we need to calculate a new
     * rectangle based on scale and offset.
     * 
     * @see #paintWithoutUsingImages
     */
    public void repaint(int x, int y, int width, int height) {
        // Converts a diagram rectangle into view pixels, padded by one diagram unit on each side
        // plus 2 pixels. The offset is scaled too, as painting scales before it translates.
        // Example: scale 2, xOffset 10, x 50, width 20 give x 118 and width 46.
        super.repaint((int) ((x - 1 + xOffset) * scale), (int) ((y - 1 + yOffset) * scale), ((int) ((width + 2) * scale) + 2), ((int) ((height + 2) * scale) + 2));
    }

    /**
     * A rectangle used by paintGrid()
     */
    private Rectangle gridBounds = new Rectangle();

    /**
     * First X grid location; used for snap to grid.
     */
    private int firstXGrid = 0;

    /**
     * First Y grid location; used for snap to grid.
     */
    private int firstYGrid = 0;

    /**
     * First X snap grid location.
     */
    public int getFirstXGrid() {
        return firstXGrid;
    }

    /**
     * First Y snap grid location.
     */
    public int getFirstYGrid() {
        return firstYGrid;
    }

    /**
     * Paints the grid on the View.
     */
    private void paintGrid(Graphics2D g) {

        if (isShowGrid()) {
            /* Get bounding box and find edges */
            g.getClipBounds(this.clipRectangle);
            int xStart = clipRectangle.x;
            int xEnd = clipRectangle.x + clipRectangle.width;
            int yStart = clipRectangle.y;
            int yEnd = clipRectangle.y + clipRectangle.height;

            this.gridBounds.x = xStart;
            this.gridBounds.y = xEnd;
            this.gridBounds.width = yStart;
            this.gridBounds.height = yEnd;

            /* Ensure we don't go beyond the end of the Diagram */
            xEnd = Math.min(xEnd, diagram.getWidth() - 1);
            yEnd = Math.min(yEnd, diagram.getHeight() - 1);

            /* Draw vertical grid lines */
            if (xGrid * scale > 5) {
                double start = xStart / (double) xGrid;
                // Smallest multiple of xGrid at or after the clip start. Example: xStart 30 and
                // xGrid 14 give ceil(2.14) = 3, so 42. adjustBoundsForSnap reads this stored
                // value, which is updated only when lines are drawn.
                this.firstXGrid = (int) (xGrid * Math.ceil(start));

                for (int x = this.firstXGrid; x < xEnd; x += xGrid) {
                    // Every gridInterval-th line is major; with 14 and 8 that is every 112 units.
                    if (x / xGrid % gridInterval == 0) {
                        g.setColor(majorGridColor);
                    } else {
                        g.setColor(minorGridColor);
                    }
                    g.drawLine(x, yStart, x, yEnd);
                }
            }

            /* Draw horizontal grid lines */
            if (yGrid * scale > 5) {
                double start = yStart / (double) yGrid;
                this.firstYGrid = (int) (yGrid * Math.ceil(start));
                for (int y = this.firstYGrid; y < yEnd; y += yGrid) {
                    if (y / yGrid % gridInterval == 0) {
                        g.setColor(majorGridColor);
                    } else {
                        g.setColor(minorGridColor);
                    }
                    g.drawLine(xStart, y, xEnd, y);
                }
            }
        }
    }

    /**
     * Paints "corner grip" in lower right corner of View.
     */
    private void paintCornerGrip(Graphics2D g) {
        if (isPaintCornerGrip()) {

            // Paint the grip at the lower right corner of the diagram
            int x = getDiagram().getWidth() - 3;
            int y = getDiagram().getHeight() - 3;

            // Antialiasing is off so the one-pixel diagonals stay sharp, and the caller's hint is
            // put back afterwards.
            Object origHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

            g.setColor(cornerGripColor);
            g.drawLine(x, y, x, y);

            // Successive diagonal lines Gray/Gray/White/Normal
            g.setColor(Color.gray);
            g.drawLine(x - 1, y, x, y - 1);
            g.drawLine(x - 2, y, x, y - 2);

            g.setColor(Color.white);
            g.drawLine(x - 3, y, x, y - 3);

            g.setColor(cornerGripColor);
            g.drawLine(x - 4, y, x, y - 4);

            g.setColor(Color.gray);
            g.drawLine(x - 5, y, x, y - 5);
            g.drawLine(x - 6, y, x, y - 6);

            g.setColor(Color.white);
            g.drawLine(x - 7, y, x, y - 7);

            g.setColor(cornerGripColor);
            g.drawLine(x - 8, y, x, y - 8);

            g.setColor(Color.gray);
            g.drawLine(x - 9, y, x, y - 9);
            g.drawLine(x - 10, y, x, y - 10);

            g.setColor(Color.white);
            g.drawLine(x - 11, y, x, y - 11);

            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, origHint);

        }
    }

    /**
     * Checks whether the specified point lies within the 14 pixel square at
     * the lower right corner of the diagram, where the corner grip is drawn.
     * 
     * @param p point to check
     * @return true if point is on the corner grip
     */
    public boolean isOnCornerGrip(Point p) {

        if (isPaintCornerGrip()) {
            // p must be in diagram coordinates. Because the bounds are strict, for width 500 only
            // x 487 to 499 match.
            return p.x > this.diagram.getWidth() - 14
                    && p.y > this.diagram.getHeight() - 14
                    && p.x < this.diagram.getWidth()
                    && p.y < this.diagram.getHeight();
        }
        return false;
    }

    /**
     * Displays a popup menu for this View.
     * 
     * @param component a requesting component
     * @param p the location to display the menu
     */
    public void doPopup(Component component, Point p) {
        MJPopupMenu menu = new MJPopupMenu();
        BDEAppContext appContext = getAppContext();
        // The window holding component must be an MJFrame, or this cast throws.
        MJFrame frame = (MJFrame) SwingUtilities.windowForComponent(component);

        /*
         * ClipBoard action - paste with location
         */

        // p is in view pixels; the paste takes the diagram point under it.
        BDEAbstractAction pasteAction = new ClipBoard(appContext)
                .getPasteWithLocationAction(new Point((int) (p.x / getScale()) - xOffset,
                                                      (int) (p.y / getScale()) - yOffset));
        pasteAction.putValue(Action.SMALL_ICON, null);

        BDEAbstractAction showAllAction = new ShowAllAction(appContext);
        showAllAction.putValue(Action.SMALL_ICON, null);
        showAllAction.setName("Show All Blocks");

        BDEAbstractAction layoutAction = new LayoutAction(appContext);
        layoutAction.putValue(Action.SMALL_ICON, null);
        layoutAction.setName("Layout");

        menu.add(pasteAction);
        menu.addSeparator();
        menu.add(showAllAction);

        /*
         * Layout
         */
        menu.addSeparator();
        menu.add(layoutAction);
        menu.add(new ShowLayoutPanelAction(frame, appContext));

        /*
         * Diagram properties
         */
        menu.addSeparator();
        menu.add(new ShowDiagramPropertiesAction(this));

        menu.show(component, p.x, p.y);
    }

    /**
     * Creates a new block at the clicked location and starts editing its name.
     * 
     * @param event the double click event
     */
    public void doubleClick(MouseEvent event) {
        Block newBlock = new Block();
        // The event position is used unchanged as the block's location, with zero size.
        newBlock.setBounds(event.getX(), event.getY(), 0, 0);
        newBlock.setTextPosition(BlockStyle.CENTER);
        newBlock.setBlockShapeName(BlockUI.SHAPES[BlockUI.NONE]);
        newBlock.setName("");

        // The event source must be a DiagramView.
        DiagramView diagramView = (DiagramView) event.getSource();

        diagramView.getDiagram().add(newBlock);

        InLineTextEditor editor = new InLineTextEditor(diagramView);
        editor.editText(newBlock, event);
    }

    // Getter and setter methods

    /**
     * Gets the app context.
     * 
     * @return the application context
     */
    public BDEAppContext getAppContext() {
        return appContext;
    }

    /**
     * Sets the application context.
     * 
     * @param appContext the application context
     */
    public void setAppContext(BDEAppContext appContext) {
        this.appContext = appContext;
    }

    /**
     * Retreives the background image.
     * 
     * @return the background image
     */

    public Image getBackgroundImage() {
        return backgroundImage;
    }

    /**
     * Sets the background image.
     * 
     * @param backgroundImage the background image
     */
    public void setBackgroundImage(Image backgroundImage) {
        this.backgroundImage = backgroundImage;
        repaint();
    }

    public boolean isCopyOnRightClickDrag() {
        return copyOnRightClickDrag;
    }

    public void setCopyOnRightClickDrag(boolean copyOnRightClickDrag) {
        this.copyOnRightClickDrag = copyOnRightClickDrag;
    }

    public boolean isDragSource() {
        return dragSource;
    }

    public void setDragSource(boolean dragSource) {
        this.dragSource = dragSource;
    }

    /**
     * Sets the diagram controller property.
     * 
     * @param diagramController the controller for this view
     */
    public void setDiagramController(DiagramController diagramController) {
        if (this.diagramController != null) {
            this.diagramController.detach();
        }
        this.diagramController = diagramController;
    }

    /**
     * Sets the diagram property.
     * 
     * @param diagram the diagram that this view displays
     */
    public final void setDiagram(Diagram diagram) {
        if (this.diagram != null)
            this.diagram.removeDiagramListener(this);
        this.diagram = diagram;
        this.diagram.addDiagramListener(this);
        sizeDiagramViewCentering();
        repaint();
    }

    /**
     * Gets the diagram property.
     * 
     * @return the diagram that this view displays
     */
    public Diagram getDiagram() {
        return diagram;
    }

    /**
     * Sets the scale factor for this view.
     * 
     * @param scale the scale factor for this view
     */
    public void setScale(double scale) {
        // Zero and NaN are rejected because painting divides by scale to undo the transform.
        // Negative and infinite values are not checked.
        if (scale == 0) {
            throw new IllegalArgumentException("Scale cannot be 0.");
        }
        if (Double.isNaN(scale)) {
            throw new IllegalArgumentException("Scale cannot be NaN.");
        }
        // Set the scale.
        this.scale = scale;
        sizeDiagramViewCentering();
        postScaleChanged();
    }

    /**
     * Gets the scale factor for this view.
     * 
     * @return the scale factor for the view
     */
    public double getScale() {
        return this.scale;
    }

    /**
     * Gets the X value of the view's offset.
     * 
     * @return The X value of the view's offset
     */
    public int getXOffset() {
        return xOffset;
    }

    /**
     * Gets the Y value of the view's offset.
     * 
     * @return The Y value of the view's offset
     */
    public int getYOffset() {
        return yOffset;
    }

    /**
     * Sets the view offset. A negative offset is reset to 0 and the view
     * position is shifted by the difference instead.
     */
    private void setOffset(int x, int y) {
        // A negative offset is clamped to 0, and the part below zero becomes a shift of the
        // viewport position. Example: xOffset 0 and x -20 give xShift 20 with xOffset left at 0.
        int xShift = 0;
        int yShift = 0;

        if (x < 0) {
            xShift = this.xOffset - x;
            this.xOffset = 0;
        } else {
            this.xOffset = x;
        }

        if (y < 0) {
            yShift = this.yOffset - y;
            this.yOffset = 0;
        } else {
            this.yOffset = y;
        }

        adjustSize(xShift, yShift);
        repaint();

    }

    /**
     * Pans diagram view.
     * 
     * @param xShift the horizontal amount to pan the diagram in pixels
     * @param yShift the vertical amount to pan the diagram in pixels
     */
    public void pan(int xShift, int yShift) {
        setOffset(xOffset + xShift, yOffset + yShift);
    }

    /**
     * Adjusts the size of a view when it pans. This method will make sure that
     * the view sisplays all of the elements on the diagram after panning.
     * 
     * @param xShift the horizontal shift in pixels
     * @param yShift the vertical shift in pixels
     */
    private void adjustSize(int xShift, int yShift) {
        // Needs scrollPane to be set. The preferred size covers the offset element bounds together
        // with the visible rectangle.
        Rectangle elementBounds = this.diagram.getElementsBounds();
        elementBounds.x = elementBounds.x + this.xOffset;
        elementBounds.y = elementBounds.y + this.yOffset;

        Rectangle visibleRect = scrollPane.getViewport().getViewRect();
        Rectangle newRect = elementBounds.union(visibleRect);
        Point viewPosition = new Point(visibleRect.x + xShift, visibleRect.y
                + yShift);

        setPreferredSize(new Dimension(newRect.width, newRect.height));
        scrollPane.getViewport().setViewPosition(viewPosition);
        this.revalidate();
        this.repaint();

    }

    /**
     * Determines whether the view is showign the snap grid.
     * 
     * @return true if grid is showing
     */
    public boolean isShowGrid() {
        return showGrid;
    }

    /**
     * Turn on or off the display of the snap grid.
     * 
     * @param showGrid true to show the grid
     */
    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
        repaint();
    }

    /**
     * Horizontal spacing of vertical grid lines.
     * 
     * @return distance between grid lines
     */
    public int getXGrid() {
        return xGrid;
    }

    /**
     * Sets the horizontal spacing of vertical grid lines.
     * 
     * @param gridPitch distance between grid lines
     */
    public void setXGrid(int gridPitch) {
        this.xGrid = gridPitch;
        repaint();
    }

    /**
     * Vertical spacing of horizontal grid lines.
     * 
     * @return distance between grid lines
     */
    public int getYGrid() {
        return yGrid;
    }

    /**
     * Sets the vertical spacing of horizontal grid lines.
     * 
     * @param gridPitch distance between grid lines
     */
    public void setYGrid(int gridPitch) {
        this.yGrid = gridPitch;
        repaint();
    }

    /**
     * Returns the color used to paint minor grid lines.
     * 
     * @return minor grid color
     */
    public Color getMinorGridColor() {
        return minorGridColor;
    }

    /**
     * Sets the color used to paint minor grid lines.
     * 
     * @param minorGridColor minor grid color
     */
    public void setMinorGridColor(Color minorGridColor) {
        this.minorGridColor = minorGridColor;
        if (uniformGridColor == true) {
            this.majorGridColor = this.minorGridColor;
        } else {
            this.majorGridColor = BDEUtil.darkenRGB(minorGridColor);
        }
        repaint();
    }

    public void setUniformGridColor(boolean uniform) {
        uniformGridColor = uniform;
        // Re-applies the minor colour so majorGridColor is recomputed under the new mode.
        this.setMinorGridColor(this.minorGridColor);
    }

    public boolean isUniformGridColor() {
        return uniformGridColor;
    }

    /**
     * Determines whether snap to grid is active.
     * 
     * @return true if blocks are snapping to grid
     */
    public boolean isSnapToGrid() {
        return snapToGrid;
    }

    /**
     * Turns snap to grid on or off.
     * 
     * @param snapToGrid true to turn on snap to grid
     */
    public void setSnapToGrid(boolean snapToGrid) {
        this.snapToGrid = snapToGrid;
    }

    public boolean isDraft() {
        return draft;
    }

    public void setDraft(boolean draft) {
        this.draft = draft;
        repaint();
    }

    public String getImageString() {
        return imageString;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
        // The image is loaded at once, but paintWithoutUsingImages draws it only while useImage is
        // on.
        backgroundImage = ImageAssistant.fileNameToImage(imageString);
        repaint();
    }

    public boolean isUseImage() {
        return useImage;
    }

    public void setUseImage(boolean useImage) {
        this.useImage = useImage;
        repaint();
    }

    public boolean isPaintCornerGrip() {
        return paintCornerGrip;
    }

    public void setPaintCornerGrip(boolean paintCornerGrip) {
        this.paintCornerGrip = paintCornerGrip;
    }

    public DiagramController getController() {
        return this.diagramController;
    }

    /**
     * Installs a key event handler for this view.
     * 
     * @param keyCode a key code from java.awt.event.KeyEvent
     * @param modifiers modifiers from java.awt.event.InputEvent
     * @param action the MJAbstractAction to apply for this key and modifier combination
     */
    public void addKeyAction(int keyCode, int modifiers, MJAbstractAction action) {
        diagramController.addKeyAction(keyCode, modifiers, action);
    }

    /* **********************************************
     * Implementation of DiagramListener interface
     * **********************************************/

    /**
     * Let the diagram view be as big as the diagram so that all the
     * elements are centered appropriately.
     *
     */
    public void sizeDiagramViewCentering(){

        // Casts truncate. Example: a 1000 by 800 diagram at scale 0.5 gives 500 by 400. Unlike
        // diagramSizeChanged, this also calls setSize so the size changes without waiting for
        // layout.
        this.viewDimension.width = (int) (this.diagram.getWidth() * this.scale);
        this.viewDimension.height = (int) (this.diagram.getHeight() * this.scale);

        setSize(this.viewDimension);
        setPreferredSize(this.viewDimension);
        this.revalidate();
        this.repaint();
    }

    // Repaints the given area, or the whole view when the rectangle is null.
    public void repaintNeeded(Rectangle rect) {
        // rect is in diagram coordinates; the repaint override converts it to view pixels.
        if (rect == null)
            repaint();
        else repaint(rect.x, rect.y, rect.width, rect.height);
    }

    public void diagramSizeChanged() {
        this.viewDimension.width = (int) (this.diagram.getWidth() * this.scale);
        this.viewDimension.height = (int) (this.diagram.getHeight() * this.scale);

        setPreferredSize(this.viewDimension);
        this.revalidate();
        this.repaint();
    }

    public void elementAdded(DiagramElement dv) {
    }

    public void elementRemoved(DiagramElement dv) {
    }

    public void statusChanged(String status) {
    }

    /*
     * Method for block and grid snapping
     */

    /** snap the bounds of the baseBlock outwards to the nearest grid lines on the diagram.
     */
    private void adjustBoundsForSnap( Block baseBlock){
        Rectangle newBounds = new Rectangle(baseBlock.getBounds());
        int xgrid = this.getXGrid();

        int firstXGrid = this.getFirstXGrid();
        int ygrid = this.getYGrid();
        int firstYGrid = this.getFirstYGrid();

        // Widens the block outwards to the grid lines around it. Example: firstXGrid 0, grid 14, x
        // 20 and width 30 give a left edge of 14. The right edge 50 rounds up to 56, so the width
        // becomes 42.
        int xLeft = newBounds.x;
        int newXLeft = firstXGrid + (((int) Math.floor((double)(xLeft - firstXGrid)/xgrid)) * (xgrid));
        newBounds.width = newBounds.width + (xLeft - newXLeft);
        newBounds.x = newXLeft;

        newBounds.width = firstXGrid + ((int) Math.ceil((double)(newBounds.x + newBounds.width - firstXGrid)/xgrid) * xgrid) - newBounds.x;

        int yTop = newBounds.y;
        int newYTop = firstYGrid + (((int) Math.floor((double)(yTop    - firstYGrid)/ygrid)) * (ygrid));
        newBounds.height = newBounds.height + (yTop - newYTop);
        newBounds.y = newYTop;

        newBounds.height = firstYGrid + ((int) Math.ceil((double)(newBounds.y + newBounds.height - firstYGrid)/ygrid) * ygrid) - newBounds.y;

        diagram.getDiagramManager().setBlockBounds(baseBlock, newBounds);
    }

    /**
     * Add the scale change listener in a weak reference list.
     * We do not add the same listener more than once
     *
     * @param listener
     */
    public void addScaleChangedListener(ScaleChangedListener listener){
        // Listeners are held weakly, so the view does not keep them reachable. A listener equal to
        // one already held is not added again.
        if (findReference(listener) == null){
            scaleChangedListeners.addElement(new WeakReference<ScaleChangedListener>(listener));
        }
    }

    /**
     * Remove the scale change listener from the weak reference list.
     *
     * @param listener
     */
    public void removeScaleChangedListener(ScaleChangedListener listener){
        // For an unknown listener this is null, and removeElement(null) leaves the list unchanged,
        // as it holds no null entries.
        WeakReference<ScaleChangedListener> removingListener = findReference(listener);
        scaleChangedListeners.removeElement(removingListener);
        removingListener = null;
        listener = null;
    }

    /** Post to each listeners that the scale has changed.
     */
    private void postScaleChanged(){
        // Listeners run later on the event thread and read scale when they run, so two quick
        // changes may both report the later value.
        SwingUtilities.invokeLater(new PostScaleChangedRunnable());
    }

    /** Return the weak reference for the given listener (scale change listener).
     *
     * @param listener
     * @return the weak reference for the given listener (scale change listener).
     */
    private WeakReference<ScaleChangedListener> findReference(ScaleChangedListener listener){

        // Remove any null references if they exist.
        removeNull();

        // Iterate through the vector and return the weak reference for the listener
        for (int i = 0; i < scaleChangedListeners.size(); i++){
            if (scaleChangedListeners.elementAt(i).get().equals(listener) ) {
                return scaleChangedListeners.elementAt(i);
            }
        }

        // If nothing found, then return null.
        return null;
    }

    /** Removes the references whose listener has been collected.
     */
    private void removeNull(){
        if (scaleChangedListeners != null) {
            for (Iterator<WeakReference<ScaleChangedListener>> i = scaleChangedListeners.iterator(); i.hasNext();) {
                if (i.next().get() == null) {
                    i.remove();
                }
            }
        }
    }

    //---------------------------------------------------
    // Implementation of inner classes
    //---------------------------------------------------

    /** A runnable that posts scale changes to listeners.
     *
     */
    class PostScaleChangedRunnable implements Runnable{
        public void run(){
            for (int i = 0; i < scaleChangedListeners.size(); i++){
                ScaleChangedListener listener = scaleChangedListeners.elementAt(i).get();
                // Listeners collected since registration are skipped, not removed.
                if (listener == null) {
                    continue;
                }
                else {
                    listener.scaleChanged(scale);
                }
            }
        }
    }

}
