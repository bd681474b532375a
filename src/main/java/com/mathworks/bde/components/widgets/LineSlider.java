/*
 * Abstract base for a one-dimensional slider that keeps a double value clamped to [min, max]. It
 * maps that value to and from pixel positions along a track whose ends subclasses supply, and
 * turns mouse presses and drags into setValue calls. Each setValue repaints and notifies every
 * registered ChangeListener. The dimensionInfo array caches the track bounds, and its getters work
 * only while a subclass has filled it.
 */
package com.mathworks.bde.components.widgets;

import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class LineSlider extends JComponent  implements MouseMotionListener, MouseListener{

    /**
     * The defaults give a 0 to 10 range starting at 5; the value initializer reads min and max, so
     * they must stay declared above it.
     */
    protected double      min = 0;
    protected double      max = 10;
    protected double      value = min + (max - min)/2;

    /**
     * Records whether this object is registered as its own mouse listener.
     */
    private boolean       enabled = true;

    /**
     * Track top, bottom, left and right, in that order.
     */
    protected int[]       dimensionInfo = null;
    private Vector        listeners = new Vector();

    protected abstract int calculateTopSlider();
    protected abstract int calculateBottomSlider();

    public LineSlider() {
        addMouseMotionListener(this);
        addMouseListener(this);
        setDoubleBuffered(true);
    }

    public void setSliderEnabled(boolean b) {
        // Listeners are added or removed only on a change, so repeated calls never register this
        // object twice.
        if(b != enabled) {
            if(b) {
                addMouseMotionListener(this);
                addMouseListener(this);
            }
            else {
                removeMouseMotionListener(this);
                removeMouseListener(this);
            }
        }

        enabled = b;
    }

    /**
     * Throws NullPointerException while dimensionInfo is null.
     */
    protected int getTopSlider() {
        return dimensionInfo[0];
    }

    protected int getBottomSlider() {
        return dimensionInfo[1];
    }

    protected int getLeftSlider() {
        return dimensionInfo[2];
    }

    protected int getRightSlider() {
        return dimensionInfo[3];
    }

    protected int calculateTopComponent() {
        return getInsets().top;
    }

    protected int calculateBottomComponent() {
        Insets insets = getInsets();
        return getHeight() - insets.bottom;
    }

    protected int calculateCurrentHeight() {
        return value2height(calculateCurrentValue());
    }

    /**
     * Gives 0 at min and 1 at max; when max equals min this is 0 divided by 0, which is NaN.
     */
    protected double calculateCurrentValue() {
        return (getValue() - getMinimum())/getRange();
    }

    /**
     * The cast truncates: top 10, bottom 16 and fraction 0.5 give 13.
     */
    protected int value2height(double value) {
        int top = calculateTopSlider();
        return (int)((calculateBottomSlider() - top) * value) + top;
    }

    protected double height2value(double height) {
        return max - height * getRange();
    }

    protected double getRange() {
        return max - min;
    }

    /**
     * Presses go through mouseDragged, so a subclass override of mouseDragged also governs
     * presses.
     */
    public void mousePressed(MouseEvent e) {
         mouseDragged(e);
    }

    public void mouseDragged(MouseEvent e) {
        setVerticalValue(e);
    }

    /**
     * After clamping y to the track, total - y - topSlider reduces to bottomSlider - y. Track 10
     * to 16 with y 13 gives 0.5, which height2value turns into 5 on the default range.
     */
    public void setVerticalValue(MouseEvent e) {
        int y = e.getY();
        int topSlider = calculateTopSlider();
        int bottomSlider = calculateBottomSlider();
        int total = topSlider + bottomSlider;

        if(y < topSlider) y = topSlider;
        if(y > bottomSlider) y = bottomSlider;
        setValue(height2value(((double)total - y - topSlider)/
                ((double)bottomSlider - topSlider)));
    }

    /**
     * Pulls the value down to the new maximum when needed; this repaints but does not notify
     * change listeners.
     */
    public void setMaximum(double max) {
        this.max = max;
        if(value > this.max) value = this.max;
        repaint();
    }

    public double getMaximum() {
        return max;
    }

    public void setMinimum(double min) {
        this.min = min;
        if(value < this.min) value = this.min;
        repaint();
    }

    public double getMinimum() {
        return min;
    }

    /**
     * Out-of-range input is clamped, not rejected, and listeners are notified on every call, even
     * when the value is unchanged.
     */
    public void setValue(double value) {
        if(value > max) this.value = max;
        else if(value < min) this.value = min;
        else this.value = value;
        repaint();

        postStateChanged();
    }

    public double getValue() {
        return value;
    }

    public void addChangeListener(ChangeListener l) {
        if(!listeners.contains(l)) listeners.addElement(l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.removeElement(l);
    }

    private void postStateChanged() {
        for(int i=0; i<listeners.size(); i++) {
            ChangeListener cl = (ChangeListener)listeners.elementAt(i);
            ChangeEvent ce = new ChangeEvent(this);
            cl.stateChanged(ce);
        }
    }

    public void mouseMoved(MouseEvent e) {}

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

    public void mouseClicked(MouseEvent e) {}

    public void mouseReleased(MouseEvent e) {}

 }
