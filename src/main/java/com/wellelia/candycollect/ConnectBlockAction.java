/*
 * After activate() and a 300 ms timer, asks level to extend the chain from prevDot to dot, calls
 * level.isDone(), then deactivates. set() must come first.
 */
package com.wellelia.candycollect;

import com.wellelia.pixelengine.Actions.Action;

public class ConnectBlockAction extends Action {

	Level level;
	Dot dot;
	int index;
	Dot prevDot;
	
	public ConnectBlockAction() {
		super.deactivate();
		mTimeToFinish = 300;
	}
	
	public void set(Level level,  Dot dot, int index, Dot prevDot) {
		this.level = level;
		this.dot = dot;
		this.index = index;
		this.prevDot = prevDot;
	}
	
	@Override
	public void update() {
		mTimer.update();
        if (mTimer.isTimeUp())
        {
            // The grid distance is 1 only for orthogonal neighbours, e.g. (2,3) and (2,4); a
            // diagonal gives 2 and is skipped.
            if(Math.abs(dot.gridPosition.x - prevDot.gridPosition.x) + Math.abs(dot.gridPosition.y - prevDot.gridPosition.y) == 1)
                level.doBlock(dot, index + 1, prevDot);
            level.isDone();
            deactivate();
        }
	}
	
	public void activate() {
		super.activate();
		mIsActive = true;
		mTimer.reset();
	}

}
