/*
 * A page that shows its background resource id as text and then adds one line each time prepare,
 * onHide or onShow runs. The text therefore reads as an on-screen log of lifecycle calls; for
 * example, prepare then show gives the id followed by "prepared" and "shown".
 */
package at.soltenex.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.soltenex.app.R;

public class PageDummy extends SoltenexPage {

	private ViewGroup rootView;
	private int backgroundResID;
	
	public PageDummy(Context context, int backgroundResID) {
		super(context);
		rootView = (ViewGroup) View.inflate(context, R.layout.page_dummy, this);
		this.backgroundResID = backgroundResID;
		TextView tv = (TextView)rootView.findViewById(R.id.Text);
		tv.setText(String.valueOf(backgroundResID));
	}

	@Override
	public void prepare(int pageId) {
		TextView tv = (TextView)rootView.findViewById(R.id.Text);
		tv.setText(tv.getText() + "\nprepared");
	}

	@Override
	public void onHide(int pageId) {
		TextView tv = (TextView)rootView.findViewById(R.id.Text);
		tv.setText(tv.getText() + "\nhidden");
	}

	@Override
	public void onShow(int pageId) {
		TextView tv = (TextView)rootView.findViewById(R.id.Text);
		tv.setText(tv.getText() + "\nshown");
	}
	
	@Override
	public int getBackgroundResID() {
		return backgroundResID;
	}
	
	@Override
	public void onDestroy() {
	}
}
