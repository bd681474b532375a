/*
 * Static helpers for the eight resize handles around a selected block. hitLocation sorts a mouse
 * point in the block's outer bounds into a handle code or BODY, first by column and then by row
 * through hitVertical. setCursor and findFixedCorners both act on that code, and paintResize draws
 * the handles at matching positions. The static selectionBlockSize sizes both the painted handles
 * and the hit zones, so setSelectionBlockSize changes them together for every block.
 */
package com.mathworks.bde.elements.blocks;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class SelectionHandles {
	public static final Color RESIZE_COLOR = new Color( 0xff3300 );

	protected static BasicStroke handleStroke = new BasicStroke();

	private static final Cursor DEFAULT = new Cursor( Cursor.DEFAULT_CURSOR );
	private static final Cursor SOUTHWEST = new Cursor( Cursor.SW_RESIZE_CURSOR );
	private static final Cursor SOUTHEAST = new Cursor( Cursor.SE_RESIZE_CURSOR );
	private static final Cursor NORTHWEST = new Cursor( Cursor.NW_RESIZE_CURSOR );
	private static final Cursor NORTHEAST = new Cursor( Cursor.NE_RESIZE_CURSOR );
	private static final Cursor WEST = new Cursor( Cursor.W_RESIZE_CURSOR );
	private static final Cursor EAST = new Cursor( Cursor.E_RESIZE_CURSOR );
	private static final Cursor NORTH = new Cursor( Cursor.N_RESIZE_CURSOR );
	private static final Cursor SOUTH = new Cursor( Cursor.S_RESIZE_CURSOR );

	/**
	 * Handle codes returned by hitLocation; BODY means no handle was hit.
	 */
	public static final int TOP_RIGHT = 0;
	public static final int TOP_LEFT = 1;
	public static final int BOTTOM_RIGHT = 2;
	public static final int BOTTOM_LEFT = 3;
	public static final int RIGHT_CENTER = 4;
	public static final int LEFT_CENTER = 5;
	public static final int TOP_CENTER = 6;
	public static final int BOTTOM_CENTER = 7;
	public static final int BODY = 8;

	/**
	 * Edge length in pixels of each handle square and of each hit zone.
	 */
	private static int selectionBlockSize = 7;
	/**
	 * Length of the corner ticks drawn for blocks that cannot be resized.
	 */
	private static int nonSelectionBlockSize = 3;

	private static int hiliteWidth = 3;
	private static int selectionWidth = 2;

	/**
	 * hitLocation only returns these nine codes, so every case assigns a cursor; BODY restores the
	 * default one.
	 */
	public static void setCursor( MouseEvent e, Block block) {
		int location = hitLocation( block, e );
		Cursor c = null;
		switch (location) {
			case TOP_RIGHT:
				c = NORTHEAST;
				break;
			case TOP_LEFT:
				c = NORTHWEST;
				break;
			case BOTTOM_RIGHT:
				c = SOUTHEAST;
				break;
			case BOTTOM_LEFT:
				c = SOUTHWEST;
				break;
			case RIGHT_CENTER:
				c = EAST;
				break;
			case LEFT_CENTER:
				c = WEST;
				break;
			case TOP_CENTER:
				c = NORTH;
				break;
			case BOTTOM_CENTER:
				c = SOUTH;
				break;
			case BODY:
				c = DEFAULT;
				break;
		}

		e.getComponent().setCursor(c );
	}

	/**
	 * For a corner, p1 and p2 both get the opposite corner and p3 the grabbed corner; for an edge
	 * handle, p1 and p2 are the ends of the opposite edge and p3 the middle of the grabbed edge.
	 * For bounds (10,20,100,40) and TOP_RIGHT this gives p1 = p2 = (10,60) and p3 = (110,20). BODY
	 * leaves all three points unchanged. The corners come from getBounds, while the hit is tested
	 * against getOuterBounds.
	 */
	public static void findFixedCorners( Point p1, Point p2, Point p3, Block block, MouseEvent e ) {
		Rectangle rect = block.getBounds();

		int location = hitLocation( block, e );

		switch ( location ) {
			case TOP_RIGHT:
				p1.x = p2.x = rect.x;
				p1.y = p2.y = rect.y + rect.height;
				p3.x = rect.x + rect.width;
				p3.y = rect.y;
				break;
			case TOP_LEFT:
				p1.x = p2.x = rect.x + rect.width;
				p1.y = p2.y = rect.y + rect.height;
				p3.x = rect.x;
				p3.y = rect.y;
				break;
			case BOTTOM_RIGHT:
				p1.x = p2.x = rect.x;
				p1.y = p2.y = rect.y;
				p3.x = rect.x + rect.width;
				p3.y = rect.y + rect.height;
				break;
			case BOTTOM_LEFT:
				p1.x = p2.x = rect.x + rect.width;
				p1.y = p2.y = rect.y;
				p3.x = rect.x;
				p3.y = rect.y + rect.height;
				break;
			case RIGHT_CENTER:
				p1.x = rect.x;
				p1.y = rect.y;
				p2.x = rect.x;
				p2.y = rect.y + rect.height;
				p3.x = rect.x + rect.width;
				p3.y = rect.y + rect.height / 2;
				break;
			case LEFT_CENTER:
				p1.x = rect.x + rect.width;
				p1.y = rect.y + rect.height;
				p2.x = rect.x + rect.width;
				p2.y = rect.y;
				p3.x = rect.x;
				p3.y = rect.y + rect.height / 2;
				break;
			case TOP_CENTER:
				p1.x = rect.x;
				p1.y = rect.y + rect.height;
				p2.x = rect.x + rect.width;
				p2.y = rect.y + rect.height;
				p3.x = rect.x + rect.width / 2;
				p3.y = rect.y;
				break;
			case BOTTOM_CENTER:
				p1.x = rect.x;
				p1.y = rect.y;
				p2.x = rect.x + rect.width;
				p2.y = rect.y;
				p3.x = rect.x + rect.width / 2;
				p3.y = rect.y + rect.height;
				break;
		}
	}

	/**
	 * Does nothing unless the block is resizing.
	 */
	protected static void paintResize( Block block, Graphics2D g ) {
		if ( block.isResizing() ) {
			Color color = block.getContextForeground();
			g.setStroke( handleStroke );

			Rectangle rect = block.getOuterBounds();
			int x = rect.x;
			int y = rect.y;

			if ( block.isResizeable() ) {
				// Centres each middle handle: for width 100 and size 7, middleX = x + 50 - 3 = x +
				// 47.
				int middleY = rect.height / 2 - selectionBlockSize / 2 + y;
				int middleX = rect.width / 2 - selectionBlockSize / 2 + x;
				// Places the right and bottom handles so their outlines end on the last pixel row
				// and column of the bounds.
				int rightX = rect.width - selectionBlockSize + x;
				int bottomY = rect.height - selectionBlockSize + y;

				g.setColor( color );
				// make a square around the block
				g.drawRect( x + 3, y + 3, rect.width - 6 - 1, rect.height - 6 - 1 );

				// fill the handles with white, then draw the contour with the 
				// appropriate color
				g.setColor( Color.white );

				// The white fills go first so the coloured outlines drawn after them stay visible.
				g.fillRect( x, middleY, selectionBlockSize - 1, selectionBlockSize - 1 );

				g.fillRect( x, y, selectionBlockSize - 1, selectionBlockSize - 1 );
				g.fillRect( rightX, y, selectionBlockSize - 1, selectionBlockSize - 1 );
				g.fillRect( middleX, y, selectionBlockSize - 1, selectionBlockSize - 1 );

				g.fillRect( x, bottomY, selectionBlockSize - 1, selectionBlockSize - 1 );
				g.fillRect( rightX, bottomY, selectionBlockSize - 1, selectionBlockSize - 1 );
				g.fillRect( middleX, bottomY, selectionBlockSize - 1, selectionBlockSize - 1 );

				g.fillRect( rightX, middleY, selectionBlockSize - 1, selectionBlockSize - 1 );

				g.setColor( color );
				g.drawRect( x, middleY, selectionBlockSize - 1, selectionBlockSize - 1 );

				g.drawRect( x, y, selectionBlockSize - 1, selectionBlockSize - 1 );
				g.drawRect( rightX, y, selectionBlockSize - 1, selectionBlockSize - 1 );
				g.drawRect( middleX, y, selectionBlockSize - 1, selectionBlockSize - 1 );

				g.drawRect( x, bottomY, selectionBlockSize - 1, selectionBlockSize - 1 );
				g.drawRect( rightX, bottomY, selectionBlockSize - 1, selectionBlockSize - 1 );

				g.drawRect( rightX, middleY, selectionBlockSize - 1, selectionBlockSize - 1 );
				g.drawRect( middleX, bottomY, selectionBlockSize - 1, selectionBlockSize - 1 );
			} else {
				// draw short lines at the corners to designate the block
				// is not resizeable
				// The last pixel column and row inside the outer bounds.
				int right = x + rect.width - 1;
				// Each corner gets two ticks nonSelectionBlockSize pixels long, one along each
				// edge.
				int bottom = y + rect.height - 1;
				g.setColor( color );
				g.drawLine( x, y, x + nonSelectionBlockSize, y );
				g.drawLine( x, y, x, y + nonSelectionBlockSize );

				g.drawLine( right - nonSelectionBlockSize, y, right, y );
				g.drawLine( right, y, right, y + nonSelectionBlockSize );

				g.drawLine( x, bottom, x, bottom - nonSelectionBlockSize );
				g.drawLine( x, bottom, x + nonSelectionBlockSize, bottom );

				g.drawLine( right - nonSelectionBlockSize, bottom, right, bottom );
				g.drawLine( right, bottom, right, bottom - nonSelectionBlockSize );
			}
		}
	}

	/**
	 * Any handle code, corner or edge, counts as a resize location.
	 */
	public static boolean isResizeLocation( Block block, MouseEvent e ) {
		return SelectionHandles.hitLocation( block, e ) != BODY;
	}

	/**
	 * Columns are checked left, centre, right, and the first match wins, so on narrow blocks where
	 * zones overlap the left column takes priority. For x 0, width 100 and size 7: left is 0..6,
	 * centre is 47..53 and right is 94..100.
	 */
	public static int hitLocation( Block block, MouseEvent e ) {
		Rectangle rect = block.getOuterBounds();

		int x = e.getX();
		int y = e.getY();

		// the selection block size might have changed since the last time
		// we calculated the split point
		int split = rect.x + rect.width / 2 - selectionBlockSize / 2;

		if ( x >= rect.x && x < rect.x + selectionBlockSize ) {
			return hitVertical( y, rect, TOP_LEFT, BOTTOM_LEFT, LEFT_CENTER );

		} else if ( x >= split && x < split + selectionBlockSize ) {
			// The centre column has no middle handle, so its middle row falls through to BODY.
			return hitVertical( y, rect, TOP_CENTER, BOTTOM_CENTER, BODY );

		} else if ( x <= rect.x + rect.width && x > rect.x + rect.width - selectionBlockSize ) {
			return hitVertical( y, rect, TOP_RIGHT, BOTTOM_RIGHT, RIGHT_CENTER );
		}
		return BODY;
	}

	/**
	 * Same row test for one column. For y 0 and height 40 with size 7: top is 0..6, bottom is
	 * 34..40 and centre is 17..24, one pixel taller because both ends are inclusive.
	 */
	private static int hitVertical( int y, Rectangle rect, int top, int bottom, int center ) {
		int split = rect.y + rect.height / 2 - selectionBlockSize / 2;
		if ( y >= rect.y && y < rect.y + selectionBlockSize ) {
			return top;
		} else if ( y <= rect.height + rect.y && y > rect.height + rect.y - selectionBlockSize ) {
			return bottom;
		} else if ( y >= split && y <= split + selectionBlockSize ) {
			return center;
		}
		return BODY;
	}

	/**
	 * Applies to all blocks at once, because painting and hit testing share this static value.
	 */
	public static void setSelectionBlockSize( int selectionBlockSize ) {
		SelectionHandles.selectionBlockSize = selectionBlockSize;
	}

	public static int getSelectionBlockSize() {
		return selectionBlockSize;
	}

	public static int getHiliteWidth() {
		return hiliteWidth;
	}

	public static int getSelectionWidth() {
		return selectionWidth;
	}
}
