/*
 * Abstract page for a PagedScrollView whose subclasses must supply a teardown hook and a
 * background drawable resource ID.
 */
package at.soltenex.views;

import android.content.Context;

import at.telrotor.util.views.PagedScrollView;

public abstract class SoltenexPage extends PagedScrollView.Page {
	
	public abstract void onDestroy();
	public abstract int getBackgroundResID();

	public SoltenexPage(Context context) {
		super(context);
	}
	
}
