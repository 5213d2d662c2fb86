/*
 * Loads a raw text resource into a ScrollViewExt. For the terms it gates acceptance: the tick box
 * starts disabled, and each scroll (plus one check after the first layout) enables it once the
 * bottom of the content is on screen. Tapping the box toggles the ticked flag and its image. The
 * close button finishes the info page at once, but for the terms it stores acceptance through
 * Constants only when ticked and otherwise shows a toast.
 */
package com.RaltaVan.adressstress;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Shows the terms or the info text. For the terms, the tick box is enabled once the text has been
 * read to its end, and closing records acceptance only when the box is ticked.
 */
public class TermsInfoPage extends Activity implements ScrollViewListener {

	public enum termsType {
		termsTypeTerms,
		termsTypeInfo
	}

	private termsType type;
	private ScrollViewExt scrollView;
	private ImageButton tickBox;
	private boolean ticked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_info_page);
		// A missing extra gives null, which falls into the info branch below.
		type = (termsType) getIntent().getSerializableExtra("type");
		TextView termsText = (TextView) findViewById(R.id.termsText);
		scrollView = (ScrollViewExt) findViewById(R.id.my_scrollview);
		tickBox = (ImageButton) findViewById(R.id.tickBox);
		if (type == termsType.termsTypeTerms) {
			termsText.setText(readRaw(R.raw.terms));
			setTickBoxListener();
			scrollView.setScrollViewListener(this);
			// Where the text fits, there is nothing to scroll and the box is enabled at once.
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					checkReachedEnd();
				}
			});
		} else {
			termsText.setText(readRaw(R.raw.info));
			tickBox.setVisibility(View.GONE);
			findViewById(R.id.acceptText).setVisibility(View.GONE);
		}
		setCloseButtonListener();
	}

	private String readRaw(int id) {
		try (InputStream stream = getResources().openRawResource(id)) {
			// The "\A" delimiter matches only the start of input, so next() returns the whole
			// stream as one string.
			return new Scanner(stream, "UTF-8").useDelimiter("\\A").next();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldX, int oldY) {
		checkReachedEnd();
	}

	private void checkReachedEnd() {
		View content = scrollView.getChildAt(scrollView.getChildCount() - 1);
		// Bottom edge visible when content bottom is at most viewport height plus scroll offset:
		// content 2000, height 800, scrollY 1200 gives 2000 ≤ 2000. Nothing ever disables the box
		// again.
		if (content.getBottom() <= scrollView.getHeight() + scrollView.getScrollY()) {
			tickBox.setEnabled(true);
		}
	}

	private void setTickBoxListener() {
		tickBox.setEnabled(false);
		tickBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag and the image are flipped together, so the picture always matches what
				// the close button checks.
				ticked = !ticked;
				tickBox.setImageResource(ticked ? R.drawable.tickedbox : R.drawable.tickbox);
			}
		});
	}

	private void setCloseButtonListener() {
		Button closeButton = (Button) findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the terms need acceptance, so any other type closes without storing
				// anything.
				if (type != termsType.termsTypeTerms) {
					finish();
				} else if (ticked) {
					Constants.acceptTerms(getApplicationContext());
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "Please read the terms to the end and tick the box to accept them", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.terms_info_page, menu);
		return true;
	}
}
