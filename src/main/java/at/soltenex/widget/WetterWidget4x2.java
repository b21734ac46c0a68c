/*
 * Runs a weather widget that also shows the current time and date. Every broadcast first
 * recomputes time and date. onUpdate then starts WetterService, partially redraws each widget and
 * announces every widget ID of this provider. DoUpdate broadcasts fill the weather fields and
 * fully redraw the addressed widget, with the refresh button shown or hidden according to an
 * extra. ShowRefresh reveals and wires that button on every widget at once, and onDeleted reports
 * the removed IDs.
 */
package at.soltenex.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import at.soltenex.app.W;
import at.soltenex.app.WetterService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WetterWidget4x2 extends AppWidgetProvider {
    private int ortID;
    /**
     * Null until a DoUpdate is accepted; it gates the weather part of setViewData but not time and
     * date.
     */
    private String ort;
    /**
     * Both are assigned at the start of every onReceive, so every draw in this class uses values
     * from that broadcast.
     */
    private String date;
    private String time;
    private String temp;
    private String tempMin;
    private String tempMax;
    private String symbol;
    /**
     * One PendingIntent shared by every widget: request code 0 plus the request-update action.
     */
    private PendingIntent refreshIntent;
    private PendingIntent openIntent;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        Intent i = new Intent();
        i.setAction("at.soltenex.app.wetterWidgetRequestUpdate");

        // Request code 0 for both intents is fine because their actions differ.
        refreshIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent op = new Intent();
        op.setAction("at.soltenex.app.wetterWidgetOpenApp");

        openIntent = PendingIntent.getBroadcast(context, 0, op, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        context.startService(new Intent(context, WetterService.class));

        // Lazy, since onEnabled runs only when the first widget of this provider is added, and
        // this instance may not have run it.
        if (refreshIntent == null) {
            Intent i = new Intent();
            i.setAction("at.soltenex.app.wetterWidgetRequestUpdate");

            refreshIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget4x2);
            // Time and date are written even when ort is null, so each onUpdate refreshes the
            // clock text on every widget.
            setViewData(context, views, appWidgetId);

            // Partial, so a widget keeps the weather it shows while this instance's fields are
            // still empty.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
        }

        Intent registerIntent = new Intent();
        registerIntent.setAction("at.soltenex.app.updateWidgetIds");
        // Sends the complete ID list of this provider, not only the IDs passed in.
        registerIntent.putExtra("at.soltenex.app.wetterWidgetID", appWidgetManager.getAppWidgetIds(new ComponentName(context, WetterWidget4x2.class)));

        context.sendBroadcast(registerIntent);
    }

    /**
     * Always sets time and date. It adds weather views and the open-app click only when ort is
     * set, and the refresh click whenever refreshIntent exists.
     */
    private void setViewData(Context context, RemoteViews views, int appWidgetId) {
        views.setTextViewText(R.id.Time, time);
        views.setTextViewText(R.id.Date, date);
        if (ort != null) {
            views.setTextViewText(R.id.Ort, ort);
            views.setTextViewText(R.id.TempMin, tempMin);
            views.setTextViewText(R.id.TempMax, tempMax);
            views.setTextViewText(R.id.TempCurrent, temp);
            views.setImageViewResource(R.id.WetterSymbol, W.getIconResID(symbol));

            Intent i = new Intent();
            i.setAction("at.soltenex.app.wetterWidgetOpenApp");
            i.putExtra("ortID", ortID);
            i.putExtra("ortName", ort);

            // Keyed by widget ID because extras do not take part in PendingIntent matching. With
            // one shared code, FLAG_UPDATE_CURRENT would hand every widget the last place written.
            // Example: widgets 2 and 8 get codes 2 and 8 and keep separate extras.
            PendingIntent openIntent = PendingIntent.getBroadcast(context, appWidgetId, i, PendingIntent.FLAG_UPDATE_CURRENT);

            views.setOnClickPendingIntent(R.id.button, openIntent);
        }

        if (refreshIntent != null) {
            views.setOnClickPendingIntent(R.id.ButtonRefresh, refreshIntent);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Intent registerIntent = new Intent();
        registerIntent.setAction("at.soltenex.app.removeWidgetIds");
        // Only the deleted IDs go out, unlike the full list under updateWidgetIds.
        registerIntent.putExtra("at.soltenex.app.wetterWidgetID", appWidgetIds);

        context.sendBroadcast(registerIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Time and date are refreshed on every broadcast before any branch or super.onReceive
        // runs, so onUpdate also draws with current values. The pattern gives a two-digit hour
        // from 00 to 23 and minutes.
        time = DateFormat.format("HH:mm", new Date()).toString();
        // The pattern, in the default locale, gives the full weekday name, day, month and
        // four-digit year, the literal text KW, and the week of the year padded to two digits.
        date = new SimpleDateFormat("EEEE dd.MM.yyyy - 'KW' ww").format(new Date());

        if (intent.getAction().equals("at.soltenex.app.wetterWidgetDoUpdate")) {
            // Falls back to -1 when the extra is missing, which fails the >= 0 test below and
            // ignores the broadcast.
            int appWidgetId = intent.getIntExtra("at.soltenex.app.wetterWidgetID", -1);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
            // only handle updates addressed to a widget of this provider
            if (appWidgetId >= 0 && info != null &&
                info.provider != null && info.provider.getClassName().equals(WetterWidget4x2.class.getName())) {
                // All weather fields are replaced, so an extra absent here becomes null (or -1 for
                // ortID) rather than keeping its old value.
                ort = intent.getStringExtra("at.soltenex.app.wetterWidgetExtraOrt");
                ortID = intent.getIntExtra("at.soltenex.app.wetterWidgetExtraOrtID", -1);
                temp = intent.getStringExtra("at.soltenex.app.wetterWidgetExtraTemp");
                tempMax = intent.getStringExtra("at.soltenex.app.wetterWidgetExtraTempMax");
                tempMin = intent.getStringExtra("at.soltenex.app.wetterWidgetExtraTempMin");
                symbol = intent.getStringExtra("at.soltenex.app.wetterWidgetExtraSymbol");

                RemoteViews views = new RemoteViews( context.getPackageName(), R.layout.widget4x2);
                // This broadcast's instance may not have run onUpdate, so the refresh click that
                // setViewData attaches is made here.
                if (refreshIntent == null) {
                    Intent i = new Intent();
                    i.setAction("at.soltenex.app.wetterWidgetRequestUpdate");

                    refreshIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // Must run after the lazy creation above, because setViewData wires ButtonRefresh
                // only when refreshIntent is non-null.
                setViewData(context, views, appWidgetId);

                // Defaults to false, so a DoUpdate without the extra hides the button. Since the
                // update below is full, visibility is set in both branches.
                if (intent.getBooleanExtra("at.soltenex.app.wetterWidgetShowRefresh", false)) {
                    views.setViewVisibility(R.id.ButtonRefresh, View.VISIBLE);
                } else {
                    views.setViewVisibility(R.id.ButtonRefresh, View.GONE);
                }

                // A full update that replaces the widget's views, including the freshly computed
                // time and date.
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        } else if ("at.soltenex.app.wetterWidgetShowRefresh".equals(intent.getAction())) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            RemoteViews views = new RemoteViews( context.getPackageName(), R.layout.widget4x2);
            views.setViewVisibility(R.id.ButtonRefresh, View.VISIBLE);

            // Required because a fresh instance reaching this branch may not have run onEnabled or
            // onUpdate.
            if (refreshIntent == null) {
                Intent i = new Intent();
                i.setAction("at.soltenex.app.wetterWidgetRequestUpdate");

                refreshIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            views.setOnClickPendingIntent(R.id.ButtonRefresh, refreshIntent);

            // Applies to every widget of this provider at once; the rest of each widget stays as
            // it is.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, WetterWidget4x2.class)), views);
        } else if ("at.soltenex.app.wetterWidgetRegister".equals(intent.getAction())) {
            // Answers a register request with this provider's complete ID list, without redrawing.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            Intent registerIntent = new Intent();
            registerIntent.setAction("at.soltenex.app.updateWidgetIds");
            registerIntent.putExtra("at.soltenex.app.wetterWidgetID", appWidgetManager.getAppWidgetIds(new ComponentName(context, WetterWidget4x2.class)));

            context.sendBroadcast(registerIntent);
        }

        // Called last so that standard widget broadcasts still reach onUpdate and the other
        // callbacks, after time and date were refreshed above.
        super.onReceive(context, intent);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }
}
