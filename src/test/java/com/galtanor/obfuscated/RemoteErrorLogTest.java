/*
 * Checks that an error reported through SdkCore's logger reaches the log server only after
 * SdkCore.init has run. A BackendStub stands in as the server, and its base URL is set in
 * ServerSettings before each test and cleared after it. The test polls for up to 10 s for bodies
 * posted to /gelf. The single message that arrives is parsed as JSON, and its event code,
 * customer, device, host, map-key text and exception text are compared.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.ServerSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubs.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RemoteErrorLogTest {

    @Rule
    public TemporaryFolder maps = new TemporaryFolder();

    private BackendStub stub;

    @Before
    public void startServer() throws IOException {
        stub = new BackendStub(0, maps.getRoot()).start();
        ServerSettings.getInstance().setBaseUrl(stub.getBaseUrl());
    }

    @After
    public void stopServer() {
        // SdkCore holds static state, so it is shut down before the stub stops and before the base
        // URL is cleared.
        SdkCore.shutdown();
        stub.stop();
        ServerSettings.getInstance().setBaseUrl(null);
    }

    @Test
    public void anErrorAfterInitReachesTheLogServerAndOneBeforeInitIsDropped() throws Exception {
        SdkEvent event = SdkEvent.SL_INDOOR_LOCATION_MANAGER__MAP_FILE_NOT_IN_DB;
        // Logged before init: this error must not show up on the server, not even later.
        SdkCore.getLogger().onError(new EventException(event, new IOException("before init"), "early"));

        SdkCore.init("customer-1", Collections.singletonList("venue"), "device-1", "1.0",
                new NetworkConnectivity(RuntimeEnvironment.getApplication()));
        SdkCore.getLogger().onError(new EventException(event, new IOException("disk gone"), "venue"));

        List<String> messages = stub.bodies("/gelf");
        // onError does not wait for the upload, so the /gelf bodies are polled every 50 ms until
        // one appears or 10 s pass.
        for (long end = System.currentTimeMillis() + 10000; messages.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            messages = stub.bodies("/gelf");
        }
        // Exactly one body means the early error was neither sent nor queued for later delivery.
        assertEquals(1, messages.size());
        Map<?, ?> message = (Map<?, ?>) new JsonParser<Object>().parse(messages.get(0));
        assertEquals(event.getEventCode(), ((Number) message.get("_event_id")).intValue());
        // The exception's map key "venue" comes out upper-cased inside angle brackets.
        assertEquals("Map key: <VENUE>", message.get("full_message"));
        assertEquals("customer-1", message.get("_customer_id"));
        assertEquals("device-1", message.get("_device_id"));
        // The host field carries the device id passed to init.
        assertEquals("device-1", message.get("host"));
        assertTrue(((String) message.get("_exception")).contains("disk gone"));
    }
}
