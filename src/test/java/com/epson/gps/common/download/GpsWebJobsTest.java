package com.epson.gps.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.epson.gps.common.app.BaseApplication;
import com.epson.gps.sportsmonitor.ScreenFixture;
import com.epson.gps.sportsmonitor.auth.DefaultKeySource;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.devices.GattStandIn;

/**
 * Jobs 9 and 7 below their gated screens: with the account stored as the login stores it, the GPS
 * web client authenticates (DefaultKeySource), then uploads a log or downloads the AGPS block as
 * ActivityGpsLogUpload and AgpsUpdateFragment build the requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GpsWebJobsTest {

    @Rule
    public final ScreenFixture fixture = new ScreenFixture();
    private final AtomicReference<Object> got = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        fixture.web();
        ScreenFixture.storeAccount("demo1234");
    }

    private Object await() {
        GattStandIn.await(() -> got.get() != null, 20_000);
        return got.getAndSet(null);
    }

    private Object authenticate() {
        new AuthTask(new UploadListener() {
            @Override public void onStart() { }
            @Override public void onSuccess(AuthResult result) { got.set(result); }
            @Override public void onFailure(WebException e) { got.set(e); }
        }, Looper.getMainLooper()).execute(new DefaultKeySource());
        return await();
    }

    private AuthResult auth() {
        Object result = authenticate();
        assertTrue(String.valueOf(result), result instanceof AuthResult);
        return (AuthResult) result;
    }

    @Test
    public void aWrongStoredPasswordIsRefusedWithTheServerCode() {
        ScreenFixture.storeAccount("wrong");
        Object result = authenticate();
        assertTrue(String.valueOf(result), result instanceof WebException);
        assertEquals(ErrorCode2.ERR_SV_1003_WEB_AUTH_FAILED, ((WebException) result).errorCode);
    }

    @Test
    public void gpsLogUploadReachesTheServer() {
        byte[] log = new byte[3000];
        Arrays.fill(log, (byte) 0x5a);
        MultipartUploadRequest request = new MultipartUploadRequest();
        request.setSettings(auth());
        request.setUrl(ServiceUrls.getUploadUrl());
        request.setFileName("gpsdata.bin");
        request.setBinary(log);
        request.setModelType("SF-810");
        request.setFirmwareVersion("1.10");
        request.setType("0");
        request.setDestination("E");
        new UploadTask(new TransferListener() {
            @Override public void onStart() { got.set("uploaded"); }   // the "ok" answer
            @Override public void onProgress(long current, long total) { }
            @Override public void onError(WebException e) { got.set(e); }
            @Override public void onComplete() { got.set("cancelled"); }
        }, Looper.getMainLooper()).execute(request);

        assertEquals("uploaded", await());
        assertEquals(1, fixture.server.uploads.size());
        JsonObject up = fixture.server.uploads.get(0);
        assertEquals("demo", up.get("loginId").getAsString());
        assertEquals("SF-810", up.get("modelType").getAsString());
        assertEquals("1.10", up.get("fwver").getAsString());
        assertEquals(3000, up.get("size").getAsInt());
    }

    @Test
    public void agpsBlockDownloadsForTheWatch() {
        AuthResult auth = auth();
        WebRequest request = new WebRequest();
        request.baseUrl = ServiceUrls.getAgpsUrl();
        request.authToken = auth.body;
        request.modelId = "SF-810";
        request.serialId = "A1B2C3";
        new DownloadTask(new AuthListener() {
            @Override public void onStart() { }
            @Override public void onResult(DownloadResult result) { got.set(result); }
            @Override public void onError(WebException e) { got.set(e); }
        }, Looper.getMainLooper()).execute(request);

        Object result = await();
        assertTrue(String.valueOf(result), result instanceof DownloadResult);
        byte[] block = ((DownloadResult) result).data;
        assertEquals(2294, block.length);   // the size AgpsUpdateFragment writes to the watch
        assertEquals("SF-810", new String(block, 12, 6, StandardCharsets.US_ASCII));
        assertEquals("A1B2C3", new String(block, 44, 6, StandardCharsets.US_ASCII));   // the serial, sent reversed, read back
    }
}
