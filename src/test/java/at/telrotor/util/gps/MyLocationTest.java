/*
 * Checks that when GPS is reported as enabled but no fix has been delivered yet,
 * MyLocation.getLocation() gives the fixed default coordinate 47.480088, 13.238525.
 */
package at.telrotor.util.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyLocationTest {

    @Test
    public void aSwitchedOnGPSWithoutAFixYetGivesTheDefaultLocation() {
        Context context = RuntimeEnvironment.getApplication();
        MyLocation.init(context);
        // The test's premise is that the provider is enabled under Robolectric. This guard makes
        // the test fail here, rather than at the coordinates, if that premise does not hold.
        assertTrue(((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER));
        Location location = MyLocation.getLocation();
        assertEquals(47.480088, location.getLatitude(), 1e-6);
        assertEquals(13.238525, location.getLongitude(), 1e-6);
    }
}
