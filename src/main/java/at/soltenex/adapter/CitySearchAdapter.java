/*
 * Shows a list of plain strings, each in the Name text view of a city_search_row row.
 */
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

public class CitySearchAdapter extends ArrayAdapter<String> {
		public CitySearchAdapter(Context context, List<String> objects) {
			super(context, R.layout.city_search_row, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout layout;
			// Reuses a recycled row when one is given. Otherwise it inflates city_search_row
			// without attaching it, because the list attaches the returned view itself.
			if (convertView != null) {
				layout = (RelativeLayout) convertView;
			} else {
				layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.city_search_row, parent, false);
			}
			
			String item = getItem(position);
			((TextView)layout.findViewById(R.id.Name)).setText(item);
			return layout;
		}
	}
