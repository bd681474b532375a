/*
 * Measures and draws one line of bold, horizontally centered annotation text for page headers and
 * footers, cutting text too wide for the given width. getHeight and print agree that empty text
 * takes no height and draws nothing.
 */
package com.mathworks.bde.components.pagesetup;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

public abstract class HeaderAndFooter extends Annotation
{

    /**
     * @param annotation name of the diagram/file/company name..
     */
    public HeaderAndFooter(String annotation){
        super(annotation);
    }
    
    /**
     * Returns the line height of the current font, not of the bold font that print draws with.
     */
    public double getHeight(Graphics g, float printScaleFactor){
        if (this.getAnnotation().equals(""))
            return 0;
        return g.getFontMetrics().getHeight();
    }
    
    public void print(Graphics2D g2d, float pageX, float pageY, double width){
        // An empty annotation, which getHeight gives no room, draws nothing; AttributedString
        // rejects an attribute on zero-length text.
        if (this.getAnnotation().equals(""))
            return;
        FontRenderContext frc = g2d.getFontRenderContext();
        AttributedString string = new AttributedString(getAnnotation());
        Font f = g2d.getFont().deriveFont(Font.BOLD);
        string.addAttribute(TextAttribute.FONT, f);
        AttributedCharacterIterator itr = string.getIterator();
        
        LineBreakMeasurer lineBreakMeasurer = new LineBreakMeasurer(itr, frc);
        // nextLayout lays out only what fits in width; text past that first line is never drawn.
        TextLayout textLayout = lineBreakMeasurer.nextLayout((float)width);
        
        //if the text does not fit in width
        int position = lineBreakMeasurer.getPosition();
        if (position < getAnnotation().length()){
            //make the text fit and append "..." 
            String subs = getAnnotation();
            StringBuffer strbuf = new StringBuffer(subs);
            // Overwrites the three characters ending at the break position with "...", keeping the
            // length. A 30-character text breaking at 20 gets the dots at indices 18 to 20 and is
            // then laid out again to the same width.
            strbuf.replace(position-2, position+1, "...");
            string = new AttributedString(strbuf.toString());
            f = g2d.getFont().deriveFont(Font.BOLD);
            string.addAttribute(TextAttribute.FONT, f);
            itr = string.getIterator();
            lineBreakMeasurer = new LineBreakMeasurer(itr, frc);
            textLayout = lineBreakMeasurer.nextLayout((float)width);
        }

        // Centers the visible text: width 200 with an advance of 120 starts at pageX + 40, and
        // subtracting the descent keeps the descenders above pageY.
        textLayout.draw(g2d, (float) (pageX + (width - textLayout.getVisibleAdvance())/2.0), 
            pageY - textLayout.getDescent());       
    }
}
