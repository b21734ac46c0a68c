/*
 * Binds a list of CityData to cities_row rows that show each city's name, and gives every row the
 * same three listener instances. Pressing a row starts a background transition, and release,
 * cancel, long-click or click puts back the plain list colour. A click is then passed to the
 * listener set through setOnItemClickListener. The row's tag, which getView sets to the row's
 * position, is passed as both the position and the id.
 */
package at.soltenex.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.soltenex.app.R;
import at.soltenex.data.CityData;

import java.util.List;

public class CityListAdapter extends ArrayAdapter<CityData> {
	/**
	 * Set through setOnItemClickListener. While it is null, a click only resets the row's
	 * background.
	 */
	private AdapterView.OnItemClickListener itemClickListener;
	public  View.OnTouchListener listOnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent me) {
			if(me.getAction() == MotionEvent.ACTION_DOWN) {
				final Context mContext = CityListAdapter.this.getContext();
				Resources res = mContext.getResources();
				// On each press the resource is fetched, set as the row background, and run for
				// 500 ms from its first layer to its second.
				TransitionDrawable transition = (TransitionDrawable) res.getDrawable(R.drawable.list_long_transition);
				v.setBackgroundDrawable(transition);
				transition.startTransition(500);
			} else if(me.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.color.list_bg_color);
			} else if(me.getAction() == MotionEvent.ACTION_MOVE) {
				
			} else if(me.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setBackgroundResource(R.color.list_bg_color);
			}
			// Returning false leaves the touch unconsumed, so the view's own handling still
			// dispatches the click and long-click listeners below.
			return false;
		}
	};
	
	public View.OnLongClickListener handleLongClick = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(final View v) {
			v.setBackgroundResource(R.color.list_bg_color);
			// Reports the long click as not handled after resetting the background.
			return false;
		}
	};
	
	public View.OnClickListener handleClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			v.setBackgroundResource(R.color.list_bg_color);
			if(itemClickListener != null) {
				// Both the position and id arguments come from the tag getView set last, which is
				// the row position. The parent is cast to AdapterView to fit the listener's
				// signature.
				itemClickListener.onItemClick((AdapterView<?>) v.getParent(), v, (Integer)v.getTag(), (Integer)v.getTag());
			}
		}
	};
	
	public CityListAdapter(Context context, List<CityData> objects) {
		super(context, R.layout.cities_row, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout layout;
		if (convertView != null) {
			layout = (RelativeLayout) convertView;
		} else {
			layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.cities_row, parent, false);
		}
		
		CityData item = getItem(position);
		((TextView)layout.findViewById(R.id.Name)).setText(item.name);
        layout.setTag(item.id);
        layout.setOnTouchListener(listOnTouchListener);
		layout.setOnLongClickListener(handleLongClick);
		layout.setOnClickListener(handleClick);
		layout.setTag(position);
		return layout;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}
}
