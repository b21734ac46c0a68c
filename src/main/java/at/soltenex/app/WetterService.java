/*
 * Keeps a list of home-screen widget IDs and pushes weather data to them as broadcasts. Forecasts
 * are fetched per widget location through the shared WetterServiceManager, cached in currentWD,
 * and turned into extras by updateWidget, which chooses current values, a later day or
 * placeholders from how old lastTime is. System broadcasts (minute tick, clock change,
 * connectivity) and the app's own actions (add or remove IDs, update request, open app) lead into
 * refreshWidgets, updateWidget and lazyUpdateWidget. The loading map blocks a second fetch for a
 * widget until refreshWidgets or addWidgetIds clears its flag. The static wsm and preferences are
 * set in onCreate, so every receiver relies on onCreate having run first.
 */
package at.soltenex.app;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Display;
import android.view.WindowManager;

import at.soltenex.data.ForecastResult;
import at.soltenex.data.WetterServiceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class WetterService extends Service {
    /**
     * Returned from onBind so bound clients can reach this instance through getService.
     */
    private final IBinder binder = new WetterServiceBinder();
    /**
     * Static and set in onCreate; refreshWidgets calls init on it again whenever isInitialized
     * reports false.
     */
    private static WetterServiceManager wsm;
    private static SharedPreferences preferences;
    /**
     * Last successful forecast per widget ID, filled only by the lazyUpdateWidget callback and
     * only with results holding at least one day, so updateWidget may read day 0 of any entry.
     */
    private HashMap<Integer, ForecastResult> currentWD = new HashMap<Integer, ForecastResult>();
    /**
     * IDs currently served; both add paths check contains first, so an ID is listed at most once.
     */
    private ArrayList<Integer> widgetIDs = new ArrayList<Integer>();
    /**
     * Per-widget fetch flag: null or false lets lazyUpdateWidget start a fetch, true makes it
     * skip.
     */
    private HashMap<Integer, Boolean> loading = new HashMap<Integer, Boolean>();
    /**
     * Stays 1 when the package lookup in onCreate throws.
     */
    private int versionNumber = 1;
    /**
     * Epoch milliseconds of the last successful forecast for any widget; a single value shared by
     * all widgets, so one widget's fetch resets the age used for every widget.
     */
    private long lastTime = new Date().getTime();
    /**
     * 1000 * 60 * 30 = 1,800,000 ms, i.e. 30 minutes.
     */
    private static final int REFRESH_INTERVAL = 1000 * 60 * 30;
    /**
     * Written only by tickReceiver; updateWidget computes its own local value.
     */
    private long timeDiff;
    @Override
    public void onCreate() {
        // Same preferences file holds the per-widget keys "ortName_<id>" and "ortID_<id>" read by
        // updateWidget and lazyUpdateWidget.
        preferences = getSharedPreferences(getResources()
                .getString(R.string.preferences),
                Context.MODE_PRIVATE);
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            versionNumber = pinfo.versionCode;
        } catch (Exception e) {
        }
        // Pixel width and height of the default display are passed to init along with locale,
        // device model and version.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        wsm = WetterServiceManager.getInstance();
        // This callback only broadcasts the show-refresh action when init still left the manager
        // uninitialized; unlike the one in refreshWidgets it does not refresh widgets on success.
        wsm.init(preferences, display.getWidth(), display.getHeight(), Locale
                .getDefault().toString(), Build.MODEL,
                String.valueOf(versionNumber), "androidWidget", new Runnable() {
                    @Override
                    public void run() {
                        if (!wsm.isInitialized()) {
                            Intent intent = new Intent();
                            intent.setAction("at.soltenex.app.wetterWidgetShowRefresh");
                            sendBroadcast(intent);
                        }
                    }
                });


        // ACTION_TIME_TICK arrives once a minute and drives the periodic path in tickReceiver.
        registerReceiver(tickReceiver,new IntentFilter(Intent.ACTION_TIME_TICK));
        registerReceiver(timeReceiver,new IntentFilter(Intent.ACTION_TIME_CHANGED));
        // The app's own actions go through registerAppReceiver, which picks the registration form
        // by API level.
        registerAppReceiver(updateIDReceiver,new IntentFilter("at.soltenex.app.updateWidgetIds"));
        registerAppReceiver(removeIDReceiver,new IntentFilter("at.soltenex.app.removeWidgetIds"));
        registerAppReceiver(updateReceiver,new IntentFilter("at.soltenex.app.wetterWidgetRequestUpdate"));
        registerReceiver(connectReceiver,new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        registerAppReceiver(openReceiver,new IntentFilter("at.soltenex.app.wetterWidgetOpenApp"));
        // Sent only after all receivers are registered, so any broadcast sent in response already
        // finds them in place.
        Intent registerIntent = new Intent();
        registerIntent.setAction("at.soltenex.app.wetterWidgetRegister");
        sendBroadcast(registerIntent);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must unregister exactly the seven receivers registered in onCreate; unregistering one
        // that was never registered throws.
        unregisterReceiver(tickReceiver);
        unregisterReceiver(timeReceiver);
        unregisterReceiver(updateIDReceiver);
        unregisterReceiver(removeIDReceiver);
        unregisterReceiver(updateReceiver);
        unregisterReceiver(connectReceiver);
        unregisterReceiver(openReceiver);
        System.out.println("Service gone");
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the not-exported flag is passed; older versions use the two-argument form,
        // which has no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Each minute: with widgets present, a forecast younger than 30 minutes and an initialized
     * manager, widgets are redrawn from cache; otherwise all are refreshed. Example: lastTime 31
     * minutes ago gives timeDiff 1,860,000, not below 1,800,000, so refreshWidgets runs.
     */
    private BroadcastReceiver tickReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            timeDiff = (new Date()).getTime()-lastTime;
            if(widgetIDs.size()>0){
            if(timeDiff<REFRESH_INTERVAL&&wsm.isInitialized()){
                for(int id:widgetIDs){
                    updateWidget(id);
                }
            }else{
                refreshWidgets();
            }
            }else{
                // Resetting lastTime to 0 makes the elapsed time huge. The next tick after a
                // widget is added therefore refreshes, unless a forecast has arrived since.
                lastTime = 0;
            }
        }
    };
    /**
     * Any clock change refreshes all widgets, since the cache age in updateWidget is measured
     * against the wall clock.
     */
    private BroadcastReceiver timeReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
                if(widgetIDs.size()>0){
                    refreshWidgets();
                }else{
                    lastTime = 0;
                }
            }
    };
    /**
     * A null ConnectivityManager or no active network counts as disconnected, and then nothing is
     * done.
     */
    private BroadcastReceiver connectReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = null;
            if(cm != null)
                activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();

            if(isConnected){
                refreshWidgets();
            }
        }
    };
    /**
     * Refreshes first, then opens the package's launch activity with ortID (default -1) and
     * ortName copied from the incoming intent. Any exception, including a null launch intent
     * failing at addFlags, falls through to opening DialogOpener instead.
     */
    private BroadcastReceiver openReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshWidgets();
            PackageManager pm = getPackageManager();
            try {
                pm.getPackageInfo("at.soltenex.app", PackageManager.GET_ACTIVITIES);
                Intent launchIntent = pm.getLaunchIntentForPackage("at.soltenex.app");
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.putExtra("ortID", intent.getIntExtra("ortID",-1));
                launchIntent.putExtra("ortName", intent.getStringExtra("ortName"));
                context.startActivity(launchIntent);
            } catch(Exception e) {
                Intent intentOpen = new Intent(context,DialogOpener.class);
                intentOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentOpen);
            }
        }
    };
    /**
     * The same key may carry an int array or a single int; for a single int getIntArrayExtra
     * returns null, so the second branch reads it. Arrays go through addWidgetIds. A single ID
     * must be 0 or more (missing gives -1 and is ignored); unlike addWidgetIds this path leaves
     * the loading flag as is, so a widget already marked loading is only redrawn.
     */
    private BroadcastReceiver updateIDReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getIntArrayExtra("at.soltenex.app.wetterWidgetID")!=null){
                addWidgetIds(intent.getIntArrayExtra("at.soltenex.app.wetterWidgetID"));
            }else if(intent.getIntExtra("at.soltenex.app.wetterWidgetID",-1)>=0){
                if(!widgetIDs.contains(intent.getIntExtra("at.soltenex.app.wetterWidgetID",-1))){
                    widgetIDs.add(intent.getIntExtra("at.soltenex.app.wetterWidgetID",-1));
                }
                updateWidget(intent.getIntExtra("at.soltenex.app.wetterWidgetID",-1));
                lazyUpdateWidget(intent.getIntExtra("at.soltenex.app.wetterWidgetID",-1));
            }
        }
    };
    /**
     * Removal only reads the array form of the extra; a single int is ignored.
     */
    private BroadcastReceiver removeIDReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            int[] ids = intent.getIntArrayExtra("at.soltenex.app.wetterWidgetID");
            if(ids!=null){
                removeWidgetIds(ids);
            }
        }
    };
    /**
     * Explicit update requests always take the full refresh path.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshWidgets();
        }
    };
    /**
     * Without an initialized manager, init is retried and its callback calls refreshWidgets again
     * once initialized, which then takes the fetch branch. Widgets are redrawn right away from
     * cache or placeholders in the meantime.
     */
    private void refreshWidgets(){
        if(!wsm.isInitialized()){
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            wsm.init(preferences, display.getWidth(), display.getHeight(), Locale
                    .getDefault().toString(), Build.MODEL,
                    String.valueOf(versionNumber), "androidWidget", new Runnable() {
                        @Override
                        public void run() {
                            if (!wsm.isInitialized()) {
                                Intent intent = new Intent();
                                intent.setAction("at.soltenex.app.wetterWidgetShowRefresh");
                                sendBroadcast(intent);
                            }else{
                                refreshWidgets();
                            }
                        }
                    });
            // No fetch here; fetching waits for the init callback above.
            for(int id:widgetIDs){
                updateWidget(id);
            }
        }else{
            // The loading flags are cleared first so every widget fetches again. Each forecast that
            // arrives stamps lastTime, so the following ticks render from cache for 30 minutes.
            for(int id:widgetIDs){
                loading.put(id,false);
                updateWidget(id);
                lazyUpdateWidget(id);
            }
        }
    }
    /**
     * Builds one doUpdate broadcast for a widget: location name and ID from preferences, then
     * temperatures and symbols. By age: under 30 minutes the current temperature is sent; from 30
     * minutes to a day "-" is sent with day-0 symbols; from a day on, the day index is the number
     * of whole days elapsed. Each day's weatherData must hold at least five entries, indices 0 to
     * 4.
     */
    private void updateWidget(int id){
        System.out.println("service: sending update.");
        Intent intent = new Intent();
        intent.setAction("at.soltenex.app.wetterWidgetDoUpdate");
        intent.putExtra("at.soltenex.app.wetterWidgetExtraOrt",preferences.getString("ortName_"+id,""));
        intent.putExtra("at.soltenex.app.wetterWidgetExtraOrtID",preferences.getInt("ortID_"+id,-1));
        intent.putExtra("at.soltenex.app.wetterWidgetID",id);
        // Local value shadows the field written by tickReceiver.
        long timeDiff = new Date().getTime()-lastTime;
        if(currentWD.get(id)!=null){
            // A negative age, e.g. after the clock moved back, also shows "-".
            if(timeDiff<REFRESH_INTERVAL&&timeDiff>=0){
                intent.putExtra("at.soltenex.app.wetterWidgetExtraTemp", String.valueOf(currentWD.get(id).currentTemp));
            }else{
                intent.putExtra("at.soltenex.app.wetterWidgetExtraTemp", "-");
            }
            // 1000 * 60 * 60 * 24 = 86,400,000 still fits in an int. Example: 50 hours is
            // 180,000,000 ms, so offset = 2; with only two days cached (size 2) that is out of
            // range and placeholders are sent.
            if(timeDiff>=1000 * 60 * 60 * 24){
                int offset = (int)(timeDiff/(1000 * 60 * 60 * 24));
                if(offset<currentWD.get(id).forecastData.size()) {
                    intent.putExtra("at.soltenex.app.wetterWidgetExtraSymbol", currentWD.get(id).forecastData.get(offset).weatherData.get(0).symbolCode);
                    // Later days use tempMin or tempMax for the parts of the day, where day 0
                    // below uses temperatur.
                    intent.putExtra("at.soltenex.app.wetterWidgetExtraSymbolMorning", currentWD.get(id).forecastData.get(offset).weatherData.get(1).symbolCode);
                    intent.putExtra("at.soltenex.app.wetterWidgetExtraSymbolNoon", currentWD.get(id).forecastData.get(offset).weatherData.get(2).symbolCode);
                    intent.putExtra("at.soltenex.app.wetterWidgetExtraSymbolEvening", currentWD.get(id).forecastData.get(offset).weatherData.get(3).symbolCode);
                    intent.putExtra("at.soltenex.app.wetterWidgetExtraSymbolNight", currentWD.get(id).forecastData.get(offset).weatherData.get(4).symbolCode);
                    intent.putExtra("at.soltenex.app.wetterWidgetExtraTempMax", String.valueOf(currentWD.get(id).forecastData.get(offset).weatherData.get(0).tempMax));
                    intent.putExtra("at.soltenex.app.wetterWidgetExtraTempMin", String.valueOf(currentWD.get(id).forecastData.get(offset).weatherData.get(0).tempMin));
                    intent.putExtra("at.soltenex.app.wetterWidgetExtraTempMorning", String.valueOf(currentWD.get(id).forecastData.get(offset).weatherData.get(1).tempMin));
                    intent.putExtra("at.soltenex.app.wetterWidgetExtraTempNoon", String.valueOf(currentWD.get(id).forecastData.get(offset).weatherData.get(2).tempMax));
                    intent.putExtra("at.soltenex.app.wetterWidgetExtraTempEvening", String.valueOf(currentWD.get(id).forecastData.get(offset).weatherData.get(3).tempMin));
                    intent.putExtra("at.soltenex.app.wetterWidgetExtraTempNight", String.valueOf(currentWD.get(id).forecastData.get(offset).weatherData.get(4).tempMin));
                }else{
                    intent.putExtra("at.soltenex.app.wetterWidgetExtraSymbol", String.valueOf('A'));
                    intent.putExtra("at.soltenex.app.wetterWidgetExtraSymbolMorning", String.valueOf('A'));
                    intent.putExtra("at.soltenex.app.wetterWidgetExtraSymbolNoon", String.valueOf('A'));
                    intent.putExtra("at.soltenex.app.wetterWidgetExtraSymbolEvening", String.valueOf('A'));
                    intent.putExtra("at.soltenex.app.wetterWidgetExtraSymbolNight", String.valueOf('A'));
                    // Overwrites the "-" already put for the current temperature.
                    intent.putExtra("at.soltenex.app.wetterWidgetExtraTemp", "-");
                    intent.putExtra("at.soltenex.app.wetterWidgetExtraTempMax", "-");
                    intent.putExtra("at.soltenex.app.wetterWidgetExtraTempMin", "-");
                    intent.putExtra("at.soltenex.app.wetterWidgetExtraTempMorning", "-");
                    intent.putExtra("at.soltenex.app.wetterWidgetExtraTempNoon", "-");
                    intent.putExtra("at.soltenex.app.wetterWidgetExtraTempEvening", "-");
                    intent.putExtra("at.soltenex.app.wetterWidgetExtraTempNight", "-");
                    // Same placeholder set and show-refresh flag as when no forecast is cached.
                    intent.putExtra("at.soltenex.app.wetterWidgetShowRefresh", true);
                }
            }else{
                // Day 0 is always present, because only results with at least one day are cached.
                intent.putExtra("at.soltenex.app.wetterWidgetExtraSymbol", currentWD.get(id).forecastData.get(0).weatherData.get(0).symbolCode);
                intent.putExtra("at.soltenex.app.wetterWidgetExtraSymbolMorning", currentWD.get(id).forecastData.get(0).weatherData.get(1).symbolCode);
                intent.putExtra("at.soltenex.app.wetterWidgetExtraSymbolNoon", currentWD.get(id).forecastData.get(0).weatherData.get(2).symbolCode);
                intent.putExtra("at.soltenex.app.wetterWidgetExtraSymbolEvening", currentWD.get(id).forecastData.get(0).weatherData.get(3).symbolCode);
                intent.putExtra("at.soltenex.app.wetterWidgetExtraSymbolNight", currentWD.get(id).forecastData.get(0).weatherData.get(4).symbolCode);
                intent.putExtra("at.soltenex.app.wetterWidgetExtraTempMax", String.valueOf(currentWD.get(id).forecastData.get(0).weatherData.get(0).tempMax));
                intent.putExtra("at.soltenex.app.wetterWidgetExtraTempMin", String.valueOf(currentWD.get(id).forecastData.get(0).weatherData.get(0).tempMin));
                intent.putExtra("at.soltenex.app.wetterWidgetExtraTempMorning", String.valueOf(currentWD.get(id).forecastData.get(0).weatherData.get(1).temperatur));
                intent.putExtra("at.soltenex.app.wetterWidgetExtraTempNoon", String.valueOf(currentWD.get(id).forecastData.get(0).weatherData.get(2).temperatur));
                intent.putExtra("at.soltenex.app.wetterWidgetExtraTempEvening", String.valueOf(currentWD.get(id).forecastData.get(0).weatherData.get(3).temperatur));
                intent.putExtra("at.soltenex.app.wetterWidgetExtraTempNight", String.valueOf(currentWD.get(id).forecastData.get(0).weatherData.get(4).temperatur));
            }
        }else{
            // No forecast cached for this widget yet: all placeholders plus the show-refresh flag.
            intent.putExtra("at.soltenex.app.wetterWidgetExtraSymbol", String.valueOf('A'));
            intent.putExtra("at.soltenex.app.wetterWidgetExtraSymbolMorning", String.valueOf('A'));
            intent.putExtra("at.soltenex.app.wetterWidgetExtraSymbolNoon", String.valueOf('A'));
            intent.putExtra("at.soltenex.app.wetterWidgetExtraSymbolEvening", String.valueOf('A'));
            intent.putExtra("at.soltenex.app.wetterWidgetExtraSymbolNight", String.valueOf('A'));
            intent.putExtra("at.soltenex.app.wetterWidgetExtraTemp", "-");
            intent.putExtra("at.soltenex.app.wetterWidgetExtraTempMax", "-");
            intent.putExtra("at.soltenex.app.wetterWidgetExtraTempMin", "-");
            intent.putExtra("at.soltenex.app.wetterWidgetExtraTempMorning", "-");
            intent.putExtra("at.soltenex.app.wetterWidgetExtraTempNoon", "-");
            intent.putExtra("at.soltenex.app.wetterWidgetExtraTempEvening", "-");
            intent.putExtra("at.soltenex.app.wetterWidgetExtraTempNight", "-");
            intent.putExtra("at.soltenex.app.wetterWidgetShowRefresh", true);
        }
        // Sent for every widget update; nothing here checks whether the broadcast is received.
        sendBroadcast(intent);
    }
    /**
     * Starts one fetch for the widget's stored location ID, defaulting to 16670 when none is
     * stored, then marks the widget loading. The flag stays true after the callback, so later
     * calls skip fetching until refreshWidgets or addWidgetIds resets it.
     */
    private void lazyUpdateWidget(final int id){
        if(loading.get(id)==null||!loading.get(id)) {
            wsm.getForecastTo(preferences.getInt("ortID_" + id, 16670), 1, new ExtendedWetterServiceCallback<ForecastResult>(id) {
                @Override
                public void receiveCallback(boolean success, ForecastResult result) {
                    // A failed or empty result keeps the old cache and lastTime, so the redraw
                    // below still uses the older data and its age.
                    if (success && result.forecastData.size() > 0) {
                        currentWD.put(widgetID, result);
                        lastTime = new Date().getTime();
                    }
                    // Redraws after every callback, successful or not, using the ID carried by the
                    // callback object.
                    updateWidget(widgetID);
                }
            });
            loading.put(id,true);
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    /**
     * Reads the unsuffixed "ortName" key, not one of the per-widget "ortName_<id>" keys.
     */
    public String getOrtName() {
        return preferences.getString("ortName", "Wien, Innere Stadt");
    }

    /**
     * New IDs get their loading flag cleared, are drawn from cache or placeholders, then fetched;
     * IDs already known are only redrawn. ids must not be null; updateIDReceiver checks this
     * before calling.
     */
    public void addWidgetIds(int[] ids){
        if(widgetIDs==null)
            widgetIDs = new ArrayList<Integer>();
        for(int i = 0;i < ids.length;i++){
            if(!widgetIDs.contains(ids[i])) {
                widgetIDs.add(ids[i]);
                loading.put(ids[i],false);
                updateWidget(ids[i]);
                lazyUpdateWidget(ids[i]);
            }else{
                updateWidget(ids[i]);
            }
        }
        System.out.println("add widget ids: "+widgetIDs.size());
    }
    /**
     * Drops each listed ID, its loading flag and its preference keys; commit writes the removal
     * synchronously.
     */
    public void removeWidgetIds(int[] ids){
        if(widgetIDs==null)
            widgetIDs = new ArrayList<Integer>();
        for(int i = 0;i < ids.length;i++){
            if(widgetIDs.contains(ids[i])) {
                // Boxing to Integer selects remove(Object) rather than remove(int index), which
                // would remove by position.
                widgetIDs.remove(new Integer(ids[i]));
                loading.remove(new Integer(ids[i]));
                preferences.edit().remove("ortName_" + ids[i])
                        .remove("ortID_" + ids[i]).commit();
            }
        }
        // Stops the service once no widgets remain, including after a call with an empty array on
        // an empty list; onDestroy then unregisters the receivers.
        if(widgetIDs.size()==0)
            stopSelf();
    }
    /**
     * Gives bound clients direct access to this service instance.
     */
    public class WetterServiceBinder extends Binder {
        public WetterService getService() {
            return WetterService.this;
        }
    }

    /**
     * Callback base that carries the widget ID, so the forecast result can be stored and drawn for
     * the widget that asked for it.
     */
    public abstract class ExtendedWetterServiceCallback<T> implements WetterServiceManager.WetterServiceCallback<T> {
        public int widgetID = 0;
        public ExtendedWetterServiceCallback(int widgetID){
            this.widgetID = widgetID;
        }
    }
}
