package com.mathworks.bde.components;

import com.mathworks.jmi.MatlabPath;
import com.mathworks.mwswing.MJFileChooser;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;
import java.util.Hashtable;

/**
 * A BDEFileChooser is an extension of MJFileChooser that remembers the last
 * directory chosen by the user and reopens on that directory.
 * A separate instance of this class should be used for each
 * separate task that required a file chooser.
 * <p>
 * For example, all uses of a file chooser in
 * a particular dialog to set options could be grouped together:
 * <cr/>
 * public class SetPreferences
 * {
 *   private BDEFileChooser fileChooser;
 * <p>
 *   public PreferencesDialog(){
 *     fileChooser = new BDEFileChooser("PreferencesDialog");
 *   }
 * <p>
 *   public void loadPreferences(){
 *     int returnValue = fileChooser.showOpenDialog(this);
 *     if(returnValue == MJFileChooser.APPROVE_OPTION){
 *       ...
 *   }
 * <p> 
 *   public void savePreferences(){
 *     int returnValue = fileChooser.showSaveDialog(this);
 *     if(returnValue == MJFileChooser.APPROVE_OPTION){
 *       ...
 *  }
 *
 * alternatively a miscellaneous file chooser util class could
 * be used instead:
 *
 * public class FileChooserUtils {
 *   public static BDEFileChooser getPreferenceFileChooser() {
 *     return new BDEFileChooser("PreferenceFileChooser");
 *   }
 *   public static BDEFileChooser getBlockImageFileChooser() {
 *     return new BDEFileChooser("BlockImageFileChooser");
 *   }
 * </p>
 * and the relevant parts of PreferencesDialog would be come:
 * <cr/>
 *   public void loadPreferences(){
 *     BDEFileChooser fileChooser = FileChooserUtils.getPreferenceFileChooser();
 *     int returnValue = fileChooser.showOpenDialog(this);
 *     if(returnValue == MJFileChooser.APPROVE_OPTION){
 *       ...
 *   }
 * <p>
 *   public void savePreferences(){
 *     BDEFileChooser fileChooser = FileChooserUtils.getPreferenceFileChooser();
 *     int returnValue = fileChooser.showSaveDialog(this);
 *     if(returnValue == MJFileChooser.APPROVE_OPTION){
 *       ...
 * </p>
 *
 */
public class BDEFileChooser extends MJFileChooser
{
  /**
   * Shared by every instance. The last approved path is kept per key for the life of the JVM, so
   * choosers built with the same key reopen in the same place. Hashtable rejects null keys, so the
   * key must not be null.
   */
  private static Hashtable directories = new Hashtable();
  private String currentKey;

  public BDEFileChooser(String key)
  {
    super();
    currentKey = key;
    // Only this constructor restores the remembered location. The other constructor starts
    // wherever its File argument points.
    setCurrentDirectory( new File(getLastDirectory()) );
  }

  public BDEFileChooser(String key, File file)
  {
    super(file);
    currentKey = key;
  }
  
  public int showSaveDialog(Component parent) throws HeadlessException
  {
      return saveDirectoryFileName( super.showSaveDialog(parent) );
  }

  public int showOpenDialog(Component parent) throws HeadlessException
  {
      return saveDirectoryFileName( super.showOpenDialog(parent) );
  }

  public int showDialog(Component parent, String approveButtonText)
      throws HeadlessException
  {
      return saveDirectoryFileName( super.showDialog(parent, approveButtonText) );
  }
  
  private int saveDirectoryFileName(int selection)
  {
    // Only an approved choice is remembered; cancel and error leave the stored value unchanged.
    // The value stored is the selected file's path.
    if(selection == MJFileChooser.APPROVE_OPTION) {
      // file saved in that directory
      directories.put(currentKey, getSelectedFile().getPath());
    }
    
    return selection;
  }

  /**
   * Falls back to the MATLAB current directory when nothing is stored for this key or the stored
   * path no longer exists on disk.
   */
  public String getLastDirectory()
  {
    String directoryToReturn = (String)(directories.get(currentKey));
    if ( directoryToReturn == null )
    {
        directoryToReturn = MatlabPath.getCWD();
    }
    else
    {
        File f = new File( directoryToReturn );
        if ( ! f.exists() )
            directoryToReturn = MatlabPath.getCWD();
    }
    return directoryToReturn;
  }
  
}
