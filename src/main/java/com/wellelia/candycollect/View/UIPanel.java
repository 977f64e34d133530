/*
 * Builds a sized panel whose background is either a colored quad with an offset darker shadow or a
 * scaled custom image, with a content holder added last. Children passed to add go into that
 * holder, so clearChildren removes them and leaves the background in place. setSize rescales only
 * bgPanel's image.
 */
package com.wellelia.candycollect.View;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.Drawable;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PixelColor;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.ObjectRegistry;

public class UIPanel extends UIObject
{
    private UIObject bgShadow;
    private UIObject bgPanel;
    private UIObject content;

	// default panel
	public UIPanel(float width, float height, PixelColor c)
	{
        float r=c.color[0];
        float g=c.color[1];
        float b=c.color[2];
        float a=1;
        
        onCreate(width,height,r,g,b,a);
	}
	
	// custom background
	public UIPanel(float width, float height, String image)
	{
		// This constructor creates no shadow, so bgShadow stays null and only two layers are
		// added.
		DrawableImage img = ObjectRegistry.libraryDrawableImage.getNewImage(image);
        
        // set base scale
    	setWidth((int)width);
    	setHeight((int)height);

        bgPanel = new UIObject();
        bgPanel.setImage(img);
        bgPanel.imageScale.setBaseValueX(width/img.getWidth());
        bgPanel.imageScale.setBaseValueY(height/img.getHeight());
        
        super.add(bgPanel);
        content = new UIObject();
        super.add(content);
	}

	// color with shadow
	public UIPanel(float width, float height, float r, float g, float b, float a)
	{
        onCreate(width,height,r,g,b,a);
	}
	
	private void onCreate(float width, float height, float r, float g, float b, float a)
	{
    	// setWidth and setHeight take ints, so fractional sizes are truncated, while the image
    	// scales use the full float values.
    	setWidth((int)width);
    	setHeight((int)height);

        bgPanel = new UIObject();
        DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
        bgPanel.setImage(image);
        bgPanel.color.setColor(r,g,b,a);
        bgPanel.imageScale.setBaseValueX(width/image.getWidth());
        bgPanel.imageScale.setBaseValueY(height/image.getHeight());
        
        bgShadow = new UIObject();
        image = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
        bgShadow.setImage(image);
        // The shadow color is each channel times 0.85 with the same alpha, so r 1.0 becomes 0.85.
        bgShadow.color.setColor(r*.85f,g*.85f,.85f*b,a);
        bgShadow.imageScale.setBaseValueX(width/image.getWidth());
        bgShadow.imageScale.setBaseValueY(height/image.getHeight());
        
        // Offsets the shadow 11 units right and 11 units down, scaled by gameScale, so it shows
        // below and to the right of bgPanel.
        bgShadow.setPosition(11*ObjectRegistry.contextParameters.gameScale, -11*ObjectRegistry.contextParameters.gameScale);
        super.add(bgShadow);
        super.add(bgPanel);
        
        // children added to the panel go into this object
        content = new UIObject();
        super.add(content);
	}
	
    @Override
    public void add(DrawableObject obj)
    {
        content.add(obj);
    }
    
    public void clearChildren()
    {
    	content.clearChildren();
    }
	
    /**
     * Only bgPanel is rescaled; the stored width and height and any shadow keep their old sizes.
     * Width 300 on a 100-wide image gives scale 3.
     */
    public void setSize(float width, float height)
    {
    	if(bgPanel != null)
    	{
            Drawable image = bgPanel.getImage();
            bgPanel.imageScale.setBaseValueX(width/image.getWidth());
            bgPanel.imageScale.setBaseValueY(height/image.getHeight());
    	}
    }
}
