package at.soltenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.soltenex.app.R;

import java.util.List;

/**
 * Adapter for a ranked list of label/value pairs in list order, from rank 2 on (rank 1 is the
 * list's header).
 */
public class TopAdapter extends ArrayAdapter<TopAdapter.TopItem> {

	public TopAdapter(Context context, List<TopItem> objects) {
		super(context, R.layout.top_row, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout layout;
		if (convertView != null) {
			layout = (RelativeLayout) convertView;
		} else {
			layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.top_row, parent, false);
		}
		
		TopItem item = getItem(position);
		((TextView)layout.findViewById(R.id.Position)).setText((position+2) + ".");
		((TextView)layout.findViewById(R.id.Label)).setText(item.label);
		((TextView)layout.findViewById(R.id.Value)).setText(item.value);

		return layout;
	}

	/**
	 * One ranked entry; its rank comes from its position (plus 2), not from a field.
	 */
	public static class TopItem {
		public String label;
		public String value;

		public TopItem(String label, String value) {
			this.label = label;
			this.value = value;
		}
	}
}
