package com.mathworks.bde.components.pagesetup;

/**
 * Adds nothing to HeaderAndFooter; only the type distinguishes a footer.
 */
public class Footer extends HeaderAndFooter
{
  
    /**
     * @param annotation name of the diagram/file/company name..
     */
    public Footer(String annotation){
       super(annotation);
    }
}
