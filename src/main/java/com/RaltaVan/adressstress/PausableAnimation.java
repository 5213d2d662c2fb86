/*
 * Scale animation that can be frozen mid-run. While paused, each frame moves the start time
 * forward so elapsed time stays where it was. Resuming stops the shifting, so the run continues
 * from that point.
 */
package com.RaltaVan.adressstress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

public class PausableAnimation extends ScaleAnimation {

	  private long mElapsedAtPause = 0;
	  public boolean mPaused = false;
	  
	public PausableAnimation(float fromX, float toX, float fromY, float toY,
			            int pivotXType, float pivotXValue, int pivotYType,
			            float pivotYValue) {
			super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
		}
	
	public PausableAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	  @Override
	  public boolean getTransformation(long currentTime, Transformation outTransformation) {
	    // The elapsed time is captured on the first frame after pause, since pause itself has no
	    // current time. Example: started at 1000, first paused frame at 1300 gives 300; a frame at
	    // 2000 then sets the start to 1700, still 300 in.
	    if (mPaused && mElapsedAtPause == 0) {
	      mElapsedAtPause = currentTime - this.getStartTime();
	    }
	    if (mPaused) {
	      setStartTime(currentTime - mElapsedAtPause);
	    }
	    return super.getTransformation(currentTime, outTransformation);
	  }
	  
	    public void pause() {
	        mElapsedAtPause = 0;
	        mPaused = true;
	    }

	    public void resume() {
	        mPaused = false;
	    }

}
