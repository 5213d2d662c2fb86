/*
 * Rotation animation with the same pause mechanism as the scale version. Pause freezes progress by
 * shifting the start time on every frame, and resume lets time run on from the shifted start.
 */
package com.RaltaVan.adressstress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

public class PausableRotate extends RotateAnimation {
	
	  private long mElapsedAtPause = 0;
	  public boolean mPaused = false;
	  
	public PausableRotate(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue,
	            int pivotYType, float pivotYValue) {
		super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
	}
	
	public PausableRotate(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	  @Override
	  public boolean getTransformation(long currentTime, Transformation outTransformation) {
	    // An mElapsedAtPause of 0 marks that no offset has been captured since pause. The first
	    // paused frame records currentTime minus the start time, and later frames hold it fixed,
	    // so progress does not advance.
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
