package com.RaltaVan.adressstress;

/**
 * Implement this to follow a ScrollViewExt. Both old and new origins arrive, so the scroll delta
 * can be computed.
 */
public interface ScrollViewListener 
{
	/**
	 * Sent by a ScrollViewExt every time it's scrolled.
	 * 
	 * @param scrollView the scroller that scrolled
	 * @param x the current horizontal scroll origin 
	 * @param y the current vertical scroll origin 
	 * @param oldX the previous horizontal scroll origin
	 * @param oldY the previous vertical scroll origin
	 */
	void onScrollChanged(ScrollViewExt scrollView, 
	        int x, int y, int oldX, int oldY);
}
