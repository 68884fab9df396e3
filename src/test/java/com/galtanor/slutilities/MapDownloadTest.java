/*
 * Tests map downloads against a backend stub that serves temporary copies of the venue files. It
 * checks where a downloaded map is stored, that the stored file is replaced when the served bytes
 * change, and how HTTP and connection failures surface. Each test starts with fresh copies, a new
 * stub and the shared server base URL pointing at that stub. Teardown stops the stub and clears
 * the URL.
 */
package com.galtanor.slutilities;

import android.content.Context;

import com.galtanor.obfuscated.BuildingMapLoader;
import com.galtanor.obfuscated.EventException;
import com.galtanor.obfuscated.HttpErrorException;
import com.galtanor.obfuscated.HttpFileDownloader;
import com.galtanor.obfuscated.RadioMapType;
import com.galtanor.obfuscated.SdkEvent;
import com.galtanor.obfuscated.SenionFileStorage;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import stubs.BackendStub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MapDownloadTest {

    @Rule
    public TemporaryFolder serverMaps = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStub stub;
    private File served;
    private MapFileProvider provider;

    /** The stand-in serves a copy of the venue map, which the tests change. */
    @Before
    public void startServer() throws IOException {
        // Copies every file of the venue folder, resolved against the working directory, so tests
        // can overwrite or delete served files without touching the originals.
        for (File file : new File("stubs/venue").listFiles()) {
            Files.copy(file.toPath(), new File(serverMaps.getRoot(), file.getName()).toPath());
        }
        served = new File(serverMaps.getRoot(), "demo-venue.slr");
        // The stub is given customer-1, and the tests expect any other customer id to be refused
        // with 403.
        stub = new BackendStub(0, serverMaps.getRoot(), "customer-1").start();
        ServerSettings.getInstance().setBaseUrl(stub.getBaseUrl());
        provider = new MapFileProviders.AndroidMapFileProvider(context).create();
    }

    @After
    public void stopServer() {
        // The base URL lives in a process-wide singleton, so it is cleared to keep later tests
        // from reaching this stopped stub.
        stub.stop();
        ServerSettings.getInstance().setBaseUrl(null);
    }

    @Test
    public void theMapOfAKnownKeyLandsInTheLibraryStorageAndIsFetchedAgainWhenItChanges() throws Exception {
        provider.download("customer-1", "demo-venue", false);

        File stored = provider.getMapFile("demo-venue", RadioMapType.FileFormat.SLNR);
        // The map must land in the library's own storage under the key plus .slr, byte for byte,
        // and must parse to the served version id.
        assertEquals(new SenionFileStorage(context).getFile("demo-venue.slr"), stored);
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(stored.toPath()));
        assertEquals("demo-venue-v1", new BuildingMapLoader().loadBuildingMap(stored).getMapInfo().getMapVersionId());

        // Serving the .sln bytes under the .slr name changes the content but not the URL, so the
        // second download must overwrite the stored file.
        byte[] changed = Files.readAllBytes(new File(serverMaps.getRoot(), "demo-venue.sln").toPath());
        Files.write(served.toPath(), changed);
        provider.download("customer-1", "demo-venue", false);
        assertArrayEquals(changed, Files.readAllBytes(stored.toPath()));
        // No radio map cache may remain for the replaced file, so nothing built from the old bytes
        // can be reused.
        assertFalse(BuildingMapLoader.getRadioMapCacheFile(stored).exists());
    }

    @Test
    public void unknownKeyUnknownCustomerAndStoppedServerFailAsTheFetcherSays() {
        assertEquals(404, fetchError("customer-1", "nowhere").getCode());
        assertEquals(403, fetchError("customer-2", "demo-venue").getCode());
        // A key that was never downloaded throws here instead of returning null.
        assertThrows(SLIndoorLocationException.class, () -> provider.getMapFile("nowhere", RadioMapType.FileFormat.SLNR));

        stub.stop();
        // With the stub stopped, the same download event is raised, now wrapping the IOException.
        EventException e = assertThrows(EventException.class, () -> provider.download("customer-1", "demo-venue", false));
        assertEquals(SdkEvent.MAP_DOWNLOAD_SERVICE_CLIENT_LOCATION_MANAGER__ERROR_WHILE_DOWNLOADING_MKP_INFO, e.getEventId());
        assertTrue(e.getCause() instanceof IOException);
    }

    @Test
    public void anErrorAnswerDoesNotReplaceAStoredFile() throws Exception {
        provider.download("customer-1", "demo-venue", false);
        File stored = provider.getMapFile("demo-venue", RadioMapType.FileFormat.SLNR);
        byte[] venue = Files.readAllBytes(served.toPath());
        assertTrue(served.delete());

        // Deleting the served file makes the request fail, and the failed download into the stored
        // map's folder must leave its bytes untouched.
        assertThrows(IOException.class, () -> new HttpFileDownloader().download(
                stub.getBaseUrl() + "/maps/demo-venue.slr", stored.getParentFile(), 5000, null));
        assertArrayEquals(venue, Files.readAllBytes(stored.toPath()));
    }

    private HttpErrorException fetchError(String customerId, String mapKey) {
        EventException e = assertThrows(EventException.class, () -> provider.download(customerId, mapKey, false));
        assertEquals(SdkEvent.MAP_DOWNLOAD_SERVICE_CLIENT_LOCATION_MANAGER__ERROR_WHILE_DOWNLOADING_MKP_INFO, e.getEventId());
        // The cast fails the test when the cause is not an HTTP error, for example a connection
        // failure.
        return (HttpErrorException) e.getCause();
    }
}
