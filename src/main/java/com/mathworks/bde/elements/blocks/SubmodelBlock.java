/*
 * Shows a nested Diagram as a collapsible block: when expanded, a scaled-down thumbnail of the
 * subdiagram is painted under a rounded title bar, and a double click opens the same diagram in
 * its own window. ExpandContractHelper holds the expanded state, bar height and mouse handling,
 * and PortHelper places and paints ports. The thumbnail is cached in a BufferedImage; setSize,
 * setBackground, setForeground and repaintNeeded mark it stale so that the next paintContents
 * rebuilds it. The static fields are shared by every instance.
 */
package com.mathworks.bde.elements.blocks;

import com.mathworks.bde.actions.BaseBDEAppContext;
import com.mathworks.bde.components.BlockUI;
import com.mathworks.bde.components.DiagramScrollPane;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.DiagramListener;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.Port;
import com.mathworks.bde.elements.blocks.indicator.IndicatorBlock;
import com.mathworks.mwswing.MJFrame;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

public class SubmodelBlock extends IndicatorBlock implements DiagramListener, ExpandContractable, MouseListener {
    private static int frameWidth = 400;
    private static int frameHeight = 400;
    private static final int widthPad = 4;
    /**
     * Recomputed by each paintContents from the bar height and shared by all instances; scaleToFit
     * reads the last value written.
     */
    private static int heightPad = 22;
    public static boolean cacheImage = true;
    public static boolean paintWithOneColor = true;
    /**
     * Every setBackground or setForeground call on any instance writes these, so they hold the
     * most recent colour set on any block.
     */
    public static Color currentBackground = ExpandContractHelper.BACKGROUND;
    public static Color currentForeground = ExpandContractHelper.BAR;

    /**
     * False makes the next paintContents redraw the cached thumbnail through makeImage.
     */
    private boolean imageIsGood = false;
    private Image myImage = null;

    protected Diagram submodelDiagram;
    private DiagramView submodelDiagramView = null;

    private MJFrame submodelFrame = null;
    private ExpandContractHelper expandContractHelper;
    private PortHelper portHelper;

    public SubmodelBlock() {
        setupBlock("");
        configureBlock();
    }

    public SubmodelBlock(String name) {
        setupBlock(name);
        configureBlock();
    }

    private void setupBlock(String name) {
        // The helpers are built first because the setSize override called below reads
        // expandContractHelper.
        expandContractHelper = new ExpandContractHelper(this);
        portHelper = new PortHelper(this);

        setBounds(20, 100, 50, 20);

        setName(name);
        setSizeToFitName();
        // Replaces the size from setSizeToFitName with a fixed 98 by 70; if the contents are
        // hidden and this height exceeds the current one, setSize uses the collapsed height
        // instead, and shrinking is never clamped.
        setSize(50 + 48, 50 + 20);
        setBlockShapeName(BlockUI.SHAPES[BlockStyle.ROUND_RECT]);
        setBackground(ExpandContractHelper.BACKGROUND);
        setForeground(ExpandContractHelper.BAR);
        setTextColor(Color.white);
        setFont(ExpandContractHelper.FONT);
        setTextPosition(BlockStyle.NONE);

        expandContractHelper.setOtherHeight(150);
        style.setMinimumWidth(80);
        
        addPorts();
    }

    public void configureBlock() {
        setSubDiagram(new Diagram());
    }

    private void addPorts() {}

    public void setSubDiagram(Diagram diagram) {
        submodelDiagram = diagram;

        submodelDiagramView = new DiagramView(submodelDiagram);
        submodelDiagramView.setBackground(getBackground());
        submodelDiagramView.setShowGrid(false);
        submodelDiagramView.setDraft(false);
        submodelDiagramView.setPaintCornerGrip(false);

        // Registering as listener lets repaintNeeded invalidate the cached thumbnail whenever the
        // diagram asks for a repaint.
        diagram.addDiagramListener(this);
    }

    public void setBackground(Color background) {
        SubmodelBlock.currentBackground = background;
        imageIsGood = false;
        super.setBackground(background);
        // The view is still null when setupBlock calls this, since configureBlock runs only
        // afterwards.
        if(submodelDiagramView != null)
            submodelDiagramView.setBackground(background);
    }

    public void setForeground(Color foreground) {
        SubmodelBlock.currentForeground = foreground;
        imageIsGood = false;
        super.setForeground(foreground);
    }

    public DiagramElement copy() {
        // The no-arg constructor gives s an empty Diagram; copyProperties then replaces it with a
        // copy of this diagram and a helper bound to s.
        SubmodelBlock s = new SubmodelBlock();
        copyProperties(s);
        return s;
    }

    public void copyProperties(SubmodelBlock s) {
        super.copyProperties(s);
        s.setSubDiagram(submodelDiagram.copy());
        s.setExpandContractHelper(expandContractHelper.copy(s));
    }

    public ExpandContractHelper getExpandContractHelper() {
        return expandContractHelper;
    }

    public void setExpandContractHelper(ExpandContractHelper expandContractHelper) {
        this.expandContractHelper = expandContractHelper;
    }

    public void paintForeground(Graphics2D g) {
        // Contents are drawn first so that the title bar, decoration, inherited foreground and
        // ports paint over them.
        if(expandContractHelper.isShowContents())
            paintContents(g);

        // paint the title bar
        g.setColor(getForeground());
        // Inset 8 px on each side and 6 px from the top, with 7 px corner arcs; a 98 px wide block
        // gets an 82 px bar.
        g.fillRoundRect(8, 6, bounds.width - 16, expandContractHelper.getHeightOfBar(g), 7, 7);
        expandContractHelper.paintDecoration(g);

        super.paintForeground(g);
        portHelper.paintPorts(g);
    }

    public void paintContents(Graphics2D g) {
        if(submodelDiagramView != null) {
            int heightOfBar = expandContractHelper.getHeightOfBar(g);
            // Example: a 12 px bar gives height 18 and heightPad 22, so a 98 by 70 block gets a 94
            // by 48 view area.
            int height = heightOfBar + 6;
            heightPad = height + widthPad;
            int w = getWidth() - widthPad;
            int h = getHeight() - heightPad;
            submodelDiagramView.setBounds(2, 18, w, h);

            scaleToFitDiagram();
            if(cacheImage) {
                if(!imageIsGood)
                    makeImage(w, h);
                g.drawImage(myImage, 2, 18, null);
            } else {
                // The translation is undone right after so the title bar and ports painted later
                // are not offset.
                g.translate(2, height);
                paintDiagramView(g);
                g.translate(-2, -height);
            }
        }
    }

    private void makeImage(int w, int h) {
        if (myImage == null || w != myImage.getWidth(null) || h != myImage.getHeight(null))
            myImage = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);

        Graphics2D g2 = (Graphics2D) myImage.getGraphics();
        g2.setClip(0, 0, w, h);

        // A new BufferedImage starts black, so the background fill must come before the diagram is
        // painted on top.
        g2.setColor(getBackground());
        g2.fillRect(0, 0, w, h);
        paintDiagramView(g2);
        g2.dispose();
        imageIsGood = true;
    }

    private void paintDiagramView(Graphics2D g2) {
        // The class-wide flag picks either a SubModelOverviewGraphics wrapper around g2 or g2
        // itself.
        if(isPaintWithOneColor())
            submodelDiagramView.paintComponent(new SubModelOverviewGraphics(g2));
        else
            submodelDiagramView.paintComponent(g2);
    }

    private void scaleToFitDiagram() {
        Rectangle bounds = submodelDiagramView.getDiagram().getElementsBounds();
        scaleToFit(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    private void scaleToFit(int originX, int originY, int elementsWidth, int elementsHeight) {
        // Fits the far corner of the elements, measured from the origin, and the smaller factor
        // keeps both axes inside the area. Example: elements ending at x 200 and y 100 in a 94 by
        // 48 area give 0.47 and 0.48, so 0.47 is used.
        int y2 = originY + elementsHeight;
        int x2 = originX + elementsWidth;
        double xScale = (getWidth() - widthPad) / (double) x2;
        double yScale = (getHeight() - heightPad) / (double) y2;
        submodelDiagramView.setScale(xScale < yScale ? xScale : yScale);
    }

    public Rectangle positionPorts() {
        return portHelper.positionPorts();
    }

    public Port overPort(int mx, int my) {
        return portHelper.overPort(mx, my);
    }

    public void expandContract() {
        expandContractHelper.expandContract();
    }

    public void setShowContents(boolean showContents) {
        expandContractHelper.setShowContents(showContents);
    }

    public void setSize(int width, int height) {
        imageIsGood = false;
        int setHeight = height;
        if (!expandContractHelper.isShowContents() && (height > getHeight()))
            setHeight = expandContractHelper.getCollapsedHeight();
        super.setSize(width, setHeight);
    }

    public boolean isShowContents() {
        return expandContractHelper.isShowContents();
    }

    public void mousePressed(MouseEvent e) {
        expandContractHelper.mousePressed(e);
    }

    public void mouseReleased(MouseEvent e) {
        expandContractHelper.mouseReleased(e);
    }

    public void mouseClicked(MouseEvent e) {}

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

    public void doubleClick(JFrame root, MouseEvent e) {
        // The frame is built once and kept; with HIDE_ON_CLOSE, closing only hides it, so later
        // double clicks show the same window and view again.
        if(submodelFrame == null) {
            submodelFrame = new MJFrame(getName());
            submodelFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
            submodelFrame.setBounds(100, 100, frameWidth, frameHeight);

            // A second view of the same Diagram object, with the grid shown, so edits made here
            // change what the thumbnail shows.
            DiagramView diagramView = new DiagramView(submodelDiagram);
            diagramView.setBackground(Color.white);
            diagramView.setShowGrid(true);
            diagramView.setDraft(false);

            DiagramScrollPane diagramScrollPane = new DiagramScrollPane(diagramView);
            diagramView.setAppContext(new BaseBDEAppContext(submodelDiagram, diagramView, diagramScrollPane));

            submodelFrame.getContentPane().add(diagramScrollPane);
        }
        submodelFrame.setVisible(true);
        submodelFrame.toFront();
    }

    public static boolean isCacheImage() {
        return cacheImage;
    }

    public static void setCacheImage(boolean cacheImage) {
        SubmodelBlock.cacheImage = cacheImage;
    }

    public static boolean isPaintWithOneColor() {
        return paintWithOneColor;
    }

    /**
     * Writes the static flag, so the change affects every SubmodelBlock and not just this one; it
     * does not mark the cached image stale.
     */
    public void setPaintWithOneColor(boolean paintWithOneColor) {
        SubmodelBlock.paintWithOneColor = paintWithOneColor;
    }

    public void repaintNeeded(Rectangle dirty) {
        // Invalidating before repaint makes the next paintContents rebuild the thumbnail from the
        // changed diagram.
        imageIsGood = false;
        repaint();
    }

    public void elementAdded(DiagramElement element) {}
    public void elementRemoved(DiagramElement element) {}
    public void diagramSizeChanged() {}
    public void statusChanged(String status) {}
}
