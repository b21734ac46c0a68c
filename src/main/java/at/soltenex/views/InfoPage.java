/*
 * A page for the paged scroller that only shows one image resource at full width, scaled to fit
 * inside its bounds. Its lifecycle callbacks do nothing.
 */
package at.soltenex.views;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import at.telrotor.util.views.PagedScrollView;

public class InfoPage extends PagedScrollView.Page {

	private ImageView imageView;
	private int backgroundResID;

	public InfoPage(Context context, int imageResID) {
		super(context);
		imageView = new ImageView(context);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setAdjustViewBounds(true);
		imageView.setImageResource(imageResID);
		this.addView(imageView);
	}

	@Override
	public void prepare(int pageId) {
	}

	@Override
	public void onHide(int pageId) {
	}

	@Override
	public void onShow(int pageId) {
	}
}
