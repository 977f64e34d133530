/*
 * Draws a segment between two Dots by stretching, centring and rotating a single sprite; setDot
 * must be called before setLine, which reads both dots' positions.
 */
package com.wellelia.candycollect;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Utility.Vector3;

public class Line extends DrawableObject {

    private Dot dot1;
    private Dot dot2;

    public void setDot(Dot dot1, Dot dot2){
        this.dot1 = dot1;
        this.dot2 = dot2;
    }

    public void setLine() {
        Vector3 p1 = dot1.position;
        Vector3 p2 = dot2.position;

        float dX = p2.X - p1.X;
        float dY = p2.Y - p1.Y;
        float d = (float) Math.sqrt(dX * dX + dY * dY);
        this.rotation = 0;

        // Sprite width times this scale equals the dot distance; e.g. dots at (0,0) and (30,40)
        // give 50, a centre of (15,20) and a rotation of about 53 degrees.
        this.imageScale.setBaseValueX(d / this.getWidth());
        this.imageScale.setBaseValueY(.2f);

        this.setPosition((p1.X + p2.X)/2, (p1.Y + p2.Y)/2);

        this.rotation = (float)Math.toDegrees(Math.atan2(dY, dX));
    }
}
