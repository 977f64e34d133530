/*
 * Builds a clickable panel from three stacked UIObjects: a shadow, a background panel and a
 * content holder that receives every child passed to add. Each constructor stores the tint r, g,
 * b, a, creates bgPanel, then calls onCreate to size both backgrounds and add the layers.
 * setButtonState, toggle and reset change the look by recoloring bgPanel and setting the shadow's
 * alpha to 0 or 1.
 */
package com.wellelia.candycollect.View;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.Drawable;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PixelColor;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.wellelia.pixelengine.UI.ButtonUI;

public class ButtonPanel extends ButtonCallback
{
    private UIObject bgShadow;
    private UIObject bgPanel;
    private UIObject content;
    
    /**
     * Tint restored for the normal look: the image constructors store white (1,1,1,1), and the
     * color constructors store the given color.
     */
    private float r, g, b, a;
    
    public boolean isToggle = false;
    
	/**
	 * Create panel with default primative
	 * 
	 * @param width
	 * @param height
	 * @param c
	 */
	public ButtonPanel(float width, float height, PixelColor c)
	{		
        r=c.color[0];
        g=c.color[1];
        b=c.color[2];
        a=1;
        
        bgPanel = new UIObject();
        DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
        bgPanel.setImage(image);
        bgPanel.color.setColor(r,g,b,a);
        
        onCreate(width, height, null);
	}
	
	/**
	 * Create panel with custom background
	 * 
	 * @param width
	 * @param height
	 * @param image
	 */
	public ButtonPanel(float width, float height, String image)
	{
        r=1;
        g=1;
        b=1;
        a=1;
        
        DrawableImage img = ObjectRegistry.libraryDrawableImage.getNewImage(image);
        bgPanel = new UIObject();
        bgPanel.setImage(img);
        
        onCreate(width, height, null);
	}
	/**
	 * Like the image constructor, but imageDown becomes the shadow's own image instead of a tinted
	 * copy of the background.
	 */
	public ButtonPanel(float width, float height, String image, String imageDown)
	{
        r=1;
        g=1;
        b=1;
        a=1;
        
        DrawableImage img = ObjectRegistry.libraryDrawableImage.getNewImage(image);
        bgPanel = new UIObject();
        bgPanel.setImage(img);
        
        onCreate(width, height, imageDown);
	}
		
	/**
	 * Create panel with new color
	 * 
	 * @param width
	 * @param height
	 * @param r
	 * @param g
	 * @param b
	 * @param a
	 */
	public ButtonPanel(float width, float height, float r, float g, float b, float a)
	{
        this.r=r;
        this.g=g;
        this.b=b;
        this.a=a;

        bgPanel = new UIObject();
        DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
        bgPanel.setImage(image);
        bgPanel.color.setColor(r,g,b,a);
		
        onCreate(width, height, null);
	}
	
    /**
     * Needs bgPanel to already have its image, because the scale is derived from that image's
     * size; width 210 on a 105-wide image gives base scale 2.
     */
    private void onCreate(float width, float height, String imageDown)
    {
        // background image
        Drawable image = bgPanel.getImage();

    	setWidth((int)width);
    	setHeight((int)height);
        bgPanel.imageScale.setBaseValueX(width/image.getWidth());
        bgPanel.imageScale.setBaseValueY(height/image.getHeight());
        
        bgShadow = new UIObject();
        
        // With a down image the shadow gets that image untinted; otherwise it shares bgPanel's
        // Drawable, darkened to 85% of the tint (r 1.0 becomes 0.85).
        if(imageDown != null)
        {
        	image = ObjectRegistry.libraryDrawableImage.getNewImage(imageDown);
        	bgShadow = new UIObject();
        	bgShadow.setImage(image);
        } else {
	        bgShadow.setImage(image);
	        bgShadow.color.setColor(r*.85f,g*.85f,b*.85f,a);
        }

        // Here image is the down image when one was given, so bufferX, bufferY and the shadow
        // scale follow its size rather than the background's.
        bufferX = width/image.getWidth();
        bufferY = height/image.getHeight();
        bgShadow.imageScale.setBaseValueX(width/image.getWidth());
        bgShadow.imageScale.setBaseValueY(height/image.getHeight());
        // The shadow starts fully transparent and is shown only when a non-UP state or toggle sets
        // its alpha to 1.
        bgShadow.color.color[3] = 0;

        super.add(bgShadow);
        super.add(bgPanel);
        
        content = new UIObject();
        super.add(content);
    }
    
    @Override
    public void add(DrawableObject obj)
    {
        // Children go into content, so clearChildren removes them without touching the two
        // background layers.
        content.add(obj);
    }
    
    public void clearChildren()
    {
    	content.clearChildren();
    }

    public void setButtonState(ButtonUI.ButtonState buttonState)
    {
        super.setButtonState(buttonState);
        
        if(buttonState == ButtonUI.ButtonState.UP)
        {
            bgPanel.color.setColor(r,g,b,a);
            bgShadow.color.color[3] = 0;
        } else if(buttonState == ButtonUI.ButtonState.Inactive) {
        	// Every non-UP state sets bgPanel's alpha to 0 and shows the shadow; the factor is 0.7
        	// for Inactive and 0.5 otherwise, so r 1.0 becomes 0.7 or 0.5.
        	bgPanel.color.setColor(r*.7f,g*.7f,b*.7f,0);
        	bgShadow.color.color[3] = 1;
        } else {
            bgPanel.color.setColor(r*.5f,g*.5f,b*.5f,0);
            bgShadow.color.color[3] = 1;
        }
    }
	
	public void toggle()
	{
		isToggle = !isToggle;

		if(isToggle)
		{
            // When toggled on, the panel uses a fixed 0.7 gray whatever the stored tint is.
            bgPanel.color.setColor(.7f,.7f,.7f,0);
            bgShadow.color.color[3] = 1;
		} else {
			bgPanel.color.setColor(r,g,b,a);
            bgShadow.color.color[3] = 0;
		}
	}
	
	public void reset()
	{
		super.reset();
		
		isToggle = false;
		bgPanel.color.setColor(r,g,b,a);
        bgShadow.color.color[3] = 0;
	}
}
