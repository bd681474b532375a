/*
 * Draws a block as a polygon whose vertices are held in two parallel arrays and rescaled into the
 * box on every paint. Both arrays must be non-empty, and they should be the same length because
 * xData.length is passed as the vertex count. The x and y arguments of the paint methods are not
 * used, so the polygon is placed relative to the origin of g.
 */
package com.mathworks.bde.elements.blocks.shapes;

import java.awt.Graphics2D;

public class PolygonBlockShape extends BlockShape {

    private int[] xData;
    private int[] yData;


    protected int[] scale(int[] data, int factor) {

        // Shifts values so the smallest becomes 1, then multiplies by factor over the original
        // maximum. For example, {2, 5, 10} with factor 30 gives offset 1 and scale 3.0, so the
        // result is {1, 12, 27}.
        int offset = min(data) - 1;
        double scale = (double) factor / (double) max(data);

        int[] scaled = new int[data.length];
        for (int index = 0; index < data.length; index++) {
            if (data[index] == min(data)) {
                scaled[index] = data[index] - offset;
            } else {
                scaled[index] = (int)Math.round((double)(data[index] - offset) * scale);
            }
        }

        return scaled;
    }

    /**
     * Reads data[0] first, so an empty array throws; max works the same way.
     */
    protected int min(int[] data) {
        int min = data[0];
        for (int index = 1; index < data.length; index++) {
            if (data[index] < min)
                min = data[index];
        }

        return min;
    }

    protected int max(int[] data) {
        int max = data[0];
        for (int index = 1; index < data.length; index++) {
            if (data[index] > max)
                max = data[index];
        }

        return max;
    }

    public void paintForeground(Graphics2D g, int x, int y, int width, int height) {
        g.drawPolygon(scale(xData, width), scale(yData, height), xData.length);
    }

    public void paintBackground(Graphics2D g, int x, int y, int width, int height) {
        g.fillPolygon(scale(xData, width), scale(yData, height), xData.length);
    }

    public int[] getX() {
        return xData;
    }

    public void setX(int[] xData) {
        this.xData = xData;
    }

    public int[] getY() {
        return yData;
    }

    public void setY(int[] yData) {
        this.yData = yData;
    }
}
