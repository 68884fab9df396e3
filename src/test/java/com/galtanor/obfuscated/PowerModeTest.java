/*
 * Runs a LocationController under Robolectric with settings that make its background power modes
 * change within seconds. The polling timer is expected to move the controller from BACKGROUND_HIGH
 * to BACKGROUND_LOW and then BACKGROUND_SLEEP, and the WiFi scanner's minimum interval is checked
 * for each mode. A touch followed by enterForeground brings the controller back to FOREGROUND with
 * a scan interval of zero. The interval is read by reflection from private fields of
 * LocationController and WifiScanner.
 */
package com.galtanor.obfuscated;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PowerModeTest {

    @Test
    public void backgroundModesFollowTouchAndPollAges() throws Exception {
        // High while both ages are under 1 s, low under 3 s, then sleep; polled every second.
        Settings settings = LiveInputTestSupport.settings("{\"enableBluetooth\": false,"
                + " \"timeBetweenBackgroundChecksInSec\": 1,"
                + " \"highMaxNetworkLimitInSec\": 1, \"highMaxBackgroundLimitInSec\": 1,"
                + " \"lowMaxNetworkLimitInSec\": 3, \"lowMaxBackgroundLimitInSec\": 3,"
                + " \"scanIntervalInBackgroundHighForWifiInSec\": 5, \"repetitionsInBackgroundHighForWifi\": 1,"
                + " \"scanIntervalInBackgroundLowForWifiInSec\": 20, \"repetitionsInBackgroundLowForWifi\": 2,"
                + " \"scanIntervalInBackgroundSleepForWifiInSec\": 60, \"repetitionsInBackgroundSleepForWifi\": 3}");
        LocationController controller = new LocationController(RuntimeEnvironment.getApplication(), settings,
                new HashMap<Integer, AesKey>());
        // The controller is started before the first touch, so the ages the timer compares begin
        // from that touch.
        controller.start(false, true);

        controller.touch();
        controller.enterForeground();
        assertEquals(PowerMode.FOREGROUND, controller.getPowerMode());

        // A second restart replaces the polling timer; enterForeground below must stop it for good.
        controller.restartTimer();
        controller.restartTimer();
        List<PowerMode> modes = new ArrayList<PowerMode>();
        List<Long> wifiIntervals = new ArrayList<Long>();
        // The watch gives up after 6 s, enough for the ages to pass the 1 s and 3 s limits with a
        // 1 s poll.
        long end = System.currentTimeMillis() + 6000;
        while (modes.size() < 3 && System.currentTimeMillis() < end) {
            PowerMode mode = controller.getPowerMode();
            // Each background mode is recorded only once, when it first differs from the last one
            // seen; FOREGROUND readings are skipped.
            if (mode != PowerMode.FOREGROUND && (modes.isEmpty() || modes.get(modes.size() - 1) != mode)) {
                Thread.sleep(100); // the timer thread applies the scan config right after the mode
                modes.add(mode);
                wifiIntervals.add(wifiInterval(controller));
            }
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList(PowerMode.BACKGROUND_HIGH, PowerMode.BACKGROUND_LOW, PowerMode.BACKGROUND_SLEEP), modes);
        // Each interval is that mode's scanIntervalInBackground…ForWifiInSec in milliseconds: 5 s,
        // 20 s and 60 s become 5000, 20000 and 60000.
        assertEquals(Arrays.asList(5000L, 20000L, 60000L), wifiIntervals);

        controller.touch();
        controller.enterForeground();
        // Waiting longer than one 1 s poll period shows that no leftover timer pushes the mode
        // back into a background one.
        Thread.sleep(1200);
        assertEquals(PowerMode.FOREGROUND, controller.getPowerMode());
        assertEquals(0L, wifiInterval(controller));
        controller.stop();
    }

    /**
     * Follows the controller's wifiScanner field to the scanner's minIntervalMs; Field.get boxes a
     * primitive long, so the cast to Long works either way.
     */
    private static long wifiInterval(LocationController controller) throws Exception {
        Object wifiScanner = field(LocationController.class, "wifiScanner").get(controller);
        return (Long) field(WifiScanner.class, "minIntervalMs").get(wifiScanner);
    }

    /**
     * getDeclaredField finds only fields declared on that exact class, not inherited ones, and
     * setAccessible lifts the access check on private fields.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
