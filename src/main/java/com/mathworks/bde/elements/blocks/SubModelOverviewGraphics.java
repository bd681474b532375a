/*
 * Forwards every call to a wrapped Graphics2D but replaces the colour on each one. Outline, line
 * and text calls go through fg(), and fill calls go through bg(); each sets the wrapped context's
 * colour just before it draws. Colours and paints a caller sets stay in two local fields, which
 * only the getters and create() read. Image calls are turned into a rectangle outline through the
 * two outline helpers. Transform, clip, stroke, font, hints and composite calls pass straight
 * through, so every shape still lands where the painter placed it.
 */
package com.mathworks.bde.elements.blocks;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;

/**
 * Wraps the Graphics2D a SubmodelBlock paints its overview on, and draws everything in one colour:
 * fills in SubmodelBlock.currentBackground, lines, outlines and text in
 * SubmodelBlock.currentForeground. The colour or paint a painter sets is only remembered. An image
 * is drawn as the outline of its bounds.
 */
public class SubModelOverviewGraphics extends Graphics2D {
    /**
     * The wrapped context. Its colour is overwritten on every draw or fill, so after painting it
     * holds whichever of the two block colours was used last.
     */
    private final Graphics2D g;
    /**
     * Read only by getColor and create(); nothing here passes it to g.
     */
    private Color color;
    private Paint paint;

    /**
     * The remembered colour and paint start from the wrapped context, so getColor before any
     * setColor returns the caller's original colour.
     */
    public SubModelOverviewGraphics(Graphics2D g) {
        this.g = g;
        color = g.getColor();
        paint = g.getPaint();
    }

    /**
     * Reads SubmodelBlock.currentForeground on every call, so a change to that static field shows
     * on the next draw without building a new wrapper.
     */
    private Graphics2D fg() {
        g.setColor(SubmodelBlock.currentForeground);
        return g;
    }

    private Graphics2D bg() {
        g.setColor(SubmodelBlock.currentBackground);
        return g;
    }

    /**
     * Always returns true, which is what drawImage uses to report an image as complete.
     */
    private boolean outline(Shape bounds) {
        fg().draw(bounds);
        return true;
    }

    /**
     * A negative width or height means the image's own size is used. For example, outline(img, 5,
     * 5, -1, -1) on a 20x10 image draws Rectangle(5, 5, 20, 10).
     */
    private boolean outline(Image img, int x, int y, int width, int height) {
        return outline(new Rectangle(x, y, width < 0 ? img.getWidth(null) : width, height < 0 ? img.getHeight(null) : height));
    }

    /**
     * The copy wraps g.create(), so transform and clip changes on it leave this wrapper alone. The
     * remembered colour and paint are copied explicitly, because the constructor would otherwise
     * read them from the new g, which carries whatever block colour was set last.
     */
    public Graphics create() {
        SubModelOverviewGraphics copy = new SubModelOverviewGraphics((Graphics2D) g.create());
        copy.color = color;
        copy.paint = paint;
        return copy;
    }

    /**
     * Each copy from create() owns its own wrapped context, so disposing a copy leaves this one
     * usable.
     */
    public void dispose() { g.dispose(); }

    public Color getColor() { return color; }
    /**
     * A Color is also a Paint, so both fields move together. setPaint updates the colour only for
     * a Color, so a gradient paint keeps the previous colour.
     */
    public void setColor(Color c) { color = c; paint = c; }
    public Paint getPaint() { return paint; }
    public void setPaint(Paint p) { paint = p; if(p instanceof Color) color = (Color) p; }
    public void setPaintMode() { g.setPaintMode(); }
    public void setXORMode(Color c) { g.setXORMode(c); }

    public void draw(Shape s) { fg().draw(s); }
    public void fill(Shape s) { bg().fill(s); }
    public void drawLine(int x1, int y1, int x2, int y2) { fg().drawLine(x1, y1, x2, y2); }
    public void fillRect(int x, int y, int width, int height) { bg().fillRect(x, y, width, height); }
    /**
     * Clears with the block background rather than the context's background colour, the same as
     * fillRect.
     */
    public void clearRect(int x, int y, int width, int height) { bg().fillRect(x, y, width, height); }
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) { fg().drawRoundRect(x, y, width, height, arcWidth, arcHeight); }
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) { bg().fillRoundRect(x, y, width, height, arcWidth, arcHeight); }
    public void drawOval(int x, int y, int width, int height) { fg().drawOval(x, y, width, height); }
    public void fillOval(int x, int y, int width, int height) { bg().fillOval(x, y, width, height); }
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) { fg().drawArc(x, y, width, height, startAngle, arcAngle); }
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) { bg().fillArc(x, y, width, height, startAngle, arcAngle); }
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) { fg().drawPolyline(xPoints, yPoints, nPoints); }
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) { fg().drawPolygon(xPoints, yPoints, nPoints); }
    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) { bg().fillPolygon(xPoints, yPoints, nPoints); }
    public void drawString(String str, int x, int y) { fg().drawString(str, x, y); }
    public void drawString(String str, float x, float y) { fg().drawString(str, x, y); }
    public void drawString(AttributedCharacterIterator iterator, int x, int y) { fg().drawString(iterator, x, y); }
    public void drawString(AttributedCharacterIterator iterator, float x, float y) { fg().drawString(iterator, x, y); }
    public void drawGlyphVector(GlyphVector gv, float x, float y) { fg().drawGlyphVector(gv, x, y); }

    /**
     * The image's own bounds are mapped through the transform, so a rotated image gives a rotated
     * outline. For example, a 10x10 image scaled by 2 outlines the square from 0,0 to 20,20.
     */
    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) { return outline(xform.createTransformedShape(new Rectangle(img.getWidth(null), img.getHeight(null)))); }
    /**
     * The op is ignored, so the outline uses the image's unfiltered size.
     */
    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) { outline(img, x, y, -1, -1); }
    /**
     * Rendered and renderable images carry their own origin, which is included before the
     * transform; the Image overload starts at 0,0.
     */
    public void drawRenderedImage(RenderedImage img, AffineTransform xform) { outline(xform.createTransformedShape(new Rectangle(img.getMinX(), img.getMinY(), img.getWidth(), img.getHeight()))); }
    public void drawRenderableImage(RenderableImage img, AffineTransform xform) { outline(xform.createTransformedShape(new Rectangle2D.Float(img.getMinX(), img.getMinY(), img.getWidth(), img.getHeight()))); }
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) { return outline(img, x, y, -1, -1); }
    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) { return outline(img, x, y, -1, -1); }
    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) { return outline(img, x, y, width, height); }
    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) { return outline(img, x, y, width, height); }
    /**
     * Only the destination corners count, and the source rectangle is ignored. min and abs accept
     * the corners in either order: dx1=50 and dx2=10 give x 10 and width 40.
     */
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) { return outline(img, Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2 - dx1), Math.abs(dy2 - dy1)); }
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) { return outline(img, Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2 - dx1), Math.abs(dy2 - dy1)); }
    /**
     * Copies existing pixels of the wrapped context unchanged, so they keep the colours they were
     * drawn in.
     */
    public void copyArea(int x, int y, int width, int height, int dx, int dy) { g.copyArea(x, y, width, height, dx, dy); }

    /**
     * Hit testing and all the state calls below go straight to the wrapped context, so the
     * painter's transform, clip and stroke still shape what fg() and bg() draw.
     */
    public boolean hit(Rectangle rect, Shape s, boolean onStroke) { return g.hit(rect, s, onStroke); }
    public GraphicsConfiguration getDeviceConfiguration() { return g.getDeviceConfiguration(); }
    public void setComposite(Composite comp) { g.setComposite(comp); }
    public Composite getComposite() { return g.getComposite(); }
    public void setStroke(Stroke s) { g.setStroke(s); }
    public Stroke getStroke() { return g.getStroke(); }
    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) { g.setRenderingHint(hintKey, hintValue); }
    public Object getRenderingHint(RenderingHints.Key hintKey) { return g.getRenderingHint(hintKey); }
    public void setRenderingHints(java.util.Map hints) { g.setRenderingHints(hints); }
    public void addRenderingHints(java.util.Map hints) { g.addRenderingHints(hints); }
    public RenderingHints getRenderingHints() { return g.getRenderingHints(); }
    public void translate(int x, int y) { g.translate(x, y); }
    public void translate(double tx, double ty) { g.translate(tx, ty); }
    public void rotate(double theta) { g.rotate(theta); }
    public void rotate(double theta, double x, double y) { g.rotate(theta, x, y); }
    public void scale(double sx, double sy) { g.scale(sx, sy); }
    public void shear(double shx, double shy) { g.shear(shx, shy); }
    public void transform(AffineTransform tx) { g.transform(tx); }
    public void setTransform(AffineTransform tx) { g.setTransform(tx); }
    public AffineTransform getTransform() { return g.getTransform(); }
    /**
     * Reaches the wrapped context, but clearRect here fills with SubmodelBlock.currentBackground
     * instead.
     */
    public void setBackground(Color c) { g.setBackground(c); }
    public Color getBackground() { return g.getBackground(); }
    public FontRenderContext getFontRenderContext() { return g.getFontRenderContext(); }
    public Font getFont() { return g.getFont(); }
    public void setFont(Font font) { g.setFont(font); }
    public FontMetrics getFontMetrics(Font f) { return g.getFontMetrics(f); }
    public Rectangle getClipBounds() { return g.getClipBounds(); }
    public void clip(Shape s) { g.clip(s); }
    public void clipRect(int x, int y, int width, int height) { g.clipRect(x, y, width, height); }
    public void setClip(int x, int y, int width, int height) { g.setClip(x, y, width, height); }
    public Shape getClip() { return g.getClip(); }
    public void setClip(Shape clip) { g.setClip(clip); }
}
