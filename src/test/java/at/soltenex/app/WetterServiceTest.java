package at.soltenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import at.soltenex.data.CityDataManager;
import at.soltenex.widget.WetterWidget1x1;
import at.soltenex.widget.WetterWidget4x1;
import at.soltenex.widget.WetterWidget4x2;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home screen (ShadowAppWidgetManager) with the app's widgets and WetterService. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WetterServiceTest.HomeScreen.class)
public class WetterServiceTest {

	/** The home screen's updates that Robolectric's leaves out: to all of a provider's widgets, and partial ones. */
	@Implements(AppWidgetManager.class)
	public static class HomeScreen extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Sends an update addressed to a provider to each of that provider's widget ids, so
			// getViewFor shows it for each widget.
			updateAppWidget(getAppWidgetIds(provider), views);
		}

		@Implementation
		protected void partiallyUpdateAppWidget(int[] widgets, RemoteViews views) {
			// A partial update reapplies its actions to the existing view, so values it does not
			// touch stay as they were.
			for (int widget : widgets) views.reapply(RuntimeEnvironment.getApplication(), getViewFor(widget));
		}
	}

	private Application app;
	private ShadowAppWidgetManager home;
	/**
	 * This is the preferences file named by R.string.preferences, which holds both the current
	 * place and the per-widget keys.
	 */
	private SharedPreferences preferences;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		app = RuntimeEnvironment.getApplication();
		home = shadowOf(AppWidgetManager.getInstance(app));
		preferences = app.getSharedPreferences(app.getString(R.string.preferences), Context.MODE_PRIVATE);
	}

	/** The home screen adds a widget, and knows its provider as a phone's AppWidgetManager does. */
	private int widget(Class<? extends AppWidgetProvider> provider, int layout) {
		int id = home.createWidget(provider, layout);
		// Only the provider is set, so looking up a widget id's info yields its provider's
		// component name.
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(app, provider);
		home.putWidgetInfo(id, info);
		return id;
	}

	/** Places a widget and picks its place in the configuration the home screen opens. */
	private int place(Class<? extends AppWidgetProvider> provider, int layout, String ortName) {
		int id = widget(provider, layout);
		CityListActivity config = Robolectric.buildActivity(CityListActivity.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		ListView list = (ListView) config.findViewById(R.id.List);
		// Only laid-out children are searched; the row whose Name matches is clicked.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.Name);
			if (name != null && name.getText().toString().equals(ortName)) list.getChildAt(i).performClick();
		}
		// The home screen keeps a configured widget only when the configuration activity returns
		// RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		StandIn.settle(100);
		return id;
	}

	/** A widget placed earlier, with the keys its configuration stored (see place). */
	private int placed(Class<? extends AppWidgetProvider> provider, int layout, int ortID, String ortName) {
		int id = widget(provider, layout);
		// The keys carry the widget id as a suffix; commit stores them before the service is
		// created.
		preferences.edit().putInt("ortID_" + id, ortID).putString("ortName_" + id, ortName).commit();
		return id;
	}

	private View view(int widget, int id) {
		return home.getViewFor(widget).findViewById(id);
	}

	private String text(int widget, int id) {
		return ((TextView) view(widget, id)).getText().toString();
	}

	/** The home screen removes a widget: its provider hears APPWIDGET_DELETED. */
	private void delete(Class<? extends AppWidgetProvider> provider, int widget) {
		// An explicit component makes only this provider receive the deletion.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(new ComponentName(app, provider))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget));
		StandIn.settle(100);
	}

	private boolean sent(String action) {
		// The shadow records every broadcast sent through the application since it was last
		// cleared.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(sent.getAction())) return true;
		}
		return false;
	}

	private boolean updateSentFor(int widget) {
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("at.soltenex.app.wetterWidgetDoUpdate".equals(sent.getAction())
					&& sent.getIntExtra("at.soltenex.app.wetterWidgetID", -1) == widget) return true;
		}
		return false;
	}

	@Test
	public void widgetsOfTwoSizesShowTheirOwnPlaces() {
		// Graz is stored as a chosen place before the configuration list opens, where place looks
		// for it by name.
		new CityDataManager(new SQLHelper(app)).storeCitySelection(18220, "Graz");
		int small = place(WetterWidget1x1.class, R.layout.widget1x1, "Graz");
		// Placing the first widget started WetterService; Robolectric does not run started
		// services, so the test creates it on the next line.
		assertEquals(WetterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Robolectric.buildService(WetterService.class).create();
		StandIn.settle(100);
		int wide = place(WetterWidget4x1.class, R.layout.widget4x1, "Wien, Innere Stadt");
		// Placing the second widget leaves the first widget's stored place unchanged.
		assertEquals(18220, preferences.getInt("ortID_" + small, -1));

		assertEquals("Graz", text(small, R.id.Ort));
		assertEquals("2", text(small, R.id.TempMin));
		assertEquals("13", text(small, R.id.TempMax));
		assertEquals("Wien, Innere Stadt", text(wide, R.id.Ort));
		assertEquals("6", text(wide, R.id.TempMorning));
		assertEquals("4", text(wide, R.id.TempNight));
		// The refresh button stays hidden when the loads succeed.
		assertEquals(View.GONE, view(wide, R.id.ButtonRefresh).getVisibility());
	}

	@Test
	public void refreshAfterTheServiceWasDownThenDeletingStopsWithTheLast() throws Exception {
		StandIn.down();
		int linz = placed(WetterWidget4x1.class, R.layout.widget4x1, 14010, "Linz");
		int wien = placed(WetterWidget4x2.class, R.layout.widget4x2, 16670, "Wien, Innere Stadt");
		ServiceController<WetterService> service = Robolectric.buildService(WetterService.class).create();
		StandIn.settle(100);
		// After a failed load the widgets show "-" and offer a refresh.
		assertEquals("-", text(linz, R.id.TempMorning));
		assertEquals(View.VISIBLE, view(linz, R.id.ButtonRefresh).getVisibility());
		assertEquals("-", text(wien, R.id.TempMax));
		assertEquals(View.VISIBLE, view(wien, R.id.ButtonRefresh).getVisibility());

		StandIn.start();
		// A single refresh click reloads every widget, so the Vienna widget gets its data as well.
		view(linz, R.id.ButtonRefresh).performClick();
		StandIn.settle(100);
		assertEquals("Linz", text(linz, R.id.Ort));
		assertEquals("3", text(linz, R.id.TempMorning));
		assertEquals("12", text(wien, R.id.TempMax));
		assertEquals(View.GONE, view(wien, R.id.ButtonRefresh).getVisibility());

		delete(WetterWidget4x1.class, linz);
		assertFalse(preferences.contains("ortID_" + linz) || preferences.contains("ortName_" + linz));
		// The service keeps running while at least one widget remains.
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		// Clearing the recorded broadcasts leaves only those caused by the connectivity change for
		// the checks that follow.
		shadowOf(app).clearBroadcastIntents();
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		StandIn.settle(100);
		assertTrue(updateSentFor(wien));
		// The deleted widget no longer receives update requests.
		assertFalse(updateSentFor(linz));
		delete(WetterWidget4x2.class, wien);
		// Deleting the last widget makes the service stop itself.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void widgetsKeepTheirWeatherWhenARefreshIsOffered() {
		// The home screen draws each widget from the views it was given last.
		home.setAlwaysRecreateViewsDuringUpdate(true);
		int small = placed(WetterWidget1x1.class, R.layout.widget1x1, 18220, "Graz");
		int wide = placed(WetterWidget4x1.class, R.layout.widget4x1, 14010, "Linz");
		int big = placed(WetterWidget4x2.class, R.layout.widget4x2, 16670, "Wien, Innere Stadt");
		Robolectric.buildService(WetterService.class).create();
		StandIn.settle(100);

		// The service could not register the device: the widgets keep their weather and offer a refresh.
		app.sendBroadcast(new Intent("at.soltenex.app.wetterWidgetShowRefresh"));
		StandIn.settle(100);
		assertEquals("13", text(small, R.id.TempMax));
		assertEquals("Linz", text(wide, R.id.Ort));
		assertEquals(View.VISIBLE, view(wide, R.id.ButtonRefresh).getVisibility());
		assertEquals("12", text(big, R.id.TempMax));
		assertEquals(View.VISIBLE, view(big, R.id.ButtonRefresh).getVisibility());
		shadowOf(app).clearBroadcastIntents();
		view(small, R.id.button).performClick();
		// A tap on the small widget asks for an update by broadcast.
		assertTrue(sent("at.soltenex.app.wetterWidgetRequestUpdate"));
	}

	@Test
	public void aForecastThatCannotBeRenewedStopsShowingAsCurrent() throws Exception {
		int wien = placed(WetterWidget4x2.class, R.layout.widget4x2, 16670, "Wien, Innere Stadt");
		WetterService service = Robolectric.buildService(WetterService.class).create().get();
		StandIn.settle(100);
		assertFalse(text(wien, R.id.TempCurrent).equals("-"));

		// Half an hour has passed since the forecast arrived, and the service cannot be reached.
		Field lastTime = WetterService.class.getDeclaredField("lastTime");
		lastTime.setAccessible(true);
		// Moving the private lastTime back by 31 minutes (1,860,000 ms) makes the forecast look
		// more than half an hour old.
		lastTime.setLong(service, lastTime.getLong(service) - 31 * 60 * 1000);
		StandIn.down();
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		StandIn.settle(100);
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		StandIn.settle(100);
		assertEquals("-", text(wien, R.id.TempCurrent));
	}

	@Test
	public void aTapOnAWidgetOpensTheAppAtItsPlace() {
		int salzburg = placed(WetterWidget4x2.class, R.layout.widget4x2, 15101, "Salzburg");
		placed(WetterWidget1x1.class, R.layout.widget1x1, 13101, "Innsbruck");
		Robolectric.buildService(WetterService.class).create();
		StandIn.settle(100);
		view(salzburg, R.id.button).performClick();
		StandIn.settle(100);
		// A tap on a widget starts LoadingActivity with that widget's own place, not the other
		// widget's.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(15101, started.getIntExtra("ortID", -1));
		assertEquals("Salzburg", started.getStringExtra("ortName"));

		// Without the app installed the install prompt opens instead.
		shadowOf(app.getPackageManager()).removePackage("at.soltenex.app");
		view(salzburg, R.id.button).performClick();
		StandIn.settle(100);
		assertEquals(DialogOpener.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aBoundClientGetsTheServiceAndThePlaceName() {
		WetterService service = Robolectric.buildService(WetterService.class).create().get();
		// Tells the application shadow to hand the binder from service.onBind to connections for
		// this component.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WetterService.class), service.onBind(null));
		// A one-element array lets the anonymous callback store the service.
		final WetterService[] bound = new WetterService[1];
		app.bindService(new Intent(app, WetterService.class), new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				bound[0] = ((WetterService.WetterServiceBinder) binder).getService();
			}
			public void onServiceDisconnected(ComponentName name) {}
		}, Context.BIND_AUTO_CREATE);
		StandIn.settle(100);
		// No ortName has been stored in this test, and the service reports Wien, Innere Stadt.
		assertEquals("Wien, Innere Stadt", bound[0].getOrtName());
		preferences.edit().putString("ortName", "Graz").commit();
		// The name is read again on each call, so a changed preference shows without binding
		// again.
		assertEquals("Graz", bound[0].getOrtName());
	}
}
