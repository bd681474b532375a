package com.mathworks.bde.elements.blocks;

import com.mathworks.services.Prefs;

import java.awt.Image;
import java.awt.Toolkit;
import java.util.HashMap;

/**
 * This class provides access to an Image for a given
 * filename.  It retains a map of the Images indexed by filename, so that they
 * will not be loaded multiple times.
 **/

public abstract class ImageAssistant {

  /**
   * Keyed by the expanded file name, so "$prefdir" and full-path forms of the same file share one
   * entry.
   */
  private static HashMap knownImages = new HashMap();

  /**
   * Take a file and return the resulting image.
   * First looks in knownImages, if no image found, loads it via Toolkit
   * and caches it.
   *
   * @param filename File to convert to Image.
   *
   * @return The Image.
   */
  public static Image fileNameToImage( String filename ) {
    if ( filename == null) {            // protect against null strings!
      return null;
    }
    String fullFilename = getFullFileName( filename );
    Image image = ( Image ) knownImages.get( fullFilename );
    if ( image == null ) {
      // The first request caches whatever Toolkit returns. Later calls reuse it until refreshImage
      // or cleanup.
      image = Toolkit.getDefaultToolkit().createImage( fullFilename );
      knownImages.put( fullFilename, image );
    }
    return image;
  }

  /**
   * Reloads the image for the given filename and replaces the
   * cached entry with it.
   */
  public static void refreshImage( String filename ) {
    if ( filename != null ) {
      String fullFilename = getFullFileName( filename );
      // Always overwrites the entry, even when the file was never requested before.
      Image image = Toolkit.getDefaultToolkit().createImage( fullFilename );
      knownImages.put( fullFilename, image );
    }
  }

  /**
   * For a file name that may have '$prefdir' embedded in it, returns the full
   * pathname to the file.
   */
  public static String getFullFileName( String filename ) {
    if ( filename.startsWith( "$prefdir" ) ) {
      // 8 is the length of "$prefdir". The remainder, including any leading separator, is appended
      // unchanged.
      String restOfFileName = filename.substring( 8 );
      filename = Prefs.getPropertyDirectory() + restOfFileName;
    }
    return filename;
  }

  /**
   * For a file name starting with the full path to the file, substitutes
   * '$prefdir' for the path.
   */
  public static String getAbbreviatedFileName( String filename ) {
    String prefsDir = Prefs.getPropertyDirectory();
    // Reverses getFullFileName. Like it, a null filename throws NullPointerException here.
    if ( filename.startsWith( prefsDir ) ) {
      filename = "$prefdir" + filename.substring( prefsDir.length() );
    }
    return filename;
  }

  public static void cleanup() {
    knownImages.clear();
  }
}
