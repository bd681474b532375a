/*
 * Wraps one block or an array of blocks and hands out property editors for them; each editor comes
 * from a fresh BlockPropertyPanel built on the same array. It also fills a right-click menu with
 * actions aimed at the first block. The static part keeps two related tables: SHAPES, whose
 * indexes number the shapes, and SHAPES_MAP, which maps each name to its BlockShape.
 * initializeBlockShapes fills both from five built-in shapes and an XML resource, and it must
 * succeed before either getShape is called, because SHAPES_MAP starts out null.
 */
package com.mathworks.bde.components;

import com.mathworks.bde.actions.BDEAbstractAction;
import com.mathworks.bde.actions.ClipBoard;
import com.mathworks.bde.actions.CloneBlockAction;
import com.mathworks.bde.actions.DeleteElementAction;
import com.mathworks.bde.actions.HideBlockAction;
import com.mathworks.bde.actions.JoinBlockAction;
import com.mathworks.bde.actions.MoveElementToBackAction;
import com.mathworks.bde.actions.MoveElementToFrontAction;
import com.mathworks.bde.actions.PinBlockAction;
import com.mathworks.bde.actions.SelectSplitBlocksAction;
import com.mathworks.bde.actions.ShowBlockPropertiesAction;
import com.mathworks.bde.actions.SplitBlockAction;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.shapes.BlockShape;
import com.mathworks.bde.elements.blocks.shapes.OvalBlockShape;
import com.mathworks.bde.elements.blocks.shapes.Rect3DBlockShape;
import com.mathworks.bde.elements.blocks.shapes.RectBlockShape;
import com.mathworks.bde.elements.blocks.shapes.RoundRectBlockShape;
import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.mwswing.MJTextField;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JFrame;

public class BlockUI extends BDEUI
{
  public static final String TEXT_LOCATION[] = { "top", "left", "bottom", "right", "center", "none" };
  
  /**
   * Indexes 0 to 4 match the constants below; initializeBlockShapes replaces this array with a
   * longer one. Because the field is public and not final, every reader sees that replacement.
   */
  public static String[] SHAPES = {"none", "oval", "rectangle",
                                   "round rectangle", "3d rectangle"};
                
  private Block[] blocks;

  /**
   * Keys are shape names. A resource shape that reuses a built-in name is put later, so it
   * replaces the built-in entry under that name.
   */
  private static HashMap<String, BlockShape> SHAPES_MAP;
              
  // Deleltion of block shapes requires renumbering of these contants
  public static final int NONE = 0;
  /**
   * These are indexes into SHAPES and also pick the names given to the built-in shapes.
   */
  public static final int OVAL = 1;
  public static final int RECT = 2;
  public static final int ROUNDRECT = 3;
  public static final int THREEDRECT = 4;
  
  /**
   * A single block is stored as a one-element array, so every method can index blocks the same
   * way.
   */
  public BlockUI( Block block )
  {
    blocks = new Block[ 1 ];
    blocks[ 0 ] = block;
  }

  public BlockUI( Block blocks[] )
  {
    // The caller's array is kept as given, so later changes to it show up here.
    this.blocks = blocks;
  }
  
  public Block[] getBlocks()
  {
    return blocks;
  }
  
	/** Static method to read in the blockshapes from a resource and set up
      the shapes array.*/
	public static void initializeBlockShapes()
    {
		try
        {
			// Any exception in this block, including a missing resource where getResource returns
			// null, goes to the catch below. SHAPES is assigned only at the very end, so on
			// failure it keeps its old value.
			URL documentURL = BlockUI.class.getResource("/com/mathworks/bde/resources/blockshapes.xml");
			InputStream istr = documentURL.openStream();
			XMLDecoder shapeDecoder = new XMLDecoder(new BufferedInputStream(istr));
			
			// The resource must decode to a single BlockShape[]; anything else throws a
			// ClassCastException.
			BlockShape[] readInShapes = (BlockShape[])shapeDecoder.readObject();
			shapeDecoder.close();
        
			/** Stash it into a map for fast retrieval */
			SHAPES_MAP = new HashMap<String, BlockShape>();
	  
			
			
			// For example, 5 built-in names plus 3 decoded shapes gives 8 slots, and the decoded
			// names fill slots 5 to 7.
			String[] newShapes = new String[SHAPES.length + readInShapes.length];
            BlockShape shape = new BlockShape();
			// Set the name to "none"
            shape.setName(SHAPES[NONE]);
            SHAPES_MAP.put(shape.getName(), shape);

            OvalBlockShape ovalBlockShape = new OvalBlockShape();
            ovalBlockShape.setName(SHAPES[OVAL]);
            SHAPES_MAP.put(ovalBlockShape.getName(), ovalBlockShape);

            RectBlockShape rect = new RectBlockShape();
            rect.setName(SHAPES[RECT]);
            SHAPES_MAP.put(rect.getName(), rect);

            RoundRectBlockShape roundRect = new RoundRectBlockShape();
            roundRect.setName(SHAPES[ROUNDRECT]);
            SHAPES_MAP.put(roundRect.getName(), roundRect);

            Rect3DBlockShape threed = new Rect3DBlockShape();
            threed.setName(SHAPES[THREEDRECT]);
            SHAPES_MAP.put(threed.getName(), threed);

            // Copying the built-in names first keeps indexes 0 to 4 in line with the NONE to
            // THREEDRECT constants.
            for(int i = 0; i < SHAPES.length; i++){
                newShapes[i] = SHAPES[i];
            }    
			
				
			for(int i = 0; i < readInShapes.length; i++){
	    
				newShapes[SHAPES.length + i] = readInShapes[i].getName();
	    
				/** Also store in a HashMap for fast retrieval */
				SHAPES_MAP.put(readInShapes[i].getName(), readInShapes[i]);
			}
			SHAPES = newShapes;
		}
		catch(Exception e){
			// The failure is only printed and the method returns normally.
			e.printStackTrace();
		}
    
		
    }
    
    /**
	* Returns a {@link com.mathworks.bde.elements.blocks.shapes.BlockShape}  for the input int.
	* @param shapeInt - An int corresponding to the shapes array;
	*/
	public static BlockShape getShape(int shapeInt){
		// shapeInt must lie in 0 to SHAPES.length - 1, or the array access throws. The name found
		// there is then looked up in the map.
		return SHAPES_MAP.get(SHAPES[shapeInt]);
	}
    
    
	/**
	 * Returns a {@link com.mathworks.bde.elements.blocks.shapes.BlockShape} for the shapename input
	 * @param shapeName- a String corresponding to an element of the SHAPES array
	 */
	public static BlockShape getShape(String shapeName){
		
		// An unknown name, or a null one, gives -1 here, so this overload returns null instead of
		// throwing.
		int blockShapeIndex = getBlockShapeIndex(shapeName);
		if(blockShapeIndex != -1){
			return SHAPES_MAP.get(SHAPES[blockShapeIndex]);
		}
		
		return null;
	}

	
	/**
 	* Returns the index of an element in the shapes array for a given String.
	* @param shapeName - a String corresponding to an element in the shapes array.
	*/
	private static int getBlockShapeIndex(String shapeName){
		
		// The search is linear and the first equal name wins. A null shapeName never matches,
		// because equals(null) is false.
		for(int i=0; i < SHAPES.length;i++){
			if(SHAPES[i].equals(shapeName)){
				return i;
			}
		}
		return -1;
	}
  
  public MJPanel getOpenDialogPropertyPanel()
  {
    // layoutPanel is called only on this path; the create methods below take one component from a
    // panel that is never laid out.
    BlockPropertyPanel panel = new BlockPropertyPanel(blocks);
    panel.layoutPanel();
    return panel;
  }
  
  public MJTextField createNameTextField()
  {
    // Each create method builds a new BlockPropertyPanel on the shared blocks array, so two calls
    // do not share a panel.
    return ( new BlockPropertyPanel(blocks) ).createNameTextField();
  }
  
  public MJComboBox createTextLocationComboBox()
  {
    return ( new BlockPropertyPanel(blocks) ).createTextLocationComboBox();
  }

  public ColorPicker createTextColorPicker()
  {
    return ( new BlockPropertyPanel(blocks) ).createTextColorPicker();
  }
  
  public BDEFontPicker createTextFontPicker()
  {
    return ( new BlockPropertyPanel( blocks ) ).createTextFontPicker();
  }
  
  public MJPanel createAppearancePanel()
  {
    // Passes null as the objects to listen to.
    return ( new BlockPropertyPanel( blocks ) ).createAppearancePanel(null);
  }

  public MJPanel createAppearancePanel(Vector objectsToListenTo)
  {
    return (new BlockPropertyPanel( blocks) ).createAppearancePanel( objectsToListenTo );
  }
           
  public MJPanel createPositionPanel()
  {
    return ( new BlockPropertyPanel( blocks ) ).createPositionPanel();
  }
  
  public ColorPicker createForegroundColorPicker()
  {
    return ( new BlockPropertyPanel( blocks ) ).createForegroundColorPicker();
  }
  
  public ColorPicker createBackgroundColorPicker()
  {
    return ( new BlockPropertyPanel( blocks ) ).createBackgroundColorPicker();
  }
  
  /**
   * Every block action is built for blocks[0] alone, even when several blocks are wrapped. The
   * method always returns true.
   */
  public boolean populateContextSensitiveMenu(MJPopupMenu menu, DiagramView view, JFrame applicationWindow)
  {
    // Each call makes new ClipBoard instances from the view's application context.
    BDEAbstractAction cutAction = new ClipBoard(view.getAppContext()).getCutAction();
    // Clearing SMALL_ICON leaves these actions with text-only menu items; the delete, move and
    // properties actions are added with their icons unchanged.
    cutAction.putValue(Action.SMALL_ICON,null);

    BDEAbstractAction copyAction = new ClipBoard(view.getAppContext()).getCopyAction();
    copyAction.putValue(Action.SMALL_ICON,null);

    BDEAbstractAction hideBlockAction = new HideBlockAction(view.getAppContext(),blocks[0]);
    hideBlockAction.putValue(Action.SMALL_ICON,null);          

    menu.add(cutAction);
    menu.add(copyAction);
    menu.add(new DeleteElementAction(blocks[0]));
    menu.addSeparator();
    menu.add(new MoveElementToFrontAction(blocks[0]));
    menu.add(new MoveElementToBackAction(blocks[0]));
    menu.addSeparator();
          
    PinBlockAction pinBlockAction = new PinBlockAction(view.getAppContext(),blocks[0]);
    pinBlockAction.putValue(Action.SMALL_ICON,null);
          
    BDEAbstractAction splitBlockAction = new SplitBlockAction(view.getAppContext(),blocks[0]);
    splitBlockAction.putValue(Action.SMALL_ICON,null);
    
    BDEAbstractAction cloneBlockAction = new CloneBlockAction(view.getAppContext(),blocks[0]);
    cloneBlockAction.putValue(Action.SMALL_ICON,null);

    BDEAbstractAction selectSplitsAction = new SelectSplitBlocksAction(view.getAppContext(),blocks[0]);
    selectSplitsAction.putValue(Action.SMALL_ICON,null);
    
    BDEAbstractAction joinBlockAction = new JoinBlockAction(view.getAppContext(),blocks[0]);
    joinBlockAction.putValue(Action.SMALL_ICON,null);            

    menu.add(pinBlockAction);
    menu.add(hideBlockAction);
    menu.add(splitBlockAction);
    menu.add(cloneBlockAction);
    menu.add(selectSplitsAction);
    menu.add(joinBlockAction);
          
    menu.addSeparator();
    menu.add(new ShowBlockPropertiesAction(blocks[0], applicationWindow));
          
    return true;
  }
}
