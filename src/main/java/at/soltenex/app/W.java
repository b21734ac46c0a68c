/*
 * Collects the constants the app shares: letter codes for weather symbols, key strings for reading
 * forecast, station, Top 10 and warning data, intent action and extra names for the widget, region
 * codes and the service base URL. Three static helpers turn a symbol string into a drawable
 * resource ID by switching on its first character only, so "C" and "Cx" give the same result. A
 * character that matches no case falls back to a fixed default drawable. getIconResID(String)
 * reads the device clock to choose day or night and passes that choice on to getIconResID(String,
 * boolean). Every field is static and final, so the class holds no changing state.
 */
package at.soltenex.app;

import android.text.format.DateFormat;

import java.util.Date;

/**
 * Liste mit im Programm verwendeten Symbolen und Konstanten für JSON Parser
 */
public final class W {
    /**
     * Wetter Symbole
     */
    public static final char SYMBOL_SONNIG = 'A';
    /**
     * The 26 symbol constants run from 'A' to 'Z', one upper-case letter each, so a lower-case
     * first character such as 'c' matches no switch case below and each helper returns its
     * default.
     */
    public static final char SYMBOL_BEWOELKT_LEICHT = 'B';
    public static final char SYMBOL_BEWOELKT_MITTEL = 'C';
    public static final char SYMBOL_BEWOELKT_STARK = 'D';
    public static final char SYMBOL_BEWOELKT_ZU = 'E';
    public static final char SYMBOL_BEWOELKT_MITTEL_REGEN_LEICHT = 'F';
    public static final char SYMBOL_BEWOELKT_MITTEL_REGEN_STARK = 'G';
    public static final char SYMBOL_BEWOELKT_ZU_REGEN_LEICHT = 'H';
    public static final char SYMBOL_BEWOELKT_ZU_REGEN_STARK = 'I';
    public static final char SYMBOL_BEWOELKT_ZU_REGEN_SCHWACH = 'J';
    public static final char SYMBOL_BEWOELKT = 'K';
    public static final char SYMBOL_BEWOELKT_MITTEL_SCHNEE_LEICHT = 'L';
    public static final char SYMBOL_BEWOELKT_MITTEL_SCHNEE_STARK = 'M';
    public static final char SYMBOL_BEWOELKT_SCHNEE_SCHWACH = 'N';
    public static final char SYMBOL_BEWOELKT_SCHNEE_LEICHT = 'O';
    public static final char SYMBOL_BEWOELKT_SCHNEE_STARK = 'P';
    public static final char SYMBOL_BEWOELKT_MITTEL_SCHNEEREGEN = 'Q';
    public static final char SYMBOL_BEWOELKT_ZU_SCHNEEREGEN = 'R';
    public static final char SYMBOL_HOCHNEBEL= 'S';
    public static final char SYMBOL_NEBEL= 'T';
    public static final char SYMBOL_BEWOELKT_MITTEL_REGEN_GEWITTER = 'U';
    public static final char SYMBOL_BEWOELKT_ZU_REGEN_GEWITTER = 'V';
    public static final char SYMBOL_BEWOELKT_MITTEL_SCHNEEREGEN_GEWITTER = 'W';
    public static final char SYMBOL_BEWOELKT_ZU_SCHNEEREGEN_GEWITTER = 'X';
    public static final char SYMBOL_BEWOELKT_ZU_SCHNEE_GEWITTER = 'Y';
    public static final char SYMBOL_BEWOELKT_MITTEL_SCHNEE_GEWITTER = 'Z';

    /**
     * Keys for entries of a location search; SEARCH_NAME has the same text as STATION_NAME and
     * WARN_NAME, and SEARCH_ID the same as INFO_ID, so one key string serves in several kinds of
     * object.
     */
    public static final String SEARCH_RESULT = "SearchResult";
    public static final String SEARCH_BUNDESLAND = "stateCode";
    public static final String SEARCH_PLZ = "zip";
    public static final String SEARCH_ID = "id";
    public static final String SEARCH_NAME = "name";
    public static final String SEARCH_DISTANCE = "distance";

    /**
     * Keys for a place's name, its ID and its coordinates; these coordinate keys are "lon" and
     * "lat", unlike the station keys further down.
     */
    public static final String ORT_NAME = "ortName";
    public static final String ORT_ID = "ortID";
    public static final String LONGITUDE = "lon";
    public static final String LATITUDE = "lat";

    public static final String WEATHER_DATA = "WeatherData";
    /**
     * WEATHERVIEW_TEMP is "TMax" while TEMPERATUR_MAX is "Tmax"; JSON object keys are matched
     * case-sensitively, so the two constants are not interchangeable.
     */
    public static final String WEATHERVIEW_TEMP = "TMax";
    public static final String ERROR_NUMBER = "ErrorNo";
    public static final String ERROR_MSG = "ErrorMessage";
    public static final String WEATHER_VIEWS = "WeatherViews";
    public static final String USER_ID = "UserId";
    /**
     * Many keys in this block have lower-case twins in the MESS_ group below, such as "Tmax" and
     * "tmax" or "Ff" and "ff"; the symbol key differs in more than case, "Symbol" here against
     * "symb" there.
     */
    public static final String TEMPERATUR = "T";
    public static final String TEMPERATUR_MAX = "Tmax";
    public static final String TEMPERATUR_MIN = "Tmin";
    public static final String TOP10 = "Top10";
    public static final String WIND_SPEED = "Ff";
    public static final String WIND_DIRECTION_TEXT = "Ddh";
    public static final String WIND_DIRECTION = "Dd";
    public static final String NIEDERSCHLAG_MENGE = "Rrr";
    public static final String NIEDERSCHLAG_WAHRSCHEINLICHKEIT = "Rrp";
    public static final String GEWITTER_WAHRSCHEINLICHKEIT = "Wgew";
    public static final String NEUSCHNEE = "Nschnee";
    public static final String SCHNEEFALL_GRENZE = "Sgrenze";
    public static final String NEBEL = "Nebel";
    public static final String SONNE = "Sonne";
    public static final String DATE = "Date";
    public static final String TEXT = "Text";
    public static final String WETTTER_SYMBOL_TEXT = "SymbolText";
    public static final String GENERIC_LONG_TEXT = "GenLongText";
    public static final String KURZPROGNOSE = "text_t";
    public static final String WETTTER_SYMBOL = "Symbol";
    /**
     * Lookups use the exact text of the value, not the constant name, and FORECAST_FULL_DAY holds
     * the text "FullDayForcast".
     */
    public static final String FORECAST_DATA = "ForecastData";
    public static final String FORECAST_FULL_DAY = "FullDayForcast";
    public static final String FORECAST_DATE = "FcDate";
    public static final String FORECAST_ID = "Fid";

    public static final String CURRENT_TEMP = "CurrentTemp";
    public static final String CURRENT_TIME = "CurrentTime";

    /**
     * Marker for a numeric value that is not available; as an ordinary int it passes through
     * arithmetic unnoticed, so code that reads a numeric field has to compare with it before
     * showing or using the number.
     */
    public static final int NOT_AVAILABLE = -999;

    public static final String TAG_UEBERMORGEN = "um";
    public static final String TAG_HEUTE = "he";
    public static final String TAG_MORGEN = "mo";

    /**
     * Message array
     */
    public static final String MESS_NIEDERSCHLAG_MENGE = "rrr";
    /**
     * The message keys are all lower case; MESS_WETTERSYMBOL is "symb", not a lower-case form of
     * "Symbol".
     */
    public static final String MESS_WIND_MITTLERE_GESCHWINDIGKEIT = "ff";
    public static final String MESS_NIEDERSCHLAG_WAHRSCHEINLICKEIT = "rrp";
    public static final String MESS_SONNENSTUNDEN = "sonne";
    public static final String MESS_TEMPERATUR = "t";
    public static final String MESS_NEUSCHNEE = "nschnee";
    public static final String MESS_NEBEL_WAHRSCHEINLICHKEIT = "nebel";
    public static final String MESS_WIND_RICHTUNG_GRAD = "dd";
    public static final String MESS_WIND_RICHTUNG_KOMPASS = "ddh";
    public static final String MESS_GEWITTER_WAHRSCHEINLICHKEIT = "wgew";
    public static final String MESS_WETTERSYMBOL = "symb";
    public static final String MESS_SCHNEEFALLGRENZE = "sgrenze";
    public static final String MESS_TEMPERATUR_MAX = "tmax";
    public static final String MESS_TEMPERATUR_MIN = "tmin";

    /**
     * Station keys; the coordinates here use "breite" and "laenge", not the "lat" and "lon" of
     * LATITUDE and LONGITUDE, so the two pairs are not interchangeable.
     */
    public static final String STATION_ID = "nr";
    public static final String STATION_NAME = "name";
    public static final String STATION_PLZ = "plz";
    public static final String STATION_HOEHE = "hoehe";
    public static final String STATION_LATITUDE = "breite";
    public static final String STATION_LONGITUDE = "laenge";

    /**
     * Symbol IDs for TOP10 Array
     */
    public static final String TOP10_NAME = "nameForecastStation";
    /**
     * Keys of one Top 10 entry: the station name, its value, the unit of that value and its rank
     * position.
     */
    public static final String TOP10_VALUE = "valueOfType";
    public static final String TOP10_UNIT = "unitOfType";
    public static final String TOP10_POSITION = "positionTop10";

    /**
     * Symbol IDs for WEATHER_VIEW Array
     */
    public static final String TYPE = "type";
    public static final String ID = "Id";
    public static final String INFO = "info";
    public static final String INFO_LINK = "linkUrl";
    public static final String INFO_IMAGE = "imageUrl";
    public static final String INFO_NO_MORE_BUTTON = "displayNoMoreButton";
    public static final String INFO_ID = "id";

    /**
     * Symbol IDs for WEATHER_WARNING Array
     */
    public static final String WARNINGS = "WeatherWarnings";
    /**
     * The five warning type names start with a capital letter, while the per-warning field keys
     * from WARN_NAME on are in lower or camel case.
     */
    public static final String WARN_WIND = "Wind";
    public static final String WARN_REGEN = "Regen";
    public static final String WARN_SCHNEE = "Schnee";
    public static final String WARN_GEWITTER = "Gewitter";
    public static final String WARN_GLATTEIS = "Glatteis";
    public static final String WARN_NAME = "name";
    public static final String WARN_DATUM = "datum";
    public static final String WARN_DATUM_BEGINN = "fromDate";
    public static final String WARN_DATUM_ENDE = "toDate";
    public static final String WARN_TYP = "ptype";
    public static final String WARN_LEVEL = "level";
    public static final String WARN_MAX = "levelMax";
    public static final String WARN_TEXT = "overalltext";
    public static final String WARN_INFO = "warnInfo";
    public static final String WARN_TAG_MAX = "daymax";
    public static final String WARN_BEZIRK_ID = "bezirkId";

    public static final String WEATHER_WARNING_TYPE = "WeatherWarningType";
    public static final String APP_UPDATE_VERSION = "AppUpdateVersion";
    public static final String APP_UPDATE_URL = "AppUpdateUrl";

    // ACTIONS
    public static final String WETTER_WIDGET_UPDATE = "at.soltenex.app.wetterWidgetDoUpdate";
    /**
     * Every action, extra and other widget string in this class begins with the same text as
     * PREFIX, but none is built from PREFIX, so changing PREFIX leaves them untouched and both
     * must be edited if they are meant to match.
     */
    public static final String WETTER_WIDGET_REQUEST_UPDATE = "at.soltenex.app.wetterWidgetRequestUpdate";
    public static final String WETTER_WIDGET_OPEN_APP = "at.soltenex.app.wetterWidgetOpenApp";
    public static final String WETTER_WIDGET_FULL_REFRESH = "at.soltenex.app.wetterWidgetFullRefresh";
    public static final String WETTER_WIDGET_SHOW_REFRESH = "at.soltenex.app.wetterWidgetShowRefresh";
    public static final String WETTER_WIDGET_REGISTER = "at.soltenex.app.wetterWidgetRegister";

    // EXTRAS
    public static final String WETTER_WIDGET_ID = "at.soltenex.app.wetterWidgetID";
    /**
     * Extra keys for the widget: its ID, the place, temperatures and symbols, with a morning,
     * noon, evening and night variant for both symbol and temperature.
     */
    public static final String WETTER_WIDGET_EXTRA_ORT = "at.soltenex.app.wetterWidgetExtraOrt";
    public static final String WETTER_WIDGET_EXTRA_ORT_ID = "at.soltenex.app.wetterWidgetExtraOrtID";
    public static final String WETTER_WIDGET_EXTRA_TEMP = "at.soltenex.app.wetterWidgetExtraTemp";
    public static final String WETTER_WIDGET_EXTRA_TEMP_MIN = "at.soltenex.app.wetterWidgetExtraTempMin";
    public static final String WETTER_WIDGET_EXTRA_TEMP_MAX = "at.soltenex.app.wetterWidgetExtraTempMax";
    public static final String WETTER_WIDGET_EXTRA_SYMBOL = "at.soltenex.app.wetterWidgetExtraSymbol";
    public static final String WETTER_WIDGET_EXTRA_SYMBOL_MORNING = "at.soltenex.app.wetterWidgetExtraSymbolMorning";
    public static final String WETTER_WIDGET_EXTRA_SYMBOL_NOON = "at.soltenex.app.wetterWidgetExtraSymbolNoon";
    public static final String WETTER_WIDGET_EXTRA_SYMBOL_EVENING = "at.soltenex.app.wetterWidgetExtraSymbolEvening";
    public static final String WETTER_WIDGET_EXTRA_SYMBOL_NIGHT = "at.soltenex.app.wetterWidgetExtraSymbolNight";
    public static final String WETTER_WIDGET_EXTRA_TEMP_MORNING = "at.soltenex.app.wetterWidgetExtraTempMorning";
    public static final String WETTER_WIDGET_EXTRA_TEMP_NOON = "at.soltenex.app.wetterWidgetExtraTempNoon";
    public static final String WETTER_WIDGET_EXTRA_TEMP_EVENING = "at.soltenex.app.wetterWidgetExtraTempEvening";
    public static final String WETTER_WIDGET_EXTRA_TEMP_NIGHT = "at.soltenex.app.wetterWidgetExtraTempNight";

    // OTHER
    public static final String WETTER_WIDGET_UPDATE_ID = "at.soltenex.app.updateWidgetIds";
    public static final String WETTER_WIDGET_REMOVE_ID = "at.soltenex.app.removeWidgetIds";
    public static final String WETTER_WIDGET_LAYOUT = "at.soltenex.app.wetterWidgetLayout";

    public static final String PREFIX = "at.soltenex.app.";
    // BUNDESLAND IDs
    public static final String BURGENLAND = "BGLD";
    /**
     * Region codes as short upper-case strings; GESAMT is the one code besides the nine named
     * regions.
     */
    public static final String KAERNTEN = "KTN";
    public static final String NIEDEROESTERREICH = "NOE";
    public static final String OBEROESTERREICH = "OOE";
    public static final String SALZBURG = "SBG";
    public static final String STEIERMARK = "STMK";
    public static final String TIROL = "TIR";
    public static final String VORARLBERG = "VBG";
    public static final String WIEN = "WIEN";
    public static final String GESAMT = "OES";


    /**
     * The base URL ends with a slash, so a request path can be appended to it directly; it uses
     * plain http.
     */
    public static final String SERVICE_URL = "http://app.forecast-service.example/v10/";

    public static int getBackgroundResID(String wetterSymbol) {
        // w_heiter is the result for any first character outside 'A' to 'Z', for example "a" or
        // "?"; B and C also map to it, so a caller cannot tell this default from a real match.
        int resID = R.drawable.w_heiter;
        switch (wetterSymbol.charAt(0)) {
            case W.SYMBOL_SONNIG:  // A
                resID =  R.drawable.w_sonnig;
                break;
            case W.SYMBOL_BEWOELKT_LEICHT:  // B
                resID =  R.drawable.w_heiter;
                break;
            case W.SYMBOL_BEWOELKT_MITTEL:  // C
                resID =  R.drawable.w_heiter;
                break;
            case W.SYMBOL_BEWOELKT_STARK:  // D
                resID =  R.drawable.w_wolkig;
                break;
            case W.SYMBOL_BEWOELKT_ZU:  // E
                resID =  R.drawable.w_wolkig;
                break;
            case W.SYMBOL_BEWOELKT:  // K
                resID =  R.drawable.w_wolkig;
                break;
            case W.SYMBOL_BEWOELKT_MITTEL_REGEN_LEICHT:  // F
                resID =  R.drawable.w_schauer;
                break;
            case W.SYMBOL_BEWOELKT_MITTEL_REGEN_STARK:  // G
                resID =  R.drawable.w_schauer;
                break;
            // All six thunder letters get the same drawable whatever their cloud cover or
            // precipitation kind: U and Z here, V, X and Y in the next group, and W further down.
            case W.SYMBOL_BEWOELKT_MITTEL_REGEN_GEWITTER:  // U
            case W.SYMBOL_BEWOELKT_MITTEL_SCHNEE_GEWITTER:  // Z
                resID =  R.drawable.w_gewitter;
                break;
            case W.SYMBOL_BEWOELKT_ZU_REGEN_LEICHT:  // H
            case W.SYMBOL_BEWOELKT_ZU_REGEN_SCHWACH:  // J
            case W.SYMBOL_BEWOELKT_ZU_REGEN_STARK:  // I
                resID =  R.drawable.w_regen;
                break;
            case W.SYMBOL_BEWOELKT_ZU_REGEN_GEWITTER:  // V
            case W.SYMBOL_BEWOELKT_ZU_SCHNEE_GEWITTER:  // Y
            case W.SYMBOL_BEWOELKT_ZU_SCHNEEREGEN_GEWITTER:  // X
                resID =  R.drawable.w_gewitter;
                break;
            // Snow and sleet letters share one drawable, for medium cover as well as overcast.
            case W.SYMBOL_BEWOELKT_ZU_SCHNEEREGEN:  // R
            case W.SYMBOL_BEWOELKT_MITTEL_SCHNEEREGEN:  // Q
            case W.SYMBOL_BEWOELKT_SCHNEE_STARK:  // P
            case W.SYMBOL_BEWOELKT_SCHNEE_LEICHT:  // O
            case W.SYMBOL_BEWOELKT_SCHNEE_SCHWACH:  // N
            case W.SYMBOL_BEWOELKT_MITTEL_SCHNEE_STARK:  // M
            case W.SYMBOL_BEWOELKT_MITTEL_SCHNEE_LEICHT:  // L
                resID =  R.drawable.w_schnee;
                break;
            case W.SYMBOL_HOCHNEBEL:  // S
            case W.SYMBOL_NEBEL:  // T
                resID =  R.drawable.w_nebelig;
                break;
            case W.SYMBOL_BEWOELKT_MITTEL_SCHNEEREGEN_GEWITTER:  // W
                resID =  R.drawable.w_gewitter;
                break;
        }
        return resID;
    }

    /**
     * Chooses the day icon from 06:00 up to 21:59 and the night icon otherwise, by the current
     * hour in the device's default time zone; for example 21:45 gives hour 21 and the day icon,
     * 22:05 gives 22 and night, 05:59 gives 5 and night.
     */
    public static int getIconResID(String wetterSymbol) {
        Date d = new Date();
        // getHours gives the hour 0 to 23 in the default time zone with minutes dropped, so the
        // bounds below work on whole hours.
        int hour = d.getHours();

        return getIconResID(wetterSymbol, hour>=6 && hour<=21);
    }

    /**
     * Returns the big icon drawable for the symbol's first letter, from the day set when tagIcon
     * is true and from the night set otherwise. An empty string returns a_big at once, and a first
     * character outside 'A' to 'Z' also leaves a_big in both branches, so an unknown symbol gets
     * the same drawable as 'A' in the day set even at night.
     */
    public static int getIconResID(String wetterSymbol, boolean tagIcon) {
        int resID =  R.drawable.a_big;
        // This check guards the charAt(0) calls below; without it an empty string would throw
        // StringIndexOutOfBoundsException.
        if (wetterSymbol.length() < 1)
            return resID;

        // In the day set each letter maps to the drawable named by the same lower-case letter, for
        // example 'F' to f_big.
        if ( tagIcon) {
            switch (wetterSymbol.charAt(0)) {
                case W.SYMBOL_SONNIG:// A
                    resID =  R.drawable.a_big;
                    break;
                case W.SYMBOL_BEWOELKT_LEICHT:// B
                    resID =  R.drawable.b_big;
                    break;
                case W.SYMBOL_BEWOELKT_MITTEL:// C
                    resID =  R.drawable.c_big;
                    break;
                case W.SYMBOL_BEWOELKT_STARK:// D
                    resID =  R.drawable.d_big;
                    break;
                case W.SYMBOL_BEWOELKT_ZU:// E
                    resID =  R.drawable.e_big;
                    break;
                case W.SYMBOL_BEWOELKT_MITTEL_REGEN_LEICHT:// F
                    resID =  R.drawable.f_big;
                    break;
                case W.SYMBOL_BEWOELKT_MITTEL_REGEN_STARK:// G
                    resID =  R.drawable.g_big;
                    break;
                case W.SYMBOL_BEWOELKT_ZU_REGEN_LEICHT:// H
                    resID =  R.drawable.h_big;
                    break;
                case W.SYMBOL_BEWOELKT_ZU_REGEN_STARK:// I
                    resID =  R.drawable.i_big;
                    break;
                case W.SYMBOL_BEWOELKT_ZU_REGEN_SCHWACH:// J
                    resID =  R.drawable.j_big;
                    break;
                case W.SYMBOL_BEWOELKT:// K
                    resID =  R.drawable.k_big;
                    break;
                case W.SYMBOL_BEWOELKT_MITTEL_SCHNEE_LEICHT:// L
                    resID =  R.drawable.l_big;
                    break;
                case W.SYMBOL_BEWOELKT_MITTEL_SCHNEE_STARK:// M
                    resID =  R.drawable.m_big;
                    break;
                case W.SYMBOL_BEWOELKT_SCHNEE_SCHWACH:// N
                    resID =  R.drawable.n_big;
                    break;
                case W.SYMBOL_BEWOELKT_SCHNEE_LEICHT:// O
                    resID =  R.drawable.o_big;
                    break;
                case W.SYMBOL_BEWOELKT_SCHNEE_STARK:// P
                    resID =  R.drawable.p_big;
                    break;
                case W.SYMBOL_BEWOELKT_MITTEL_SCHNEEREGEN:// Q
                    resID =  R.drawable.q_big;
                    break;
                case W.SYMBOL_BEWOELKT_ZU_SCHNEEREGEN:// R
                    resID =  R.drawable.r_big;
                    break;
                case W.SYMBOL_HOCHNEBEL:// S
                    resID =  R.drawable.s_big;
                    break;
                case W.SYMBOL_NEBEL:// T
                    resID =  R.drawable.t_big;
                    break;
                case W.SYMBOL_BEWOELKT_MITTEL_REGEN_GEWITTER:// U
                    resID =  R.drawable.u_big;
                    break;
                case W.SYMBOL_BEWOELKT_ZU_REGEN_GEWITTER:// V
                    resID =  R.drawable.v_big;
                    break;
                case W.SYMBOL_BEWOELKT_MITTEL_SCHNEEREGEN_GEWITTER:// W
                    resID =  R.drawable.w_big;
                    break;
                case W.SYMBOL_BEWOELKT_ZU_SCHNEEREGEN_GEWITTER:// X
                    resID =  R.drawable.x_big;
                    break;
                case W.SYMBOL_BEWOELKT_ZU_SCHNEE_GEWITTER:// Y
                    resID =  R.drawable.y_big;
                    break;
                case W.SYMBOL_BEWOELKT_MITTEL_SCHNEE_GEWITTER:// Z
                    resID =  R.drawable.z_big;
                    break;
            }
        }
        else
        {
            // Only thirteen letters have a _night drawable: A, B, C, D, F, G, L, M, Q, T, U, Y and
            // Z. The other thirteen, E, H, I, J, K, N, O, P, R, S, V, W and X, reuse their day
            // drawable, so for them tagIcon makes no difference; giving one of them a night
            // drawable means changing only its case in this switch.
            switch (wetterSymbol.charAt(0)) {
                case W.SYMBOL_SONNIG:// A
                    resID =  R.drawable.a_big_night;
                    break;
                case W.SYMBOL_BEWOELKT_LEICHT:// B
                    resID =  R.drawable.b_big_night;
                    break;
                case W.SYMBOL_BEWOELKT_MITTEL:// C
                    resID =  R.drawable.c_big_night;
                    break;
                case W.SYMBOL_BEWOELKT_STARK:// D
                    resID =  R.drawable.d_big_night;
                    break;
                case W.SYMBOL_BEWOELKT_ZU:// E
                    resID =  R.drawable.e_big;
                    break;
                case W.SYMBOL_BEWOELKT_MITTEL_REGEN_LEICHT:// F
                    resID =  R.drawable.f_big_night;
                    break;
                case W.SYMBOL_BEWOELKT_MITTEL_REGEN_STARK:// G
                    resID =  R.drawable.g_big_night;
                    break;
                case W.SYMBOL_BEWOELKT_ZU_REGEN_LEICHT:// H
                    resID =  R.drawable.h_big;
                    break;
                case W.SYMBOL_BEWOELKT_ZU_REGEN_STARK:// I
                    resID =  R.drawable.i_big;
                    break;
                case W.SYMBOL_BEWOELKT_ZU_REGEN_SCHWACH:// J
                    resID =  R.drawable.j_big;
                    break;
                case W.SYMBOL_BEWOELKT:// K
                    resID =  R.drawable.k_big;
                    break;
                case W.SYMBOL_BEWOELKT_MITTEL_SCHNEE_LEICHT:// L
                   resID =  R.drawable.l_big_night;
                    break;
                case W.SYMBOL_BEWOELKT_MITTEL_SCHNEE_STARK:// M
                    resID =  R.drawable.m_big_night;
                    break;
                case W.SYMBOL_BEWOELKT_SCHNEE_SCHWACH:// N
                    resID =  R.drawable.n_big;
                    break;
                case W.SYMBOL_BEWOELKT_SCHNEE_LEICHT:// O
                    resID =  R.drawable.o_big;
                    break;
                case W.SYMBOL_BEWOELKT_SCHNEE_STARK:// P
                    resID =  R.drawable.p_big;
                    break;
                case W.SYMBOL_BEWOELKT_MITTEL_SCHNEEREGEN:// Q
                    resID =  R.drawable.q_big_night;
                    break;
                case W.SYMBOL_BEWOELKT_ZU_SCHNEEREGEN:// R
                    resID =  R.drawable.r_big;
                    break;
                case W.SYMBOL_HOCHNEBEL:// S
                    resID =  R.drawable.s_big;
                    break;
                case W.SYMBOL_NEBEL:// T
                    resID =  R.drawable.t_big_night;
                    break;
                case W.SYMBOL_BEWOELKT_MITTEL_REGEN_GEWITTER:// U
                    resID =  R.drawable.u_big_night;
                    break;
                case W.SYMBOL_BEWOELKT_ZU_REGEN_GEWITTER:// V
                    resID =  R.drawable.v_big;
                    break;
                case W.SYMBOL_BEWOELKT_MITTEL_SCHNEEREGEN_GEWITTER:// W
                    resID =  R.drawable.w_big;
                    break;
                case W.SYMBOL_BEWOELKT_ZU_SCHNEEREGEN_GEWITTER:// X
                    resID =  R.drawable.x_big;
                    break;
                case W.SYMBOL_BEWOELKT_ZU_SCHNEE_GEWITTER:// Y
                    resID =  R.drawable.y_big_night;
                    break;
                case W.SYMBOL_BEWOELKT_MITTEL_SCHNEE_GEWITTER:// Z
                    resID =  R.drawable.z_big_night;
                    break;
            }
        }
        return resID;
    }

    /**
     * Formats the date's full weekday name with the pattern "EEEE" in the device's default locale,
     * so the same date gives "Monday" under an English locale and "Montag" under a German one.
     */
    public static String getDayString(Date d) {
        return DateFormat.format("EEEE", d).toString();
    }

    /**
     * Picks a precipitation-risk drawable in two steps: first the rain variant, in its top10 or
     * rechts form by the flag, then the snow variant if the first letter is one of the eleven
     * snow, sleet or snow-thunder letters L, M, N, O, P, Q, R, W, X, Y and Z. For example "Q" with
     * top10 false gives niederschlagsrisiko_s_rechts, while "U", a rain-thunder letter, keeps
     * niederschlagsrisiko_r_rechts.
     */
    public static int getNiederschlagSymbol(String symb, boolean top10) {
        // The 0 is always replaced by one of the two branches below before it can be returned.
        int resID = 0;
        if (top10) {
            resID = R.drawable.niederschlagsrisiko_r_top10;
        } else {
            resID = R.drawable.niederschlagsrisiko_r_rechts;
        }

        // An empty string skips the switch and keeps the rain variant, so this helper, unlike
        // getBackgroundResID, accepts "".
        if (symb.length() > 0) {
            switch (symb.charAt(0)) {
                case SYMBOL_BEWOELKT_MITTEL_SCHNEE_GEWITTER:
                case SYMBOL_BEWOELKT_MITTEL_SCHNEE_LEICHT:
                case SYMBOL_BEWOELKT_MITTEL_SCHNEE_STARK:
                case SYMBOL_BEWOELKT_MITTEL_SCHNEEREGEN:
                case SYMBOL_BEWOELKT_MITTEL_SCHNEEREGEN_GEWITTER:
                case SYMBOL_BEWOELKT_SCHNEE_LEICHT:
                case SYMBOL_BEWOELKT_SCHNEE_SCHWACH:
                case SYMBOL_BEWOELKT_SCHNEE_STARK:
                case SYMBOL_BEWOELKT_ZU_SCHNEE_GEWITTER:
                case SYMBOL_BEWOELKT_ZU_SCHNEEREGEN:
                case SYMBOL_BEWOELKT_ZU_SCHNEEREGEN_GEWITTER:
                    // The top10 flag is checked again here because the snow case replaces the rain
                    // drawable chosen above and must keep the same form.
                    if (top10) {
                        resID = R.drawable.niederschlagsrisiko_s_top10;
                    } else {
                        resID = R.drawable.niederschlagsrisiko_s_rechts;
                    }
                    break;
                default:
                    break;
            }

        }

        return resID;
    }
}
