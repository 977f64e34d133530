/*
 * Flickers the owner's opacity. At random intervals of 50 to 200 ms alpha snaps to full or zero,
 * and between snaps each 25 ms timer tick drifts it back the other way. activate() must run before
 * update().
 */
package com.wellelia.candycollect;

import com.wellelia.pixelengine.Effects.Effect;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.TimeSystem;
import com.wellelia.pixelengine.Utility.Utility;

public class EffectFlicker extends Effect
{

    private final static float FADEOPACITY = 0.0f;
    private final static float FULLOPACITY = 1f;
    private int timeCount;
    private int timeLimit;
    private float increment;
    private int sign;

    public void activate()
    {
        sign = -1;
        timeCount = 0;
        timeLimit = Utility.getRandomInt(50, 200);
        // With a 100 ms limit the step is 0.25, so about four 25 ms ticks of drift fit in each
        // interval.
        increment = (25.0f / timeLimit);
    }

    @Override
    public void update()
    {
        timeCount += TimeSystem.ElapsedTime;
        if (timeCount > timeLimit)
        {
            timeCount = 0;
            sign *= -1;
            if (sign > 0)
            {
                mOwner.color.color[3] = FULLOPACITY;
            }
            else
            {
                mOwner.color.color[3] = FADEOPACITY;
            }
        }
        if (ObjectRegistry.timeSystem.timer25.isTimeUp())
        {
            if (sign > 0)
            {
                mOwner.color.color[3] -= increment;
            }
            else
            {
                mOwner.color.color[3] += increment;
            }
        }

    }
}
