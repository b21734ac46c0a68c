/*
 * Shows a region map image with temperature labels and weather icons placed at fractional
 * positions per station, and turns taps into region ids through a colour-coded click bitmap.
 * Static tables are built by the first instance's init() and shared by all instances. They map
 * each of the ten region ids to a map drawable, a click bitmap and per-station label and icon
 * positions. showMap swaps the images, rebuilds the label and icon child views from a WeatherData
 * list and notifies the listener. onLayout then places those children inside the map's rectangle,
 * reading text and icon by index from labelValues and iconResIDs, so those lists must stay aligned
 * with the positions used to create the views.
 */
package at.soltenex.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import at.soltenex.app.MainActivity;
import at.soltenex.app.R;
import at.soltenex.app.W;
import at.soltenex.data.WeatherData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class WetterKarteView extends ViewGroup {
	
	/**
	 * onMapClick receives the region id decoded from a tap, or OES when the pixel matches no
	 * region colour. onMapChange receives the id given to showMap before the new labels and icons
	 * are built.
	 */
	public static interface MapListener {
		public void onMapClick(String id);
		public void onMapChange(String id);
	}
	
	/**
	 * Static and keyed by region id. Every state uses the same click-region drawable; only OES has
	 * its own.
	 */
	private static HashMap<String, Integer> clickMaps;
	private static HashMap<String, Integer> mapDrawables;
	/**
	 * Region id to (station ID to position). Positions are fractions of the map rectangle's width
	 * and height, measured from its top-left corner.
	 */
	private static HashMap<String, HashMap<Integer, FPoint>> labelLocations;
	private static HashMap<String, HashMap<Integer, FPoint>> iconLocations;
	
	private ImageView map;
	private ArrayList<TextView> labels;
	private ArrayList<ImageView> icons;
	/**
	 * Label texts, read by index, so entry i belongs to the i-th label view. A missing entry shows
	 * as an empty string.
	 */
	private ArrayList<String> labelValues;
	private ArrayList<Integer> iconResIDs;
	
	/**
	 * Decoded per instance and replaced by showMap; onTouchEvent samples it to find which region
	 * was tapped.
	 */
	private Bitmap clickMap;
	/**
	 * Region id last given to showMap; it starts as OES, matching the image init shows.
	 */
	private String currentMap = "OES";
	
	private MapListener mcl;
	/**
	 * Set on ACTION_DOWN and cleared by a move more than 200 ms after the down. An ACTION_UP only
	 * reports a region while this is still true.
	 */
	private boolean click = false;

	public WetterKarteView(Context context) {
		super(context);
		init(); 
	}
	
	public WetterKarteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WetterKarteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Fills the static tables only while they are still null, so later instances reuse them. It
	 * then decodes this instance's click bitmap and adds the map image at a fixed size. Finally it
	 * creates empty label and icon lists, so onMeasure, onLayout and the clear methods never see
	 * null lists.
	 */
	private void init() {
		if(clickMaps == null) {
			clickMaps = new HashMap<String, Integer>();
			clickMaps.put("WIEN", R.drawable.map_clickregions);
			clickMaps.put("BGLD", R.drawable.map_clickregions);
			clickMaps.put("NOE", R.drawable.map_clickregions);
			clickMaps.put("OOE", R.drawable.map_clickregions);
			clickMaps.put("STMK", R.drawable.map_clickregions);
			clickMaps.put("SBG", R.drawable.map_clickregions);
			clickMaps.put("KTN", R.drawable.map_clickregions);
			clickMaps.put("TIR", R.drawable.map_clickregions);
			clickMaps.put("VBG", R.drawable.map_clickregions);
			clickMaps.put("OES", R.drawable.map_oesterreich_clickregions);
		}
		// Decoded for every instance even when the tables already exist, because the bitmap is an
		// instance field. It matches the Austria map that init shows.
		clickMap = BitmapFactory.decodeResource(this.getContext().getResources(), clickMaps.get("OES"));
		
		if(mapDrawables == null) {
			mapDrawables = new HashMap<String, Integer>();
			mapDrawables.put("WIEN", R.drawable.map_wien);
			mapDrawables.put("BGLD", R.drawable.map_burgenland);
			mapDrawables.put("NOE", R.drawable.map_niederoesterreich);
			mapDrawables.put("OOE", R.drawable.map_oberoesterreich);
			mapDrawables.put("STMK", R.drawable.map_steiermark);
			mapDrawables.put("SBG", R.drawable.map_salzburg);
			mapDrawables.put("KTN", R.drawable.map_kaernten);
			mapDrawables.put("TIR", R.drawable.map_tirol);
			mapDrawables.put("VBG", R.drawable.map_vorarlberg);
			mapDrawables.put("OES", R.drawable.map_oesterreich);
		}
		
		if(labelLocations == null) {
			labelLocations = new HashMap<String, HashMap<Integer, FPoint>>();
			
			
			// Keys are matched against WeatherData.stationID in showMap. One station can sit in
			// several regions at different spots; for example, 6951 appears in OES and KTN. With x
			// 0.064, the label's left edge lands 6.4% of the map width from its left side.
			HashMap<Integer, FPoint> points = new HashMap<Integer, FPoint>();
			points.put(6245, new FPoint (0.064f, 0.491f));
			points.put(6846, new FPoint (0.282f, 0.57f));
			points.put(7113, new FPoint (0.345f, 0.683f));
			points.put(7713, new FPoint (0.469f, 0.454f));
			points.put(7120, new FPoint (0.528f, 0.272f));
			points.put(6951, new FPoint (0.646f, 0.722f));
			points.put(7838, new FPoint (0.698f, 0.288f));
			points.put(6894, new FPoint (0.700f, 0.499f));
			points.put(8428, new FPoint (0.734f, 0.141f));
			points.put(6593, new FPoint (0.789f, 0.611f));
			points.put(8342, new FPoint (0.840f, 0.250f));
			points.put(6384, new FPoint (0.897f, 0.414f));
			labelLocations.put("OES", points);
			
			points = new HashMap<Integer, FPoint>();
			points.put(6740, new FPoint (0.114f, 0.314f));
			points.put(7030, new FPoint (0.171f, 0.577f));
			points.put(8014, new FPoint (0.351f, 0.470f));
			points.put(8226, new FPoint (0.528f, 0.650f));
			points.put(7217, new FPoint (0.638f, 0.333f));
			points.put(8378, new FPoint (0.792f, 0.439f));
			points.put(6951, new FPoint (0.683f, 0.605f));
			labelLocations.put("KTN", points);
			
			points = new HashMap<Integer, FPoint>();
			points.put(7916, new FPoint (0.246f, 0.202f));
			points.put(7236, new FPoint (0.566f, 0.230f));
			points.put(8251, new FPoint (0.307f, 0.605f));
			points.put(7838, new FPoint (0.436f, 0.481f));
			points.put(8345, new FPoint (0.596f, 0.668f));
			labelLocations.put("NOE", points);
			
			points = new HashMap<Integer, FPoint>();
			points.put(7653, new FPoint (0.272f, 0.387f));
			points.put(6560, new FPoint (0.342f, 0.580f));
			points.put(6168, new FPoint (0.302f, 0.736f));
			points.put(7676, new FPoint (0.501f, 0.198f));
			points.put(7120, new FPoint (0.589f, 0.342f));
			points.put(6935, new FPoint (0.604f, 0.574f));
			labelLocations.put("OOE", points);
			
			points = new HashMap<Integer, FPoint>();
			points.put(7002, new FPoint (0.205f, 0.658f));
			points.put(8409, new FPoint (0.396f, 0.577f));
			points.put(7592, new FPoint (0.608f, 0.522f));
			points.put(8104, new FPoint (0.647f, 0.738f));
			points.put(7713, new FPoint (0.501f, 0.220f));
			labelLocations.put("SBG", points);
			
			points = new HashMap<Integer, FPoint>();
			points.put(7114, new FPoint (0.230f, 0.267f));
			points.put(7262, new FPoint (0.281f, 0.520f));
			points.put(7182, new FPoint (0.543f, 0.162f));
			points.put(6894, new FPoint (0.514f, 0.360f));
			points.put(6593, new FPoint (0.568f, 0.590f));
			points.put(6180, new FPoint (0.714f, 0.638f));
			points.put(6720, new FPoint (0.827f, 0.437f));
			labelLocations.put("STMK", points);
			
			points = new HashMap<Integer, FPoint>();
			points.put(7538, new FPoint (0.065f, 0.574f));
			points.put(8342, new FPoint (0.415f, 0.304f));
			points.put(8341, new FPoint (0.501f, 0.530f));
			points.put(7935, new FPoint (0.705f, 0.689f));
			points.put(6610, new FPoint (0.825f, 0.486f));
			labelLocations.put("WIEN", points);
			
			points = new HashMap<Integer, FPoint>();
			points.put(7340, new FPoint (0.548f, 0.170f));
			points.put(6384, new FPoint (0.333f, 0.245f));
			points.put(7409, new FPoint (0.369f, 0.593f));
			points.put(6682, new FPoint (0.289f, 0.718f));
			labelLocations.put("BGLD", points);
			
			points = new HashMap<Integer, FPoint>();
			points.put(7046, new FPoint (0.117f, 0.471f));
			points.put(7652, new FPoint (0.152f, 0.249f));
			points.put(6840, new FPoint (0.264f, 0.385f));
			points.put(6846, new FPoint (0.462f, 0.414f));
			points.put(7016, new FPoint (0.592f, 0.201f));
			points.put(6945, new FPoint (0.669f, 0.321f));
			points.put(8228, new FPoint (0.766f, 0.587f));
			points.put(7113, new FPoint (0.898f, 0.708f));
			labelLocations.put("TIR", points);
			
			points = new HashMap<Integer, FPoint>();
			points.put(6435, new FPoint (0.268f, 0.489f));
			points.put(6232, new FPoint (0.495f, 0.571f));
			points.put(6526, new FPoint (0.577f, 0.762f));
			points.put(7077, new FPoint (0.635f, 0.458f));
			points.put(6245, new FPoint (0.450f, 0.163f));
			labelLocations.put("VBG", points);
			
			
		}
		
		// Same station keys as the label table, but a region may list fewer icon stations. For
		// example, OES has 12 label stations and 7 icon stations, so only those 7 get an icon.
		if(iconLocations == null) {
			iconLocations = new HashMap<String, HashMap<Integer, FPoint>>();
			
			HashMap<Integer, FPoint> points = new HashMap<Integer, FPoint>();
			points.put(7120, new FPoint (0.420f, 0.136f));
			points.put(8428, new FPoint (0.828f, 0.052f));
			points.put(6846, new FPoint (0.149f, 0.511f));
			points.put(6894, new FPoint (0.598f, 0.298f));
			points.put(6384, new FPoint (0.848f, 0.467f));
			points.put(6951, new FPoint (0.516f, 0.647f));
			points.put(7713, new FPoint (0.393f, 0.497f));
			iconLocations.put("OES", points);
			
			points = new HashMap<Integer, FPoint>();
			points.put(6740, new FPoint (0.013f, 0.113f));
			points.put(7030, new FPoint (0.249f, 0.569f));
			points.put(8014, new FPoint (0.299f, 0.263f));
			points.put(8226, new FPoint (0.490f, 0.439f));
			points.put(7217, new FPoint (0.489f, 0.172f));
			points.put(8378, new FPoint (0.818f, 0.213f));
			points.put(6951, new FPoint (0.754f, 0.622f));
			iconLocations.put("KTN", points);
			
			points = new HashMap<Integer, FPoint>();
			points.put(7916, new FPoint (0.331f, 0.031f));
			points.put(7236, new FPoint (0.673f, 0.106f));
			points.put(8251, new FPoint (0.181f, 0.413f));
			points.put(7838, new FPoint (0.397f, 0.258f));
			points.put(8345, new FPoint (0.418f, 0.634f));
			iconLocations.put("NOE", points);
			
			points = new HashMap<Integer, FPoint>();
			points.put(7653, new FPoint (0.157f, 0.261f));
			points.put(6560, new FPoint (0.410f, 0.364f));
			points.put(7676, new FPoint (0.332f, 0.077f));
			points.put(7120, new FPoint (0.635f, 0.172f));
			points.put(6935, new FPoint (0.483f, 0.570f));
			iconLocations.put("OOE", points);
			
			points = new HashMap<Integer, FPoint>();
			points.put(7002, new FPoint (0.171f, 0.472f));
			points.put(8409, new FPoint (0.368f, 0.350f));
			points.put(7592, new FPoint (0.594f, 0.314f));
			points.put(8104, new FPoint (0.489f, 0.652f));
			points.put(7713, new FPoint (0.474f, 0.009f));
			iconLocations.put("SBG", points);
			
			points = new HashMap<Integer, FPoint>();
			points.put(7114, new FPoint (0.102f, 0.164f));
			points.put(7262, new FPoint (0.134f, 0.430f));
			points.put(7182, new FPoint (0.389f, 0.128f));
			points.put(6894, new FPoint (0.393f, 0.345f));
			points.put(6593, new FPoint (0.624f, 0.377f));
			points.put(6180, new FPoint (0.815f, 0.623f));
			points.put(6720, new FPoint (0.742f, 0.208f));
			iconLocations.put("STMK", points);
			
			points = new HashMap<Integer, FPoint>();
			points.put(7538, new FPoint (0.092f, 0.392f));
			points.put(8342, new FPoint (0.497f, 0.030f));
			points.put(8341, new FPoint (0.346f, 0.403f));
			points.put(7935, new FPoint (0.530f, 0.655f));
			points.put(6610, new FPoint (0.697f, 0.239f));
			iconLocations.put("WIEN", points);
			
			points = new HashMap<Integer, FPoint>();
			points.put(6384, new FPoint (0.345f, 0.028f));
			points.put(7409, new FPoint (0.326f, 0.388f));
			points.put(6682, new FPoint (0.384f, 0.666f));
			iconLocations.put("BGLD", points);
			
			points = new HashMap<Integer, FPoint>();
			points.put(7046, new FPoint (0.143f, 0.531f));
			points.put(7652, new FPoint (0.031f, 0.203f));
			points.put(6840, new FPoint (0.283f, 0.214f));
			points.put(6846, new FPoint (0.342f, 0.397f));
			points.put(7016, new FPoint (0.707f, 0.077f));
			points.put(8228, new FPoint (0.607f, 0.439f));
			points.put(7113, new FPoint (0.759f, 0.650f));
			iconLocations.put("TIR", points);
			
			points = new HashMap<Integer, FPoint>();
			points.put(6232, new FPoint (0.443f, 0.361f));
			points.put(6526, new FPoint (0.607f, 0.550f));
			points.put(7077, new FPoint (0.574f, 0.244f));
			points.put(6245, new FPoint (0.313f, 0.114f));
			points.put(6435, new FPoint (0.300f, 0.530f));
			iconLocations.put("VBG", points);
			
			
		}
		
		// Placeholder values. init creates no views from them because it passes empty position
		// lists, and showMap replaces both lists before building any views.
		labelValues = new ArrayList<String>(Arrays.asList(new String[] {"1°", "2°", "3°", "4°", "5°", "6°", "7°", "8°", "9°", "10°", "11°", "12°"}));
		iconResIDs = new ArrayList<Integer>(Arrays.asList(new Integer[] {	R.drawable.a_big, R.drawable.b_big, R.drawable.c_big, R.drawable.d_big,
																		R.drawable.e_big, R.drawable.f_big, R.drawable.g_big, R.drawable.h_big,
																		R.drawable.i_big, R.drawable.j_big, R.drawable.k_big, R.drawable.l_big	}));
		
		map = new ImageView(this.getContext());
		map.setImageResource(R.drawable.map_oesterreich);
		map.setScaleType(ScaleType.FIT_CENTER);
		// The map is 480 dp wide, capped at the screen height in pixels, with a 480:320 aspect.
		// Example: density 2 and screen height 800 give min(960, 800) = 800, and integer
		// arithmetic gives 800*320/480 = 533 for the height.
		int width = Math.round(Math.min(480f*MainActivity.screenDensity, MainActivity.screenHeight));
		int height = Math.round(width*320/480);
		map.setLayoutParams(new LayoutParams(width, height));
		this.addView(map);
		
		createLabels(new ArrayList<FPoint>());
		createIcons(new ArrayList<FPoint>());
	}
	
	
	/**
	 * Returns the positions of the stations in data, in data order, that have an entry in
	 * locations. Stations without an entry are skipped, so the result can be shorter than data.
	 */
	private ArrayList<FPoint> buildList(HashMap<Integer, FPoint> locations, ArrayList<WeatherData> data) {
		ArrayList<FPoint> positions = new ArrayList<FPoint>();
		for(WeatherData d : data) {
			int id = d.stationID;
			if(locations.containsKey(id)) {
				positions.add(locations.get(id));
			}
		}
		return positions;
	}
	
	/**
	 * id must be a key in all four static tables. Otherwise a lookup returns null, and unboxing it
	 * or reading the missing position table throws a NullPointerException. The listener is told
	 * about the change before the new labels and icons exist.
	 */
	public void showMap(String id, ArrayList<WeatherData> values) {
		map.setImageResource(mapDrawables.get(id));
		clickMap = BitmapFactory.decodeResource(this.getContext().getResources(), clickMaps.get(id));
		clearLabels();
		clearIcons();
		currentMap = id;
		if(mcl != null) {
			mcl.onMapChange(id);
		}
		
		ArrayList<String> labelVals = new ArrayList<String>();
		ArrayList<Integer> iconVals = new ArrayList<Integer>();
		ArrayList<FPoint> labelPos = new ArrayList<FPoint>();
		ArrayList<FPoint> iconPos = new ArrayList<FPoint>();
		
		Iterator<WeatherData> it = values.iterator();
		HashMap<Integer, FPoint> labelLoc = labelLocations.get(id);
		HashMap<Integer, FPoint> iconLoc = iconLocations.get(id);
		// Walks the stations in the order of values. When a station has a label position, its text
		// and position are appended together, which keeps labelValues and the label views at the
		// same index. Icons are handled the same way but independently, so a station can get a
		// label without an icon.
		while(it.hasNext()) {
			WeatherData data = it.next();
			if(labelLoc.containsKey(data.stationID)) {
				labelVals.add(data.tempMax+"°");
				labelPos.add(labelLoc.get(data.stationID));
			}
			if(iconLoc.containsKey(data.stationID)) {
				iconVals.add(W.getIconResID(data.symbolCode, true));
				iconPos.add(iconLoc.get(data.stationID));
			}
		}
		// Must be assigned before createLabels and createIcons, because those read each view's
		// text or icon by index from these fields.
		labelValues = labelVals;
		iconResIDs = iconVals;
		
		createLabels(labelPos);
		createIcons(iconPos);
		
	}
	
	
	
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The map is measured with the parent's specs. The height is the map's measured height
		// scaled down, never up, by available width over map width. Example: 600 px available, map
		// 800 wide and 533 high, scale 0.75, height 400. Only the labels are measured here; the
		// icons are not.
		map.measure(widthMeasureSpec, heightMeasureSpec);
		double barsScale = Math.min(1.0, MeasureSpec.getSize(widthMeasureSpec)/(double)map.getMeasuredWidth());
		Iterator<TextView> it = labels.iterator();
		while(it.hasNext()) {
			TextView t = it.next();
			t.measure(widthMeasureSpec, heightMeasureSpec);
		}
		
		int height = (int) Math.round(map.getMeasuredHeight() * barsScale);
		
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The map keeps its fixed layout-param size and sits centred at top 0. barsScale only
		// shrinks label and icon sizes. Example: density 2 and width 720 give 720/960 = 0.75,
		// while any width of 960 or more gives 1.0.
		int width = r - l;
		int height = b - t;
		System.out.println(map.getMeasuredWidth());
		LayoutParams lPar = map.getLayoutParams();
		double barsScale = Math.min(1.0, width/(480.0*MainActivity.screenDensity));
		
		// When the view is narrower than the map, x clamps to 0, so the map overflows past the
		// right edge instead of the left.
		int x = Math.max(0, (width - lPar.width)/2);
		map.layout(x,
				0, 
				x + lPar.width,
				lPar.height);
		
		// Both get the map's rectangle, so the fractional station positions are relative to the
		// map view's bounds rather than this view's.
		layoutLabels(new Rect(x,0,lPar.width+x,lPar.height), barsScale);
		layoutIcons(new Rect(x,0,lPar.width+x,lPar.height), barsScale);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if(action == MotionEvent.ACTION_UP && click ) {
			// X is made relative to the map's left edge; Y needs no offset because the map is laid
			// out at top 0. Both are scaled from the map's size to the click bitmap's and clamped so
			// getPixel never reads outside the bitmap.
			int imageX = Math.min(clickMap.getWidth()-1, Math.max(0, Math.round((event.getX()-map.getLeft())*clickMap.getWidth()/map.getWidth())));
			// Example: map 533 high and click bitmap 267 high; a tap at y 100 maps to
			// round(100*267/533) = round(50.09) = 50.
			int imageY = Math.min(clickMap.getHeight()-1, Math.max(0, Math.round(event.getY()*clickMap.getHeight()/map.getHeight())));
			
			int pixel = clickMap.getPixel(imageX, imageY);
			int r = Color.red(pixel);
			int g = Color.green(pixel);
			int b = Color.blue(pixel);
			
			System.out.println("map RGB: "+r+" - "+g+" - "+b);
			
			// each region is painted in its own colour in the click map
			String id = "OES";
			// Each channel must be within 10 of 0, 127 or 255. The tests run in order and the
			// first match wins. Example: pixel (250, 120, 5) fails VBG through OOE, then matches
			// NOE because 5, 7 and 5 are all under 10. Any other colour, such as a blended edge
			// pixel, leaves OES.
			if(Math.abs(255-r)<10 && g < 10 && b < 10) {
				id = "VBG";
			}
			else if(r<10 && Math.abs(255-g)<10 && b<10) {
				id = "TIR";
			}
			else if(r<10 && g<10 && Math.abs(255-b)<10) {
				id = "SBG";
			}
			else if(Math.abs(255-r)<10 && Math.abs(255-g)<10 && b<10) {
				id = "KTN";
			}
			else if(Math.abs(255-r)<10 && g<10 && Math.abs(255-b)<10) {
				id = "STMK";
			}
			else if(r<10 && Math.abs(255-g)<10 && Math.abs(255-b)<10) {
				id = "OOE";
			}
			else if(Math.abs(255-r)<10 && Math.abs(127-g)<10 && b<10) {
				id = "NOE";
			}
			else if(Math.abs(255-r)<10 && Math.abs(255-g)<10 && Math.abs(255-b)<10) {
				id = "WIEN";
			}
			else if(Math.abs(255-r)<10 && g<10 && Math.abs(127-b)<10) {
				id = "BGLD";
			}
			
			if(mcl != null) {
				mcl.onMapClick(id);
			}
		}
		else {
			// A move within 200 ms of the down keeps click true, so small early jitter still
			// counts as a tap. Later moves turn the gesture into a non-tap.
			if(action == MotionEvent.ACTION_MOVE && (event.getEventTime()-event.getDownTime()) > 200) {
				click = false;
			}
			else if(action == MotionEvent.ACTION_DOWN) {
				// Returning true from ACTION_DOWN tells Android that this view wants the rest of
				// the gesture, so the MOVE and UP events reach this method.
				click = true;
				return true;
			}
			return super.onTouchEvent(event);
		}
		return true;
	}
	

	
	/**
	 * Removes the child views and empties the list. createLabels then assigns a fresh list.
	 */
	private void clearLabels() {
		for(TextView t : labels) {
			this.removeView(t);
		}
		labels.clear();
	}
	
	/**
	 * Creates one TextView per position, in order. Each view stores its index under label_id and
	 * its FPoint under label_pos, which layoutLabels reads back. A null list gives no labels, and
	 * labels is always replaced by a new list.
	 */
	private void createLabels(ArrayList<FPoint> positions) {
		labels = new ArrayList<TextView>();
		
		if(positions != null) {
			int id = 0;
			for(FPoint pos : positions) {
				TextView bar = new TextView(this.getContext());
				bar.setText(labelValues.size()>id?labelValues.get(id):"");
				// Alpha 0x00 makes the background fully transparent.
				bar.setBackgroundColor(0x00FFFFFF);
				bar.setTextColor(Color.WHITE);
				bar.setTag(R.id.label_id, id);
				bar.setTag(R.id.label_pos, pos);
				bar.setGravity(Gravity.CENTER_HORIZONTAL);
				bar.setPadding(0,0,0,0);
				bar.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				this.addView(bar);
				labels.add(bar);
				id++;
			}
		}
	}
	
	
	/**
	 * Each label's top-left corner sits at its fractional point in frame, lifted by 2 dp scaled.
	 * The box is 35 by 19 dp scaled, with 17 dp scaled text. Example: density 2 and barsScale 1
	 * give scaleDP 2, so the box is 70 by 38 px, the text is 34 px and the lift is 4 px. Frame
	 * left 80, width 800 and x 0.064 give a left edge of round(131.2) = 131.
	 */
	private void layoutLabels(Rect frame, double barsScale) {
		Iterator<TextView> it = labels.iterator();
		double scaleDP = barsScale*MainActivity.screenDensity;
		int id = 0;
		while(it.hasNext()) {
			TextView bar = it.next();
			FPoint pos = (FPoint) bar.getTag(R.id.label_pos);
			int x = Math.round(frame.left+pos.x*frame.width());
			int y = (int) Math.round(frame.top+pos.y*frame.height()-2*scaleDP);
			
			// The text is re-applied from labelValues on every layout, using the same index order
			// as creation.
			bar.setText(labelValues.size()>id?labelValues.get(id):"");
			bar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(17*scaleDP));
			
			bar.layout(x, y, 
					x + (int) Math.round(35*scaleDP), 
					y + (int) Math.round(19*scaleDP)); 
			id++;
		}
	}
	
	
	/**
	 * Same as clearLabels, for the icon views.
	 */
	private void clearIcons() {
		for(ImageView t : icons) {
			this.removeView(t);
		}
		icons.clear();
	}
	
	/**
	 * Mirrors createLabels, reusing the label_id and label_pos tag keys. R.drawable.icon is used
	 * when iconResIDs has no entry at that index.
	 */
	private void createIcons(ArrayList<FPoint> positions) {
		icons = new ArrayList<ImageView>();
		
		if(positions != null) {
			int id = 0;
			for(FPoint pos : positions) {
				ImageView img = new ImageView(this.getContext());
				img.setImageResource(iconResIDs.size()>id?iconResIDs.get(id):R.drawable.icon);
				img.setTag(R.id.label_id, id);
				img.setTag(R.id.label_pos, pos);
				img.setScaleType(ScaleType.FIT_CENTER);
				img.setPadding(0,0,0,0);
				img.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				this.addView(img);
				icons.add(img);
				id++;
			}
		}
	}
	
	
	/**
	 * Same anchor and 2 dp lift as the labels, but each icon gets a 50 dp square box. Example:
	 * density 2 and barsScale 0.75 give scaleDP 1.5, so the square is 75 px.
	 */
	private void layoutIcons(Rect frame, double barsScale) {
		Iterator<ImageView> it = icons.iterator();
		double scaleDP = barsScale*MainActivity.screenDensity;
		int id = 0;
		while(it.hasNext()) {
			ImageView bar = it.next();
			FPoint pos = (FPoint) bar.getTag(R.id.label_pos);
			int x = Math.round(frame.left+pos.x*frame.width());
			int y = (int) Math.round(frame.top+pos.y*frame.height()-2*scaleDP);
			
			bar.setImageResource(iconResIDs.size()>id?iconResIDs.get(id):R.drawable.icon);
			
			bar.layout(x, y, 
					x + (int) Math.round(50*scaleDP), 
					y + (int) Math.round(50*scaleDP)); 
			id++;
		}
	}
	
	/**
	 * Holds a single listener and replaces any earlier one. Passing null stops the callbacks,
	 * since both call sites check for null.
	 */
	public void setMapListener(MapListener l) {
		mcl = l;
	}
	
	
	/**
	 * Fractions of a frame's width and height from its top-left corner. Its fields are public and
	 * mutable, and the same instances from the static tables are stored in the views' tags.
	 */
	public static class FPoint {
		public float x = 0;
		public float y = 0;
		
		public FPoint(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}
}
