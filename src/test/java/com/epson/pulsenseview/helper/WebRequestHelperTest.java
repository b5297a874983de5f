/*
 * Checks the HTTP requests that WebRequestHelper.build makes from a WebRequestEntity, and the
 * multipart body that makeMultipartPostData assembles. setUp puts the application into Global's
 * static context, points the base URL setting at a local address and stores a user id and access
 * token, and the tests expect these back in the URL paths and headers. Each test sets a request
 * code and positional url parameters on an entity, builds the request and compares method, full
 * URI, headers and body text exactly. The base URL property is cleared after each test so the
 * value does not carry into other test classes.
 */
package com.epson.pulsenseview.helper;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkBinaryBodyRecordsModel;
import com.epson.pulsenseview.utility.PreferencesUtils;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Requests as the spec map builds them: URL (base URL setting, url and query parameters), method,
 * headers and bodies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebRequestHelperTest {

    @Before
    public void setUp() throws Exception {
        // The runner's application here is a plain Application, not Global, so Global's static
        // context is set by reflection; the preference, user and database helpers used below need
        // it.
        Field context = Global.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        // Every expected URI below starts with this value, so changing it means changing each of
        // them.
        System.setProperty("sportsmonitor.server", "http://127.0.0.1:9");
        // This id appears in the paths as "users/u1".
        UserDefault.setUserId("u1");
        // This token comes back as the "Bearer tok" header of the list request.
        PreferencesUtils.setString("access_token", "tok");
    }

    @After
    public void tearDown() {
        // Cleared even when a test fails, since the property is process-wide.
        System.clearProperty("sportsmonitor.server");
    }

    /**
     * Url parameters are positional; which URL part each one fills depends on the code, for
     * GET_WEIGHT "100", "0", "asc" become limit, offset and order.
     */
    private static WebRequestEntity request(EpsonWebRequestCode code, String... urlParams) {
        WebRequestEntity entity = new WebRequestEntity();
        entity.setEpsonWebRequestCode(code);
        entity.setUrlParams(urlParams);
        return entity;
    }

    @Test
    public void listRequestCarriesPagingPeriodAndBearerToken() {
        WebRequestEntity entity = request(EpsonWebRequestCode.GET_WEIGHT, "100", "0", "asc");
        Map<String, String> query = new HashMap<>();
        query.put("from", "2014-05-01");
        // A null value is left out of the query entirely: the expected URI has from= but no to=.
        query.put("to", null);
        entity.setQueryParams(query);

        // A fresh helper per request; the base URL, user id and token are read from the settings
        // made in setUp.
        HttpUriRequest request = new WebRequestHelper().build(entity);
        assertEquals("GET", request.getMethod());
        assertEquals("http://127.0.0.1:9/1/wellness/users/u1/body_weights/?limit=100&offset=0&order=asc&from=2014-05-01",
                request.getURI().toString());
        assertEquals("Bearer tok", request.getFirstHeader("Authorization").getValue());
    }

    @Test
    public void tokenRequestIsAFormPostWithClientCredentials() throws Exception {
        WebRequestEntity entity = request(EpsonWebRequestCode.GET_REFRESH_TOKEN);
        // LinkedHashMap keeps insertion order, so the form body is predictable: grant_type before
        // username.
        Map<String, String> form = new LinkedHashMap<>();
        form.put("grant_type", "password");
        form.put("username", "a@b.example");
        entity.setPostParams(form);

        HttpUriRequest request = new WebRequestHelper().build(entity);
        assertEquals("POST", request.getMethod());
        // The token endpoint takes no url parameters and always carries subject=user in its query.
        assertEquals("http://127.0.0.1:9/oauth2/auth/token?subject=user", request.getURI().toString());
        // Only the scheme is checked, so the encoded client credentials themselves are not fixed
        // by this test.
        assertTrue(request.getFirstHeader("Authorization").getValue().startsWith("Basic "));
        assertEquals("application/x-www-form-urlencoded", request.getFirstHeader("Content-Type").getValue());
        // Form encoding turns '@' into %40.
        assertEquals("grant_type=password&username=a%40b.example",
                EntityUtils.toString(((HttpEntityEnclosingRequestBase) request).getEntity()));
    }

    @Test
    public void deleteAndAppApiRequestsUseTheirPaths() {
        // "m1" becomes the last path segment of the meal URL.
        HttpUriRequest delete = new WebRequestHelper().build(request(EpsonWebRequestCode.DEL_MEAL, "m1"));
        assertEquals("DELETE", delete.getMethod());
        assertEquals("http://127.0.0.1:9/1/wellness/users/u1/meals/m1", delete.getURI().toString());

        // This code uses the /api/1 prefix instead of /1/wellness, with the same user segment.
        HttpUriRequest setting = new WebRequestHelper().build(request(EpsonWebRequestCode.GET_SLEEP_SETTING));
        assertEquals("http://127.0.0.1:9/api/1/users/u1/manual_sleep_setting", setting.getURI().toString());
    }

    @Test
    public void multipartBodyHoldsJsonPartAndStoredBinary() {
        // The binary is stored in the work database first; makeMultipartPostData receives only the
        // row id and reads the bytes from that table.
        long id = WorkBinaryBodyRecordsModel.insertOne(Database.open(true), "SET_PROFILE", "PIC".getBytes(StandardCharsets.UTF_8));
        HashMap<String, String> json = new HashMap<>();
        json.put("profile", "{\"user_name\":\"x\"}");
        HashMap<String, Long> binary = new HashMap<>();
        binary.put("profile-pic", id);

        String body = new String(WebRequestHelper.makeMultipartPostData(json, binary), StandardCharsets.UTF_8);
        // Each part opens with "--", the boundary and CRLF; the closing delimiter adds a trailing
        // "--".
        String b = "--" + WebRequestHelper.BOUNDARY + "\r\n";
        // The JSON part lists disposition then type, the binary part transfer-encoding, type and
        // disposition; the comparison is exact, so header order, CRLFs and the JSON-before-binary
        // part order all matter.
        assertEquals(b + "Content-Disposition: form-data; name=\"profile\"\r\nContent-Type: application/json;charset=utf-8\r\n\r\n{\"user_name\":\"x\"}\r\n"
                + b + "Content-Transfer-Encoding: binary\r\nContent-Type: application/octet-stream\r\nContent-Disposition: form-data; name=\"profile-pic\"\r\n\r\nPIC\r\n"
                + "--" + WebRequestHelper.BOUNDARY + "--\r\n", body);
    }
}
