/*
 * Builds each ImageView the ViewSwitcher asks for, on the context MainActivity.getInstance()
 * returns, sized to fill its FrameLayout parent.
 */
package at.soltenex.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import at.soltenex.app.MainActivity;

/**
 * Makes the full-size background ImageViews of MainActivity's background switcher.
 */
public class BackgroundImageViewFactory implements ViewSwitcher.ViewFactory {

	public View makeView() {
		ImageView iv = new ImageView(MainActivity.getInstance());
		// CENTER_CROP scales the image to cover the whole view and cuts off the edges that
		// overflow.
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return iv;
	}
}
