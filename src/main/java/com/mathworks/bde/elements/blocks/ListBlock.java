package com.mathworks.bde.elements.blocks;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.elements.DiagramElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;

/**
 * One row of a list view for another block: an icon and the block's name, drawn at a location set
 * in the view.
 */
public class ListBlock extends Block {
  private Block baseBlock;
  private DiagramView view;
  private int x, y;

  /**
   * Leaves view and baseBlock null; paint and copy both need them set.
   */
  public ListBlock() {}

  /**
   * Create a new block that draws the list view of a normal Block.
   *
   * @param baseBlock The block to be drawn.
   * @param view The view that the block will be drawn on.
   */
  public ListBlock(Block baseBlock, DiagramView view) {
    this.baseBlock = baseBlock;
    this.view = view;
  }

  /**
   * Get the block that is paired (i.e. the base on of this list view) with this one.
   *
   * @return The paired block.
   */
  public Block getBaseBlock() {
    return baseBlock;
  }

  /**
   * Set the block to be viewed in list view.
   *
   * @param baseBlock The block to be viewed.
   */
  public void setBaseBlock(Block baseBlock) {
    this.baseBlock = baseBlock;
  }

  /**
   * Set the location within the view that the block will be drawn.
   *
   * @param x The X location.
   * @param y The Y location.
   */
  public void setListLocation(int x, int y) {
    this.x = x;
    this.y = y;
  }

  /**
   * Paint the list block.
   *
   * @param g The context to paint into.
   * @param observer The observer for the context.
   */
  public void paint(Graphics2D g, ImageObserver observer) {
    g.setColor(getBackground());
    // The row spans the whole view width; its height comes from this block's own bounds.
    g.fillRect(x, y, view.getWidth(), bounds.height);

    g.setColor(Color.black);

    g.setFont(BlockStyle.defaultFont);

    int width = 16;
    int height = 16;

    String listImageName = baseBlock.getListImageName();
    
    // Without a list image the icon slot is 32 wide, so the name starts at x + 36 instead of x +
    // 20.
    if (listImageName == null || listImageName.equals("")) {
      width = 32;
      height = 16;
    }
    
    if (baseBlock.getName() != null)
      g.drawString(baseBlock.getName(), x + width + 4, y + bounds.height - 6);

    if (listImageName != null && !listImageName.equals("")) {
      g.drawImage(getImage(listImageName), x + 2, y + 2, width, height, observer);
    } else if (baseBlock.getStyle().getBackgroundImage() != null && baseBlock.getStyle().getUseIcon()) {
      // use the icon from this block
      g.drawImage(baseBlock.getStyle().getBackgroundImage(), x + 2, y + 2, 16, 16, observer);
    } else {
      // just draw the default block shape
      g.drawImage(baseBlock.getBlockShape().createBlockShapeImage(baseBlock), x + 2, y + 2, width, height, observer);
    }
  }

  private Image getImage( String listImageName ) {
    Image result;

    String listImagePath = baseBlock.getListImagePath();

    // With a list image path, the image is loaded as a classpath resource from path + name and is
    // not cached. Otherwise it goes through the file cache in ImageAssistant.
    if(listImagePath != null && (!listImagePath.equals( "" ) ) ) {
        String path = listImagePath + listImageName;
        ImageIcon imageIcon = new ImageIcon( this.getClass().getResource( path ) );

        result = imageIcon.getImage();
      } else
        result = ImageAssistant.fileNameToImage( listImageName );

    return result;
  }

  /**
   * Copying a row gives a copy of the base block, not another ListBlock, centred on the mouse-down
   * point and hilited. A 60x40 copy at (200, 100) is placed at (170, 80).
   */
  public DiagramElement copy() {
    Block copy = (Block) baseBlock.copy();

    Point mousePoint = view.getController().getMouseDownPoint();

    copy.setLocation( mousePoint.x - copy.getWidth()/2, mousePoint.y - copy.getHeight()/2 );
    copy.setHilited(true);

    return copy;
  }
}
