/*
 * Runs a weather widget that shows the place, the current temperature and morning, noon, evening
 * and night slots, each with an icon and a temperature. onUpdate starts WetterService, partially
 * redraws each widget from cached instance fields and announces every widget ID of this provider.
 * DoUpdate broadcasts fill the fields and fully redraw the addressed widget, and an extra decides
 * whether the refresh button is shown. A ShowRefresh broadcast makes that button visible and
 * clickable on every widget at once. onDeleted reports the removed IDs.
 */
package at.soltenex.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import at.soltenex.app.W;
import at.soltenex.app.WetterService;

public class WetterWidget4x1 extends AppWidgetProvider {
    /**
     * Null until a DoUpdate is accepted. While it is null, setViewData writes no weather views and
     * no open-app click.
     */
    private String ort;
    /**
     * Set to -1 when the DoUpdate lacked the extra; it is passed along with the open-app click.
     */
    private int ortID;
    private String temp;
    private String tempMax;
    private String tempMin;
    private String symbol;
    /**
     * Each slot's symbol and temperature come from their own DoUpdate extra and are drawn only
     * while ort is non-null.
     */
    private String symbolMorning;
    private String tempMorning;
    private String symbolNoon;
    private String tempNoon;
    private String symbolEvening;
    private String tempEvening;
    private String symbolNight;
    private String tempNight;
    /**
     * One PendingIntent for all widgets: request code 0 plus the request-update action give the
     * same match on every creation.
     */
    private PendingIntent refreshIntent;
    private PendingIntent openIntent;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        Intent i = new Intent();
        i.setAction("at.soltenex.app.wetterWidgetRequestUpdate");

        // Both intents use request code 0 but have different actions, so they remain separate
        // PendingIntents.
        refreshIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent op = new Intent();
        op.setAction("at.soltenex.app.wetterWidgetOpenApp");

        openIntent = PendingIntent.getBroadcast(context, 0, op, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;

        Intent startIntent = new Intent(context, WetterService.class);
        context.startService(startIntent);

        // Created lazily because onEnabled runs only for the first widget of this provider, and
        // this instance may not have run it.
        if (refreshIntent == null) {
            Intent i = new Intent();
            i.setAction("at.soltenex.app.wetterWidgetRequestUpdate");

            refreshIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget4x1);
            // Because refreshIntent was made just above, this call always wires ButtonRefresh,
            // even when no weather data is cached.
            setViewData(context, views, appWidgetId);

            // Partial, so a widget keeps the weather it shows while this instance's fields are
            // still empty.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
        }

        Intent intent = new Intent();
        intent.setAction("at.soltenex.app.updateWidgetIds");
        // Sends every ID of this provider, not only those in appWidgetIds, so the list is
        // complete.
        intent.putExtra("at.soltenex.app.wetterWidgetID", appWidgetManager.getAppWidgetIds(new ComponentName(context, WetterWidget4x1.class)));

        context.sendBroadcast(intent);
    }

    /**
     * Adds the weather views and the open-app click only when ort is set. It attaches the refresh
     * click whenever refreshIntent exists, so the refresh button works before any data arrives.
     */
    private void setViewData(Context context, RemoteViews views, int appWidgetId) {
        if (ort != null) {
            views.setTextViewText(R.id.Ort, ort);

            views.setTextViewText(R.id.TempMorning, tempMorning);
            views.setTextViewText(R.id.TempNoon, tempNoon);
            views.setTextViewText(R.id.TempEvening, tempEvening);
            views.setTextViewText(R.id.TempNight, tempNight);
            views.setTextViewText(R.id.TempCurrent, temp);

            // The second argument is true for morning, noon and evening and false for night. The
            // resource W.getIconResID returns is used as it is.
            views.setImageViewResource(R.id.WetterSymbolMorning, W.getIconResID(symbolMorning, true));
            views.setImageViewResource(R.id.WetterSymbolNoon, W.getIconResID(symbolNoon, true));
            views.setImageViewResource(R.id.WetterSymbolEvening, W.getIconResID(symbolEvening, true));
            views.setImageViewResource(R.id.WetterSymbolNight, W.getIconResID(symbolNight, false));

            Intent i = new Intent();
            i.setAction("at.soltenex.app.wetterWidgetOpenApp");
            i.putExtra("ortID", ortID);
            i.putExtra("ortName", ort);

            // The widget ID serves as request code because extras do not count in PendingIntent
            // matching. A shared code with FLAG_UPDATE_CURRENT would give every widget the last
            // place's extras. Example: widgets 3 and 7 keep separate intents, each with its own
            // ortID and ortName.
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
        // Only the deleted IDs are sent, unlike the full list under updateWidgetIds.
        registerIntent.putExtra("at.soltenex.app.wetterWidgetID", appWidgetIds);

        context.sendBroadcast(registerIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("at.soltenex.app.wetterWidgetDoUpdate")) {
            // Falls back to -1 when the extra is missing; that fails the >= 0 test and the
            // broadcast is ignored.
            int appWidgetId = intent.getIntExtra("at.soltenex.app.wetterWidgetID", -1);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);

            // only handle updates addressed to a widget of this provider
            if (appWidgetId >= 0 && info != null &&
                info.provider != null && info.provider.getClassName().equals(WetterWidget4x1.class.getName())) {
                // Every field is overwritten from this intent, so an absent extra clears its field
                // to null (-1 for ortID) instead of keeping an older value.
                ort = intent.getStringExtra("at.soltenex.app.wetterWidgetExtraOrt");
                ortID = intent.getIntExtra("at.soltenex.app.wetterWidgetExtraOrtID", -1);

                symbol = intent.getStringExtra("at.soltenex.app.wetterWidgetExtraSymbol");
                symbolMorning = intent.getStringExtra("at.soltenex.app.wetterWidgetExtraSymbolMorning");
                symbolNoon = intent.getStringExtra("at.soltenex.app.wetterWidgetExtraSymbolNoon");
                symbolEvening = intent.getStringExtra("at.soltenex.app.wetterWidgetExtraSymbolEvening");
                symbolNight = intent.getStringExtra("at.soltenex.app.wetterWidgetExtraSymbolNight");

                temp = intent.getStringExtra("at.soltenex.app.wetterWidgetExtraTemp");
                tempMax = intent.getStringExtra("at.soltenex.app.wetterWidgetExtraTempMax");
                tempMin = intent.getStringExtra("at.soltenex.app.wetterWidgetExtraTempMin");

                tempMorning = intent.getStringExtra("at.soltenex.app.wetterWidgetExtraTempMorning");
                tempNoon = intent.getStringExtra("at.soltenex.app.wetterWidgetExtraTempNoon");
                tempEvening = intent.getStringExtra("at.soltenex.app.wetterWidgetExtraTempEvening");
                tempNight = intent.getStringExtra("at.soltenex.app.wetterWidgetExtraTempNight");

                RemoteViews views = new RemoteViews( context.getPackageName(), R.layout.widget4x1);

                // This broadcast's instance may not have run onUpdate, so the refresh click that
                // setViewData attaches is made here.
                if (refreshIntent == null) {
                    Intent i = new Intent();
                    i.setAction("at.soltenex.app.wetterWidgetRequestUpdate");

                    refreshIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                // Must come after the lazy creation above, since setViewData wires ButtonRefresh
                // only when refreshIntent is non-null.
                setViewData(context, views, appWidgetId);

                // The extra defaults to false, so a DoUpdate without it hides the refresh button.
                // Because updateAppWidget replaces the views, visibility is set explicitly in both
                // branches.
                if (intent.getBooleanExtra("at.soltenex.app.wetterWidgetShowRefresh", false)) {
                    views.setViewVisibility(R.id.ButtonRefresh, View.VISIBLE);
                } else {
                    views.setViewVisibility(R.id.ButtonRefresh, View.GONE);
                }

                // A full update, so anything setViewData skipped, for instance with ort null,
                // falls back to the layout as inflated.
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        } else if ("at.soltenex.app.wetterWidgetShowRefresh".equals(intent.getAction())) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            RemoteViews views = new RemoteViews( context.getPackageName(), R.layout.widget4x1);
            views.setViewVisibility(R.id.ButtonRefresh, View.VISIBLE);

            // Needed here because a fresh instance reaching this branch has not run onEnabled or
            // onUpdate.
            if (refreshIntent == null) {
                Intent i = new Intent();
                i.setAction("at.soltenex.app.wetterWidgetRequestUpdate");

                refreshIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            if (openIntent == null) {
                Intent op = new Intent();
                op.setAction("at.soltenex.app.wetterWidgetOpenApp");

                openIntent = PendingIntent.getBroadcast(context, 0, op, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            views.setOnClickPendingIntent(R.id.ButtonRefresh, refreshIntent);

            // Applies to every widget of this provider at once. Only the refresh button is made
            // visible and wired here; the rest of each widget stays as it is.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, WetterWidget4x1.class)), views);
        } else if ("at.soltenex.app.wetterWidgetRegister".equals(intent.getAction())) {
            // Replies to a register request with the complete ID list of this provider and redraws
            // nothing.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            Intent registerIntent = new Intent();
            registerIntent.setAction("at.soltenex.app.updateWidgetIds");
            registerIntent.putExtra("at.soltenex.app.wetterWidgetID", appWidgetManager.getAppWidgetIds(new ComponentName(context, WetterWidget4x1.class)));

            context.sendBroadcast(registerIntent);
        }

        // Runs after the custom branches so that standard widget broadcasts still reach onUpdate,
        // onDeleted, onEnabled and onDisabled.
        super.onReceive(context, intent);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }
}
