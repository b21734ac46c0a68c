/*
 * Runs a weather widget through broadcasts. onUpdate starts WetterService, draws each widget from
 * the cached instance fields and announces all widget IDs of this provider. onReceive takes
 * weather data from DoUpdate broadcasts into those fields and redraws the addressed widget. A
 * ShowRefresh broadcast points every widget's tap at the request-update broadcast, and the next
 * accepted DoUpdate with a place points it back at wetterWidgetOpenApp carrying that place.
 * onDeleted reports the removed IDs under a separate action.
 */
package at.soltenex.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import at.soltenex.app.W;
import at.soltenex.app.WetterService;

public class WetterWidget1x1 extends AppWidgetProvider {
    /**
     * Place ID from the last accepted DoUpdate, or -1 when that broadcast lacked the extra; it is
     * sent with the open-app click.
     */
    private int ortID;
    /**
     * Null until a DoUpdate is accepted. setViewData writes nothing while it is null, which is
     * what lets partial updates leave a widget's current content alone.
     */
    private String ort;
    private String temp;
    private String tempMin;
    private String tempMax;
    private String symbol;
    /**
     * Shared by all widgets of this provider: request code 0 plus the request-update action, so
     * every creation with FLAG_UPDATE_CURRENT yields the same PendingIntent.
     */
    private PendingIntent refreshIntent;
    private PendingIntent openIntent;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        Intent i = new Intent();
        i.setAction("at.soltenex.app.wetterWidgetRequestUpdate");

        Intent op = new Intent();
        op.setAction("at.soltenex.app.wetterWidgetOpenApp");

        // Both PendingIntents use request code 0, but their actions differ, so they stay two
        // distinct intents.
        refreshIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        openIntent = PendingIntent.getBroadcast(context, 0, op, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;

        Intent startIntent = new Intent(context, WetterService.class);
        // Every update pass starts WetterService. The views drawn below use whatever the fields
        // hold at this point; a partial update keeps what a widget shows while ort is null, and
        // until data arrives a tap asks for a refresh.
        context.startService(startIntent);

        // Created lazily because onEnabled runs only when the first widget of this provider is
        // added, and this instance may not have run it.
        if (refreshIntent == null) {
            Intent i = new Intent();
            i.setAction("at.soltenex.app.wetterWidgetRequestUpdate");

            refreshIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget1x1);
            // Set before setViewData so that, once data is present, the open-app click set there
            // replaces this one on the same view.
            views.setOnClickPendingIntent(R.id.button, refreshIntent);
            setViewData(context, views, appWidgetId);

            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
        }

        Intent registerIntent = new Intent();
        registerIntent.setAction("at.soltenex.app.updateWidgetIds");
        // Carries every ID of this provider, not just the ones passed in appWidgetIds, so the list
        // sent is complete.
        registerIntent.putExtra("at.soltenex.app.wetterWidgetID", appWidgetManager.getAppWidgetIds(new ComponentName(context, WetterWidget1x1.class)));

        context.sendBroadcast(registerIntent);
    }

    /**
     * Fills the place, min and max texts, the icon and the click of one widget from the fields.
     * The icon is whatever resource W.getIconResID returns for symbol. With ort null it adds
     * nothing.
     */
    private void setViewData(Context context, RemoteViews views, int appWidgetId) {
        if (ort != null) {
            views.setTextViewText(R.id.Ort, ort);
            views.setTextViewText(R.id.TempMin, tempMin);
            views.setTextViewText(R.id.TempMax, tempMax);
            views.setImageViewResource(R.id.WetterSymbol, W.getIconResID(symbol));

            Intent i = new Intent();
            i.setAction("at.soltenex.app.wetterWidgetOpenApp");
            i.putExtra("ortID", ortID);
            i.putExtra("ortName", ort);

            // The request code is the widget ID because extras are not part of PendingIntent
            // matching. With one shared code, FLAG_UPDATE_CURRENT would overwrite ortID and
            // ortName for every widget. Example: widgets 5 and 9 get codes 5 and 9, and each keeps
            // its own place.
            PendingIntent openIntent = PendingIntent.getBroadcast(context, appWidgetId, i, PendingIntent.FLAG_UPDATE_CURRENT);

            views.setOnClickPendingIntent(R.id.button, openIntent);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Intent registerIntent = new Intent();
        registerIntent.setAction("at.soltenex.app.removeWidgetIds");
        // Only the deleted IDs are sent, whereas updateWidgetIds always carries the full list.
        registerIntent.putExtra("at.soltenex.app.wetterWidgetID", appWidgetIds);

        context.sendBroadcast(registerIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppWidgetManager appWidgetManager;

        if (intent.getAction().equals("at.soltenex.app.wetterWidgetDoUpdate")) {
            // Falls back to -1 when the extra is missing, which fails the >= 0 test below and
            // drops the broadcast.
            int appWidgetId = intent.getIntExtra("at.soltenex.app.wetterWidgetID", -1);
            appWidgetManager = AppWidgetManager.getInstance(context);
            AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
            // only handle updates addressed to a widget of this provider
            if (appWidgetId >= 0 && info != null &&
                info.provider != null && info.provider.getClassName().equals(WetterWidget1x1.class.getName())) {
                // All fields are overwritten together, so an extra missing from this intent leaves
                // its field null instead of keeping an older value.
                ort = intent.getStringExtra("at.soltenex.app.wetterWidgetExtraOrt");
                ortID = intent.getIntExtra("at.soltenex.app.wetterWidgetExtraOrtID", -1);

                temp = intent.getStringExtra("at.soltenex.app.wetterWidgetExtraTemp");
                tempMax = intent.getStringExtra("at.soltenex.app.wetterWidgetExtraTempMax");
                tempMin = intent.getStringExtra("at.soltenex.app.wetterWidgetExtraTempMin");
                symbol = intent.getStringExtra("at.soltenex.app.wetterWidgetExtraSymbol");

                RemoteViews views = new RemoteViews( context.getPackageName(), R.layout.widget1x1);
                setViewData(context, views, appWidgetId);

                // A full update: the widget's views are replaced by these, unlike the partial
                // updates elsewhere in this class.
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        } else if ("at.soltenex.app.wetterWidgetShowRefresh".equals(intent.getAction())) {
            appWidgetManager = AppWidgetManager.getInstance(context);
            RemoteViews views = new RemoteViews( context.getPackageName(), R.layout.widget1x1);

            if (refreshIntent == null) {
                Intent i = new Intent();
                i.setAction("at.soltenex.app.wetterWidgetRequestUpdate");

                refreshIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            views.setOnClickPendingIntent(R.id.button, refreshIntent);

            // Applies to every widget of this provider at once. Only the tap is changed: it asks
            // for a refresh until the next DoUpdate draws the widget again.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, WetterWidget1x1.class)), views);
        } else if ("at.soltenex.app.wetterWidgetRegister".equals(intent.getAction())) {
            // Answers a register request by sending the same complete ID list as onUpdate, without
            // redrawing anything.
            appWidgetManager = AppWidgetManager.getInstance(context);

            Intent registerIntent = new Intent();
            registerIntent.setAction("at.soltenex.app.updateWidgetIds");
            registerIntent.putExtra("at.soltenex.app.wetterWidgetID", appWidgetManager.getAppWidgetIds(new ComponentName(context, WetterWidget1x1.class)));

            context.sendBroadcast(registerIntent);
        }

        // Called after the custom branches so that standard widget broadcasts still reach
        // onUpdate, onDeleted, onEnabled and onDisabled.
        super.onReceive(context, intent);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }
}
