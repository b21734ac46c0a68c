package at.soltenex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import weatherstub.WeatherServiceStub;

/**
 * Test side of the host: the weather-service stand-in started once in this JVM, reached through
 * the JVM's HTTP proxy setting as a phone reaches it through the network's proxy.
 */
public final class StandIn {
	private static int port;

	public static void start() throws Exception {
		if (port == 0) {
			// Port 0 lets the system pick a free port, which is then read back from the bound
			// address.
			port = WeatherServiceStub.start(0).getAddress().getPort();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		// Background loads run at once; their results wait on the main looper like on a phone.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Points the proxy at a closed port, as when the service is down. */
	public static void down() {
		System.setProperty("http.proxyPort", "1");
	}

	/** Starts the app as the launcher does: the splash, then the forecast screen with its data. */
	public static MainActivity launch(Intent intent) {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
		settle(1000);
		// Building MainActivity from the intent the splash started passes that intent's extras
		// along.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(loading).getNextStartedActivity()).setup().get();
		settle(1000);
		return main;
	}

	/** A finger swipes leftwards across a view, as to the next page. */
	public static void swipe(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 200, 0));
		// The moves run at x = 220, 190, 160, 130 and 100, which with the down at 250 makes a 150
		// px leftward drag at y 200.
		for (int x = 220; x >= 100; x -= 30) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, 200, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 200, 0));
	}

	/** Lets time pass frame by frame, each frame drawn as on a phone (smooth scrolls move on when drawn). */
	public static void frames(Activity activity, long millis) {
		View screen = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		// Steps of 16 ms are about one frame at 60 Hz; for example, 500 ms gives 32 drawn frames.
		for (long t = 0; t < millis; t += 16) {
			settle(16);
			screen.draw(canvas);
		}
	}

	/** Lets the main looper run what is due, and time pass by the given milliseconds. */
	public static void settle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		// idleFor runs what falls due while the clock advances; idle then runs whatever those
		// tasks posted for the new time.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
