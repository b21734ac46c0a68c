/*
 * Shows a help screen as a ViewFlipper with a start page (child 0) and three pages that buttons
 * open (children 1 to 3). currentPage tracks the shown child so that Back returns to the start
 * page before closing the activity.
 */
package at.soltenex.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ViewFlipper;

public class HelpActivity extends Activity {
	/**
	 * Mirrors the flipper's displayed child; every setDisplayedChild call is paired with an update
	 * here, because goBack relies on it.
	 */
	private int currentPage = 0;
	private ViewFlipper vf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View v = View.inflate(this, R.layout.widget_help, null);

		vf = (ViewFlipper) v.findViewById(R.id.viewFlipper);

		v.findViewById(R.id.helpButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vf.setDisplayedChild(1);
				currentPage = 1;
			}
		});

		v.findViewById(R.id.previewButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vf.setDisplayedChild(2);
				currentPage = 2;
			}
		});

		v.findViewById(R.id.appButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vf.setDisplayedChild(3);
				currentPage = 3;
			}
		});

		v.findViewById(R.id.appImage).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=at.soltenex.app"));
				startActivity(i);
			}
		});

		setContentView(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean superReturn = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				// Only the first Back event runs goBack; repeats of a held key go to the
				// superclass.
				if (event.getRepeatCount() == 0) {
					goBack();
					superReturn = true;
				} else {
					superReturn = super.onKeyUp(keyCode, event);
				}
			}
			break;
			default: {
				superReturn = super.onKeyDown(keyCode, event);
			}
			break;
		}
		return superReturn;
	}

	/**
	 * For example, Back on page 2 shows page 0, and a second Back finishes the activity.
	 */
	public void goBack() {
		if (currentPage == 0) {
			finish();
		} else {
			currentPage = 0;
			vf.setDisplayedChild(0);
		}
	}
}
