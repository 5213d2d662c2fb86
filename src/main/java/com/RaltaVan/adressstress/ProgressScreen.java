/*
 * Shows a grid of progress items from a ProgressAdapter, then sizes its rows and columns from the
 * grid's measured size. Those sizes exist only after layout, so a listener on the outer layout's
 * first global layout pass writes them into the adapter and rebinds it.
 */
package com.RaltaVan.adressstress;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.RelativeLayout;

public class ProgressScreen extends Activity 
{
	ProgressAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progress_screen);
        
		
        GridView gridview = (GridView) findViewById(R.id.gridView);
        adapter = new ProgressAdapter(this);
        gridview.setAdapter(adapter);
		
		// calculate the item height for the gridview, the adapter also needs to know
        
		final boolean[] hasLayout = {false};
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.outer);
        layout.setDrawingCacheEnabled(true);
        layout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        ViewTreeObserver vto = layout.getViewTreeObserver(); 
        if (vto != null)
        {
        	vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        	{
        		@Override
        		public void onGlobalLayout()
        		{
        			// The listener is never removed, so this one-element flag, which the anonymous
        			// class can change, limits the sizing to the first layout pass.
        			if (!hasLayout[0])
        			{
        				// Row height is one fifteenth of the grid height, for example 900 px gives
        				// 60 px rows.
        				adapter.height = gridview.getHeight() / 15;
        				
        				int width = gridview.getWidth();
        				adapter.textWidth = (int)(width * 0.2);
        				// The text column takes 20% of the width and five image columns share the
        				// rest, minus 16 px each: a 1000 px width gives textWidth 200 and
        				// imageWidth 144.
        				adapter.imageWidth = (int)(width * 0.8 / 5) - 16;
            			
            			Log.w("setting height", String.valueOf(adapter.height));
            			Log.w("setting text width", String.valueOf(adapter.textWidth));
            			Log.w("setting image width", String.valueOf(adapter.imageWidth));
            			
            			adapter.notifyDataSetChanged();
	    				gridview.invalidateViews();
	    				// Setting the adapter again makes the grid rebuild its item views with the
	    				// new sizes.
	    				gridview.setAdapter(adapter);
	    				
	    				hasLayout[0] = true;
    				}
        		}
        	});
        }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.progress_screen, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
		
		if (id == R.id.action_settings) 
		{
			// The settings item is consumed here with no action.
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
}
