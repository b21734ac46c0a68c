/*
 * A top bar made of an inflated top_bar layout with a title and optional left and right image
 * buttons. Both buttons start hidden, and callers show them with a drawable and click listener or
 * hide them again.
 */
package at.soltenex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.soltenex.app.R;

public class TopBarView extends FrameLayout {

	private RelativeLayout topBar;
	private ImageButton leftButton;
	private ImageButton rightButton;
	private TextView title;

	public TopBarView(Context context) {
		super(context);
		init();
	}

	public TopBarView(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}

	private void init() {
		// Inflated without a parent and then added, so this frame holds a single child; show and
		// hide toggle only that child.
		topBar = (RelativeLayout)RelativeLayout.inflate(getContext(),R.layout.top_bar, null);
		addView(topBar);
		
		leftButton = (ImageButton)topBar.findViewById(R.id.MainTopBarLeftButton);
		rightButton = (ImageButton)topBar.findViewById(R.id.MainTopBarRightButton);
		title = (TextView)topBar.findViewById(R.id.MainTopBarTitle);

		hideLeftButton();
		hideRightButton();
	}
	
	public void show() {
		topBar.setVisibility(VISIBLE);
	}
	
	public void hide() {
		topBar.setVisibility(GONE);
	}
	
	public void showTitle(String text) {
		// A null text keeps the previous title but still makes it visible.
		if(text != null) {
			title.setText(text);
		}
		title.setVisibility(VISIBLE);
	}	
	
	public void hideTitle() {
		title.setVisibility(GONE);
	}
	
	public void showLeftButton(int drawableResID, OnClickListener listener) {
		leftButton.setBackgroundResource(drawableResID);
		leftButton.setVisibility(VISIBLE);
		// A null listener is replaced with one that does nothing, so any earlier listener stops
		// firing.
		if(listener == null) listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
		leftButton.setOnClickListener(listener);
	}	
	
	public void hideLeftButton() {
		leftButton.setVisibility(GONE);
	}
	
	public void showRightButton(int drawableResID, OnClickListener listener) {
		rightButton.setBackgroundResource(drawableResID);
		rightButton.setVisibility(VISIBLE);
		// Same rule as the left button: null installs a listener that does nothing.
		if(listener == null) listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
		rightButton.setOnClickListener(listener);
	}
	
	public void hideRightButton() {
		rightButton.setVisibility(GONE);
	}
}
