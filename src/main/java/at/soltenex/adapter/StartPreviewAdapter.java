/*
 * Binds StartPreviewItem rows showing an icon, a label, a value and a day, and picks a red or
 * plain background from the item's warning flag. Two helper classes run a looping blink on a view.
 * FadeInOut starts with a 10 ms fade_out and then alternates fadeIn and fadeOut. FadeOutIn starts
 * with a 10 ms fade_in and then alternates fadeOut and fadeIn. Each loop step waits 3000 ms and
 * lasts 500 ms. Each helper class keeps a static registry of its own instances, so creating one
 * for a view first stops any earlier instance of the same class on that view.
 */
package at.soltenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.soltenex.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class StartPreviewAdapter extends ArrayAdapter<StartPreviewAdapter.StartPreviewItem> {
	public StartPreviewAdapter(Context context, List<StartPreviewItem> objects) {
		super(context, R.layout.start_day_row, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout layout;
		if (convertView != null) {
			layout = (RelativeLayout) convertView;
		} else {
			layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.start_day_row, parent, false);
		}
		
		StartPreviewItem item = getItem(position);
		((ImageView)layout.findViewById(R.id.Icon)).setImageResource(item.iconResID);
		((TextView)layout.findViewById(R.id.Text)).setText(item.label);
		((TextView)layout.findViewById(R.id.Temp)).setText(item.value);
		((TextView)layout.findViewById(R.id.Day)).setText(item.day);
		// Both branches set the background, so a recycled row that showed a warning is reset when
		// it is bound to a non-warning item.
		if(item.warning) {
			layout.setBackgroundResource(R.drawable.zeile_bg_red);
		} else {
			layout.setBackgroundResource(R.drawable.zeile_bg);
		}

		return layout;
	}
	
	public static class StartPreviewItem {
		public int iconResID;
		public String label;
		public String value;
		public String day;
		public boolean warning;
		
		/**
		 * Parameters come in the order icon, day, label, value, not the field order. This form
		 * always sets warning to false.
		 */
		public StartPreviewItem(int iconResID, String day, String label, String value) {
			this.iconResID = iconResID;
			this.label = label;
			this.value = value;
			this.day = day;
			this.warning = false;
		}
		
		public StartPreviewItem(int iconResID, String day, String label, String value, boolean warning) {
			this.iconResID = iconResID;
			this.label = label;
			this.value = value;
			this.day = day;
			this.warning = warning;
		}
	}

	static class FadeInOut {
		View v;
		Animation fadeOut;
		Animation fadeIn;
		private Animation instantOut;
		private Animation instantIn;
		
		private static int counter = 0;
		private int id;
		
		/**
		 * Shared by every FadeInOut. clean scans it by view identity to find the instances to
		 * stop.
		 */
		private static ArrayList<FadeInOut> list = new ArrayList<FadeInOut>();
		
		FadeInOut(View v) {
			// This call must come before this.v is set and the instance is registered. Otherwise
			// clean would match the new instance as well and cancel it straight away.
			clean(v);
			this.v = v;
			this.id = counter++;
			list.add(this);
			this.instantIn = AnimationUtils.loadAnimation(v.getContext(), R.anim.fade_in);
			this.instantIn.setDuration(10);

			this.instantOut = AnimationUtils.loadAnimation(v.getContext(), R.anim.fade_out);
			this.instantOut.setDuration(10);
			// Only this 10 ms fade_out is started, at the end of the constructor. When it ends it
			// hands over to fadeIn, which begins the delayed loop.
			this.instantOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// fadeIn is assigned further down, but this callback only runs once the
					// animation has ended, after the constructor has returned.
					FadeInOut.this.v.startAnimation(fadeIn);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationStart(Animation animation) {}
			});
			
			fadeIn = AnimationUtils.loadAnimation(v.getContext(), R.anim.fade_in);
			fadeIn.setDuration(500);
			fadeIn.setStartOffset(3000);
			// fadeIn and fadeOut restart each other when they end, so the loop runs until remove
			// cancels them. The start offset applies on every start, so one full cycle takes 2 ×
			// (3000 + 500) = 7000 ms.
			fadeIn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					FadeInOut.this.v.startAnimation(fadeOut);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationStart(Animation animation) {}
			});
			
			fadeOut = AnimationUtils.loadAnimation(v.getContext(), R.anim.fade_out);
			fadeOut.setDuration(500);
			fadeOut.setStartOffset(3000);
			fadeOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					FadeInOut.this.v.startAnimation(fadeIn);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationStart(Animation animation) {}
			});
			
			v.startAnimation(instantOut);
		}
		/**
		 * Cancels both loop animations and clears the view's current one, then drops the view
		 * reference. It does not take the instance out of the static list; clean does that right
		 * after calling it.
		 */
		public void remove() {
			fadeIn.cancel();
			fadeOut.cancel();
			v.clearAnimation();
			this.v = null;
		}
		
		/**
		 * Matches by reference, so only instances on this exact view object are stopped and
		 * removed. An empty list, or a view with no instance, changes nothing.
		 */
		public static void clean(View v) {
			for(ListIterator<FadeInOut> it = list.listIterator(); it.hasNext();) { //ConcurrentModificationException
				FadeInOut f = it.next();
				if(f.v == v) {
					 f.remove();
					 it.remove();
				}
			}
		}
	}

	/**
	 * Works like FadeInOut with the opposite start. Its own 10 ms fade_in hands over to fadeOut,
	 * so the loop opens with a fade-out. Its registry is separate, so its clean never touches a
	 * FadeInOut on the same view.
	 */
	static class FadeOutIn {
		View v;
		Animation fadeOut;
		Animation fadeIn;
		private Animation instantOut;
		private Animation instantIn;
		
		private static int counter = 0;
		private int id;
		
		private static ArrayList<FadeOutIn> list = new ArrayList<FadeOutIn>();
		
		FadeOutIn(View v) {
			clean(v);
			this.v = v;
			this.id = counter++;
			list.add(this);
			this.instantIn = AnimationUtils.loadAnimation(v.getContext(), R.anim.fade_in);
			this.instantIn.setDuration(10);
			// This 10 ms fade_in is the one started at the end of the constructor, and its end
			// starts the delayed fadeOut.
			this.instantIn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					FadeOutIn.this.v.startAnimation(fadeOut);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationStart(Animation animation) {}
			});
			this.instantOut = AnimationUtils.loadAnimation(v.getContext(), R.anim.fade_out);
			this.instantOut.setDuration(10);
			
			fadeOut = AnimationUtils.loadAnimation(v.getContext(), R.anim.fade_out);
			fadeOut.setDuration(500);
			fadeOut.setStartOffset(3000);
			fadeOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					FadeOutIn.this.v.startAnimation(fadeIn);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationStart(Animation animation) {}
			});
			
			fadeIn = AnimationUtils.loadAnimation(v.getContext(), R.anim.fade_in);
			fadeIn.setDuration(500);
			fadeIn.setStartOffset(3000);
			fadeIn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					FadeOutIn.this.v.startAnimation(fadeOut);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationStart(Animation animation) {}
			});
			v.startAnimation(instantIn);
		}
		public void remove() {
			fadeIn.cancel();
			fadeOut.cancel();
			v.clearAnimation();
			this.v = null;
			System.out.println("clean");
		}
		
		public static void clean(View v) {
			for(ListIterator<FadeOutIn> it = list.listIterator(); it.hasNext();) { //ConcurrentModificationException
				FadeOutIn f = it.next();
				if(f.v == v) {
					 f.remove();
					 it.remove();
				}
			}
		}
	}
}
