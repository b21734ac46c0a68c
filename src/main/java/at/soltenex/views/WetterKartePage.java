/*
 * Shows one day's weather map, a dated forecast text and browse buttons for the neighbouring days,
 * as one page of a paged scroll view. init inflates the layout once and wires the buttons. prepare
 * receives a 1-based page number, reads the shared static WetterKarte.wvr and
 * WetterKarte.currentMap, and fills the map, texts and button labels. onShow and onHide only
 * record the page number that the buttons use.
 */
package at.soltenex.views;

import android.content.Context;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import at.soltenex.app.R;
import at.soltenex.data.WeatherView;
import at.telrotor.util.views.PagedScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WetterKartePage extends PagedScrollView.Page {

  private ViewGroup contentView;
  private WetterKarteView mapView;
  private ScrollView mapScroll;
  private TextView forecastText;
  private WeatherView weatherView;
  private ImageView arrowLeft;
  private ImageView arrowRight;
  /**
   * 1-based position of this page in the pager, set by prepare, onShow and onHide; the browse
   * buttons scroll to page - 1 or page + 1.
   */
  private int page;
  private Button left;
  private Button right;
  private TextView titleLeft;
  private TextView titleRight;
  private TextView subTitle;

  public WetterKartePage(Context context) {
    super(context);
    init();
  }

  private void init() {
    contentView = (ViewGroup) View.inflate(getContext(), R.layout.wetter_karte, null);

    mapView = (WetterKarteView) contentView.findViewById(R.id.Wetterkarte);
    mapScroll = (ScrollView) contentView.findViewById(R.id.MapScroll);
    forecastText = (TextView) contentView.findViewById(R.id.Text);
    arrowLeft = (ImageView) contentView.findViewById(R.id.ArrowLeft);
    arrowRight = (ImageView) contentView.findViewById(R.id.ArrowRight);
    left = (Button) contentView.findViewById(R.id.BrowseLeft);
    left.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        System.out.println("left");
        // the page's grandparent is the paging scroll view
        ((PagedScrollView) getParent().getParent()).smoothScrollToPage(page - 1);
      }
    });

    right = (Button) contentView.findViewById(R.id.BrowseRight);
    right.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        System.out.println("right");
        ((PagedScrollView) getParent().getParent()).smoothScrollToPage(page + 1);
      }
    });
    titleLeft = (TextView) contentView.findViewById(R.id.TitleLeft);
    titleRight = (TextView) contentView.findViewById(R.id.TitleRight);
    subTitle = (TextView) contentView.findViewById(R.id.SubTitle);
    addView(contentView);
  }

  public void setMapListener(WetterKarteView.MapListener mapListener) {
    mapView.setMapListener(mapListener);
  }

  @Override
  public void prepare(int page) {
    this.page = page;
    if (WetterKarte.wvr != null) {
      // Pages are 1-based, so page 1 reads index 0. When wvr is null, weatherView keeps its
      // previous value, which is null before the first load.
      weatherView = WetterKarte.wvr.weatherViews.get(page - 1);
    }
    // Without weather data the map is still drawn, with an empty list of entries.
    mapView.showMap(WetterKarte.currentMap, weatherView != null ? weatherView.weatherData
        : new ArrayList<>());
    if (weatherView != null) {
      forecastText.setText(Html.fromHtml("<b>"
          + DateFormat.format("EEEE, dd.MM.", weatherView.date) + "</b>   "
          + weatherView.text));
      titleLeft.setText(getDateString(weatherView.date));
      // The "OES" map shows the subtitle instead of the map name on the right.
      if (WetterKarte.currentMap == "OES") {
        subTitle.setVisibility(VISIBLE);
        titleRight.setVisibility(GONE);
      } else {
        subTitle.setVisibility(GONE);
        titleRight.setText(WetterKarte.currentMap);
        titleRight.setVisibility(VISIBLE);
      }
      // Button labels name the day before and after: step back one day, then forward two, so a
      // Tuesday gives left Monday and right Wednesday.
      Calendar cal = Calendar.getInstance();
      cal.setTime(weatherView.date);
      cal.add(Calendar.DAY_OF_YEAR, -1);
      left.setText(getDayString(cal.getTime()));
      cal.add(Calendar.DAY_OF_YEAR, 2);
      right.setText(getDayString(cal.getTime()));
    }
    // Pages 1 and 3 are the ends, so the controls that would browse past them are hidden.
    if (page == 1) {
      left.setVisibility(GONE);
      arrowLeft.setVisibility(GONE);
    } else {
      left.setVisibility(VISIBLE);
      arrowLeft.setVisibility(VISIBLE);
    }
    if (page == 3) {
      right.setVisibility(GONE);
      arrowRight.setVisibility(GONE);
    } else {
      right.setVisibility(VISIBLE);
      arrowRight.setVisibility(VISIBLE);
    }
    // Resets the vertical scroll so a prepared page starts at the top.
    mapScroll.scrollTo(0, 0);
  }

  @Override
  public void onHide(int page) {
    this.page = page;
  }

  @Override
  public void onShow(int page) {
    this.page = page;
  }

  private String getDateString(Date date) {
    String out;
    // Returns "Heute" when the date's day of month equals today's; otherwise abbreviated weekday
    // plus day and month.
    if (new Date().getDate() == date.getDate()) {
      out = "Heute";
    } else
      out = DateFormat.format("EE dd.MM.", date).toString();
    return out;
  }

  private String getDayString(Date date) {
    String out;
    // Same rule as getDateString, but otherwise returns only the full weekday name.
    if (new Date().getDate() == date.getDate()) {
      out = "Heute";
    } else
      out = DateFormat.format("EEEE", date).toString();
    return out;
  }

}
