/*
 * Header annotation whose measuring and drawing all come from HeaderAndFooter.
 */
package com.mathworks.bde.components.pagesetup;

public class Header extends HeaderAndFooter
{
 
    public Header(String annotation){
        super(annotation);
    }
  
}
