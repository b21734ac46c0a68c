/*
 * Binds TagesStatItem rows, each showing an icon, a label and a value from stat_row. Each row view
 * is tagged with its item's type string.
 */
package at.soltenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.soltenex.app.R;

import java.util.List;

public class TagesStatsAdapter extends ArrayAdapter <TagesStatsAdapter.TagesStatItem> {
	public TagesStatsAdapter(Context context, List<TagesStatItem> objects) {
		super(context, R.layout.stat_row, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout layout;
		// A non-null convertView is treated as an earlier stat_row layout and rebound in place
		// instead of being inflated again.
		if (convertView != null) {
			layout = (RelativeLayout) convertView;
		} else {
			layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.stat_row, parent, false);
		}
		
		TagesStatItem item = getItem(position);
		((ImageView)layout.findViewById(R.id.Icon)).setImageResource(item.iconResID);
		((TextView)layout.findViewById(R.id.Label)).setText(item.label);
		((TextView)layout.findViewById(R.id.Value)).setText(item.value);
		// Set again on every bind, so a recycled row always carries the type of the item it now
		// shows, not that of the item it showed before.
		layout.setTag(item.type);
		
		return layout;
	}
	
	/**
	 * The type is never displayed; it reaches the row only as its tag. The other fields are read
	 * directly by getView.
	 */
	static public class TagesStatItem {
		public String type;
		public int iconResID;
		public String label;
		public String value;
		
		public TagesStatItem(String type, int iconResID, String label, String value) {
			this.type = type;
			this.iconResID = iconResID;
			this.label = label;
			this.value = value;
		}
	}
}
