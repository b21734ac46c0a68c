/*
 * Single shared client for the weather web service. init must run first: it takes the user id from
 * SharedPreferences or registers the device to get one. Each get method builds a URL from userID,
 * its own arguments and sometimes versionNumber and apiType, then runs it through AsyncJSONQuery.
 * A reply with ErrorNo 0 is parsed into the matching result class and handed to the
 * WetterServiceCallback; any other outcome reports false with null. parseApiDate and getApiDate
 * convert dates for the data classes and the request paths.
 */
package at.soltenex.data;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.DateFormat;

import at.telrotor.util.data.AAsyncJSONCallback;
import at.telrotor.util.data.AsyncJSONQuery;

import java.net.URL;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WetterServiceManager {
	/**
	 * Created lazily by getInstance and shared by every caller afterwards.
	 */
	private static WetterServiceManager instance = null;

	private SharedPreferences preferences;
	/**
	 * Becomes true once a user id is known, from preferences or from a successful registration;
	 * while it is false, init repeats its work.
	 */
	private boolean initialized = false;
	/**
	 * -1 means no user id yet; the value is read at request time, so calls made before init
	 * succeeds put -1 into the path.
	 */
	private int userID = -1;
	private String versionNumber = "0", deviceName = "android", apiType = "android";
	
	private WetterServiceManager() { }
	
	public static WetterServiceManager getInstance() {
		if(instance == null) instance = new WetterServiceManager();
		return instance;
	}
	
	/**
	 * Sets up the shared state once and always ends by running callback, either at once or after
	 * the registration reply; callers learn the outcome only through isInitialized.
	 */
	public void init(SharedPreferences preferences, int screenWidth, int screenHeight, String locale, String deviceName, String versionNumber, String apiType, final Runnable callback) {
		if(!initialized) {
			this.preferences = preferences;
			this.versionNumber = versionNumber;
			this.deviceName = deviceName;
			// A previously stored id skips registration entirely.
			this.userID = preferences.getInt("userID", -1);
			this.apiType = apiType;
					
			// No stored id, so the device registers with its name, screen size and locale; the
			// name is encoded so it stays one path segment.
			if(userID < 0) try {
				URL url = new URL("http://app.weather.example/v10/insertUser/"+Uri.encode(deviceName)+"/"+screenWidth+"/"+screenHeight+"/"+locale);
				new AsyncJSONQuery(new AAsyncJSONCallback(callback) {
							@Override
							public void acceptJSONObject(JSONObject jsonObject) {
								try {
									// Only ErrorNo 0 records the id; any other reply or a parse
									// error leaves initialized false, so a later init retries.
									if(jsonObject.getInt("ErrorNo") == 0) {
										initialized = true;
										// Stored with commit so later launches find the id in
										// preferences and take the branch that needs no network.
										WetterServiceManager.this.preferences.edit().putInt("userID", jsonObject.getInt("UserId")).commit();

										WetterServiceManager.this.userID = jsonObject.getInt("UserId");
									}
								} catch (Exception e) {
								}

								((Runnable) args[0]).run();
							}
							@Override
							public void acceptJSONArray(JSONArray jsonArray) { }
						}).execute(new URL[] { url });
			} catch(Exception e) {
				// Building the URL or starting the task failed; the callback still runs, with
				// initialized false.
				callback.run();
			} else {
				// A stored id was found, so no request is needed.
				initialized = true;
				callback.run();
			}
		} else callback.run();
	}
	
	public boolean isInitialized() {
		return initialized;
	}
	
	/**
	 * Requests the forecast for cityID and returns the running task. It returns null when building
	 * the URL or starting the task failed; in that case callback has already received false.
	 */
	public AsyncTask getForecast(int cityID, final WetterServiceCallback<ForecastResult> callback) {
		AsyncTask<URL, JSONTokener, JSONTokener> task = null;
		try {
			URL url = new URL("http://app.weather.example/v10/getForecast/"+userID+"/"+cityID+"/"+versionNumber+"/"+apiType);
			task = new AsyncJSONQuery(new AAsyncJSONCallback(callback) {
				@Override
				public void acceptJSONObject(JSONObject jsonObject) {
					try {
						// A reply without ErrorNo makes getInt throw, and the catch below reports
						// that as failure; any nonzero code also reports false with null.
						if(jsonObject.getInt("ErrorNo") == 0) {
							((WetterServiceCallback<ForecastResult>) args[0]).receiveCallback(true, new ForecastResult(jsonObject));
						} else {
							((WetterServiceCallback<ForecastResult>) args[0]).receiveCallback(false, null);
						}
					} catch (Exception e) {
						// Also catches errors thrown while the result is built, such as from
						// parseApiDate, so such a failure still reaches the caller as false.
						e.printStackTrace();
						((WetterServiceCallback<ForecastResult>) args[0]).receiveCallback(false, null);
					}
				}
				// Array replies are ignored here, so no callback fires for them.
				@Override
				public void acceptJSONArray(JSONArray jsonArray) { }
			}).execute(new URL[] { url });
		} catch (Exception e) {
			callback.receiveCallback(false, null);
		}
		return task;
	}
	
	/**
	 * Same flow as getForecast, with days appended as the final path segment.
	 */
	public AsyncTask getForecastTo(int cityID, int days, final WetterServiceCallback<ForecastResult> callback) {
		AsyncTask<URL, JSONTokener, JSONTokener> task = null;
		try {
			URL url = new URL("http://app.weather.example/v10/getForecastTo/"+userID+"/"+cityID+"/"+versionNumber+"/"+apiType+"/"+days);
			task = new AsyncJSONQuery(new AAsyncJSONCallback(callback) {
				@Override
				public void acceptJSONObject(JSONObject jsonObject) {
					try {
						if(jsonObject.getInt("ErrorNo") == 0) {
							((WetterServiceCallback<ForecastResult>) args[0]).receiveCallback(true, new ForecastResult(jsonObject));
						} else {
							((WetterServiceCallback<ForecastResult>) args[0]).receiveCallback(false, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
						((WetterServiceCallback<ForecastResult>) args[0]).receiveCallback(false, null);
					}
				}
				@Override
				public void acceptJSONArray(JSONArray jsonArray) { }
			}).execute(new URL[] { url });
		} catch (Exception e) {
			callback.receiveCallback(false, null);
		}
		return task;
	}
	
	/**
	 * Fetches the named weather view; weatherView goes into the path as given.
	 */
	public AsyncTask getWeatherView(String weatherView, final WetterServiceCallback<WeatherViewResult> callback) {
		AsyncTask<URL, JSONTokener, JSONTokener> task = null;
		try {
			URL url = new URL("http://app.weather.example/v10/getWeatherView/"+userID+"/"+weatherView);
			task = new AsyncJSONQuery(new AAsyncJSONCallback(callback) {
				@Override
				public void acceptJSONObject(JSONObject jsonObject) {
					try {
						if(jsonObject.getInt("ErrorNo") == 0) {
							((WetterServiceCallback<WeatherViewResult>) args[0]).receiveCallback(true, new WeatherViewResult(jsonObject));
						} else {
							((WetterServiceCallback<WeatherViewResult>) args[0]).receiveCallback(false, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
						((WetterServiceCallback<WeatherViewResult>) args[0]).receiveCallback(false, null);
					}
				}
				@Override
				public void acceptJSONArray(JSONArray jsonArray) { }
			}).execute(new URL[] { url });
		} catch (Exception e) {
			callback.receiveCallback(false, null);
		}
		return task;
	}
	
	/**
	 * Fetches warnings for cityID at date. getApiDate's output contains a space and colons, and
	 * Uri.encode escapes them so the date stays one path segment.
	 */
	public AsyncTask getWeatherWarnings(int cityID, Date date, final WetterServiceCallback<WeatherWarningResult> callback) {
		AsyncTask<URL, JSONTokener, JSONTokener> task = null;
		try {
			URL url = new URL("http://app.weather.example/v10/getWeatherWarnings/"+userID+"/"+cityID+"/"+Uri.encode(getApiDate(date)));
			task = new AsyncJSONQuery(new AAsyncJSONCallback(callback) {
				@Override
				public void acceptJSONObject(JSONObject jsonObject) {
					try {
						if(jsonObject.getInt("ErrorNo") == 0) {
							((WetterServiceCallback<WeatherWarningResult>) args[0]).receiveCallback(true, new WeatherWarningResult(jsonObject));
						} else {
							((WetterServiceCallback<WeatherWarningResult>) args[0]).receiveCallback(false, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
						((WetterServiceCallback<WeatherWarningResult>) args[0]).receiveCallback(false, null);
					}
				}
				@Override
				public void acceptJSONArray(JSONArray jsonArray) { }
			}).execute(new URL[] { url });
		} catch (Exception e) {
			callback.receiveCallback(false, null);
		}
		return task;
	}
	
	/**
	 * Fetches the top-ten ranking of type for cityID at date; type goes into the path as given,
	 * and the date is encoded as in getWeatherWarnings.
	 */
	public AsyncTask getTopTen(int cityID, String type, Date date, final WetterServiceCallback<TopTenResult> callback) {
		AsyncTask<URL, JSONTokener, JSONTokener> task = null;
		try {
			URL url = new URL("http://app.weather.example/v10/getTop10/"+userID+"/"+cityID+"/"+type+"/"+Uri.encode(getApiDate(date)));
			task = new AsyncJSONQuery(new AAsyncJSONCallback(callback) {
				@Override
				public void acceptJSONObject(JSONObject jsonObject) {
					try {
						if(jsonObject.getInt("ErrorNo") == 0) {
							((WetterServiceCallback<TopTenResult>) args[0]).receiveCallback(true, new TopTenResult(jsonObject));
						} else {
							((WetterServiceCallback<TopTenResult>) args[0]).receiveCallback(false, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
						((WetterServiceCallback<TopTenResult>) args[0]).receiveCallback(false, null);
					}
				}
				@Override
				public void acceptJSONArray(JSONArray jsonArray) { }
			}).execute(new URL[] { url });
		} catch (Exception e) {
			callback.receiveCallback(false, null);
		}
		return task;
	}
	
	/**
	 * Free-text location search; the text is encoded so spaces or slashes cannot split the path.
	 */
	public AsyncTask getSearchText(String search, final WetterServiceCallback<SearchTextResult> callback) {
		AsyncTask<URL, JSONTokener, JSONTokener> task = null;
		try {
			URL url = new URL("http://app.weather.example/v10/getSearchText/"+userID+"/"+Uri.encode(search));
			task = new AsyncJSONQuery(new AAsyncJSONCallback(callback) {
				@Override
				public void acceptJSONObject(JSONObject jsonObject) {
					try {
						if(jsonObject.getInt("ErrorNo") == 0) {
							((WetterServiceCallback<SearchTextResult>) args[0]).receiveCallback(true, new SearchTextResult(jsonObject));
						} else {
							((WetterServiceCallback<SearchTextResult>) args[0]).receiveCallback(false, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
						((WetterServiceCallback<SearchTextResult>) args[0]).receiveCallback(false, null);
					}
				}
				@Override
				public void acceptJSONArray(JSONArray jsonArray) { }
			}).execute(new URL[] { url });
		} catch (Exception e) {
			callback.receiveCallback(false, null);
		}
		return task;
	}
	
	/**
	 * Coordinate search with lon before lat in the path. Doubles are joined with Double.toString,
	 * so 16.37 becomes "16.37" but 0.0001 becomes "1.0E-4".
	 */
	public AsyncTask getSearchLocation(double lon, double lat, final WetterServiceCallback<SearchLocationResult> callback) {
		AsyncTask<URL, JSONTokener, JSONTokener> task = null;
		try {
			URL url = new URL("http://app.weather.example/v10/getSearchLocation/"+userID+"/"+lon+"/"+lat);
			task = new AsyncJSONQuery(new AAsyncJSONCallback(callback) {
				@Override
				public void acceptJSONObject(JSONObject jsonObject) {
					try {
						if(jsonObject.getInt("ErrorNo") == 0) {
							((WetterServiceCallback<SearchLocationResult>) args[0]).receiveCallback(true, new SearchLocationResult(jsonObject));
						} else {
							((WetterServiceCallback<SearchLocationResult>) args[0]).receiveCallback(false, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
						((WetterServiceCallback<SearchLocationResult>) args[0]).receiveCallback(false, null);
					}
				}
				@Override
				public void acceptJSONArray(JSONArray jsonArray) { }
			}).execute(new URL[] { url });
		} catch (Exception e) {
			callback.receiveCallback(false, null);
		}
		return task;
	}
	
	
	/**
	 * The text between the cut points must be an integer, optionally signed, taken as milliseconds
	 * for Date. Input shorter than eight characters throws StringIndexOutOfBoundsException, and
	 * exactly eight leaves an empty number that throws NumberFormatException.
	 */
	public static Date parseApiDate(String dateString) {
		return new Date(Long.valueOf(dateString.substring(6, dateString.length() - 2)));	// strips the 6-char prefix and 2-char suffix around the milliseconds
	}
	
	/**
	 * Formats date in the device's default time zone with the pattern shown; the result is used as
	 * a request path segment after encoding.
	 */
	public static String getApiDate(Date date) {
		return DateFormat.format("yyyy-MM-dd kk:mm:ss", date).toString();
	}
	
	
	/**
	 * Receives every request outcome: t is the parsed result when success is true and null
	 * otherwise.
	 */
	public interface WetterServiceCallback<T> {
		public void receiveCallback(boolean success, T t);
	}
}
