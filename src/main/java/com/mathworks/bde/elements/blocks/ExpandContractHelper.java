/*
 * Draws a block's collapsible header and animates the block between a collapsed and an expanded
 * height. paintDecoration measures the bar from the block's font, clips the block name into the
 * bar and draws a triangle that points right when collapsed and down when expanded. A press and a
 * release that both land on the triangle call expandContract. That method flips showContents and
 * then hands an ExpandContractTransient to an Animator, which resizes the block toward
 * collapsedHeight or otherHeight. clickedOnExpander relies on the barHeight stored by the last
 * paintDecoration call.
 */
package com.mathworks.bde.elements.blocks;

import com.mathworks.bde.util.Animator;
import com.mathworks.bde.util.Transient;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;

public class ExpandContractHelper {

  public static Color BACKGROUND = new Color( 225, 230, 242 );
  
  public static Color BAR = new Color( 135, 154, 205);
  public static Font FONT = new Font( BlockStyle.defaultFont.getName(), Font.BOLD, BlockStyle.defaultFont.getSize() );
  public static final BasicStroke STROKE = new BasicStroke( 1 );
  
  /**
   * True when the block is expanded; it selects the triangle drawn and the height the transient
   * moves toward.
   */
  protected boolean showContents = false;

  /**
   * Target height when expanding; collapsing overwrites it with the height the block had just
   * before.
   */
  protected int otherHeight = 43;

  private final Block block;
  /**
   * Starts at 28 and is recalculated on every paint from the measured bar height.
   */
  private int collapsedHeight = 28;

  /**
   * The bar height this helper last measured in paintDecoration; clickedOnExpander reads the same
   * value.
   */
  private int barHeight = 12;
  /**
   * Set on press so that a release toggles only if the press also hit the triangle.
   */
  private boolean expandArmed;

  public ExpandContractHelper( Block block ) {
    this.block = block;
    block.getStyle().setMinimumHeight( collapsedHeight );
  }

  /**
   * Only otherHeight and showContents carry over; collapsedHeight and barHeight return to their
   * defaults until the copy is first painted.
   */
  public ExpandContractHelper copy( Block block ) {
    ExpandContractHelper copy = new ExpandContractHelper( block );
    copy.setOtherHeight( otherHeight );
    copy.setShowContentsNoRepaint( showContents );
    return copy;
  }

  public void paintDecoration( Graphics2D g ) {
    paintDecoration( g, 8, 6 );
  }

  public void paintDecoration( Graphics2D g, int hiliteWidth, int selectionWidth ) {
    barHeight = getHeightOfBar( g );
    // Bar plus 12 pixels of margin, e.g. a 16-pixel font gives 28 and a 20-pixel font gives 32;
    // any result below the current value resets it to 28, so a 12-pixel bar (24) still yields 28.
    int newCollapsedHeight = barHeight + 12;
    
    if ( newCollapsedHeight >= collapsedHeight ) {
      collapsedHeight = newCollapsedHeight;
    } else {
      // return to the original height for the collapsedHeight
      collapsedHeight = 28;
    }
    
    g.setColor( block.getTextColor() );
    
    Font originalFont = block.getFont();
    Font fontToUse = new Font( originalFont.getName(), originalFont.getStyle(), originalFont.getSize() );
    
    // set the font
    g.setFont( fontToUse );
    
    // set up the clipping rectangle for the name text
    Shape origClip = g.getClip();
    // Intersecting with the existing clip keeps the name from drawing outside the area the caller
    // allowed.
    Rectangle clipRect = new Rectangle( hiliteWidth, selectionWidth, block.getWidth() - 16, barHeight );
    clipRect = clipRect.intersection( origClip.getBounds() );       // intersect with the original clip

    g.setClip( clipRect );

    // vertical text alignment
    g.drawString( block.getName(), 23, selectionWidth + barHeight - g.getFontMetrics(fontToUse).getDescent() );
    
    // Restores the caller's clip so the triangle and later painting are not confined to the name
    // bar.
    g.setClip( origClip );
    
    /*
     * draw the filled triangle
     */
    g.setStroke( STROKE );
    // Centres the 9-pixel-tall triangle in the bar: with a 12-pixel bar and selectionWidth 6, y =
    // 6 + 1 = 7.
    int y = selectionWidth + ( barHeight - 9 ) / 2;
    
    Polygon triangle;
    // Expanded draws a downward triangle, e.g. (12,8),(21,8),(17,13) for hiliteWidth 8 and y 7;
    // collapsed draws a right-pointing one spanning y to y+9.
    if ( showContents ) {
      int[] xPoints = { 4 + hiliteWidth,
                        4 + hiliteWidth + 9,
                        4 + hiliteWidth + 5
                        };
      int[] yPoints = { y + 1,
                        y + 1,
                        y + 5 + 1
                        };
      triangle = new Polygon( xPoints, yPoints, 3 );
    } else {
      int[] xPoints = { 4 + hiliteWidth,
                        4 + hiliteWidth,
                        4 + hiliteWidth + 5
                        };
      int[] yPoints = { y + 9,         
                        y,             
                        y + 5          
                        };
      triangle = new Polygon( xPoints, yPoints, 3 );
    }
    g.fillPolygon( triangle );
  }

  public int getHeightOfBar( Graphics2D g ) {
    Font bfont = block.getFont();
    int height;
    FontMetrics fontMetrics = g.getFontMetrics( new Font( bfont.getName(), bfont.getStyle(), bfont.getSize() ) );
    height = fontMetrics.getHeight();
    // Enforces a 12-pixel minimum so small fonts still leave room for the 9-pixel triangle.
    if ( height < 12 ) height = 12;
    return height;
  }

  public void mousePressed( MouseEvent event ) {
    expandArmed = clickedOnExpander( event );
    if ( expandArmed ) {
      event.consume();
    }
  }

  public void mouseReleased( MouseEvent event ) {
    // expandArmed is not cleared here; the next press overwrites it.
    if ( expandArmed && clickedOnExpander( event ) ) {
      expandContract();
      event.consume();
    }
  }

  public void expandContract() {
    // The flag must flip before swapSize, because the transient's first() reads showContents to
    // choose its target height.
    setShowContents( !isShowContents() );
    swapSize();
  }

  private void swapSize() {
    Transient heightTransient = new ExpandContractTransient();
    (new Animator( 0.3, 30.0, heightTransient ) ).animate();
  }


  public boolean isShowContents() {
    return showContents;
  }

  public void setShowContents( boolean showContents ) {
    // Repaints only on an actual change.
    if (showContents!= this.showContents) {
      this.showContents = showContents;
      block.repaint();
    }
  }

  public void setShowContentsNoRepaint( boolean showContents ) {
    // Used by copy, where the block may not be ready to repaint.
    this.showContents = showContents;
  }

  public void setOtherHeight( int otherHeight ) {
    this.otherHeight = otherHeight;
  }

  public int getOtherHeight() {
    return otherHeight;
  }

  public int getCollapsedHeight() {
    return collapsedHeight;
  }

  /**
   * Block-local hit box of 9x9 pixels, both edges inclusive. left = 12 = 4 + the default
   * hiliteWidth of 8; top uses this helper's barHeight.
   */
  public boolean clickedOnExpander( MouseEvent event ) {
    // Converts the event to block-local coordinates to match the offsets used when painting.
    Rectangle rect = block.getBounds();
    int x = event.getX() - rect.x;
    int y = event.getY() - rect.y;
    int left = 12;
    int right = left + 9;
    // same area as the triangle drawn by paintDecoration with its default offsets
    int top = ( 6 + ( barHeight - 9 ) / 2 );
    int bottom = top + 9;
    return ( ( x >= left ) && ( x <= right ) && ( y <= bottom ) && ( y >= top ) );
  }

  /**
   * Reads and writes the outer helper's fields, so it sees showContents as it stands when the
   * animation starts.
   */
  class ExpandContractTransient implements Transient {
    private int originalHeight, newHeight;

    public void first() {
      originalHeight = block.getHeight();
      // Expanding targets otherHeight; collapsing targets collapsedHeight.
      newHeight = otherHeight;
      if ( !showContents ) {
        newHeight = collapsedHeight;
      }
    }

    public void doStep( double fraction ) {
      // Linear blend of the two heights, truncated to int: from 28 to 100 at fraction 0.5 gives
      // 64.
      block.setSize( block.getWidth(), ( int ) ( ( 1.0 - fraction ) * originalHeight + fraction * newHeight ) );
    }

    public void last() {
      // Sets the exact target so truncation in doStep cannot leave the block a pixel short.
      block.setSize( block.getWidth(), newHeight );
      // when collapsing, remember the expanded height for the next expansion
      if ( !showContents ) {
        otherHeight = originalHeight;
      }
    }
  }
}
