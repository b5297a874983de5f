/*
 * Sorts each web answer into one SyncCallback method. Each answer is built by response() with a
 * fixed isOk() and local error, passed to a new WebResponseDispatcher that is run on the test
 * thread, and the Recorder's call string is compared. The string proves both which method ran and
 * that it ran once.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import static org.junit.Assert.assertEquals;

import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

import org.junit.Test;

/**
 * Each web answer of the wristband upload reaches exactly one SyncCallback method.
 */
public class WebResponseDispatcherTest {

    /**
     * Appends one token per call, so both a wrong method and a repeated call show up in the
     * string.
     */
    private static final class Recorder implements SyncCallback {
        String calls = "";

        @Override
        public void onSuccess() {
            calls += "success;";
        }

        @Override
        public void onValidationError(LocalError error) {
            calls += "validation:" + error + ";";
        }

        @Override
        public void onError(LocalError error) {
            calls += "error:" + error + ";";
        }
    }

    private static WebResponseEntity response(final boolean ok, final LocalError error) {
        // The status code given to the constructor plays no part here: the overrides alone decide
        // what the dispatcher sees.
        return new WebResponseEntity(null, ok ? 200 : 400, "application/json", null) {
            @Override
            public boolean isOk() {
                return ok;
            }

            @Override
            public LocalError getLocalError() {
                return error;
            }
        };
    }

    private static String dispatch(WebResponseEntity response) {
        Recorder recorder = new Recorder();
        // run() is called directly, so the dispatch finishes before the recorder is read.
        new WebResponseDispatcher(recorder, response).run();
        return recorder.calls;
    }

    @Test
    public void okAndDuplicatedDataCountAsSuccess() {
        assertEquals("success;", dispatch(response(true, LocalError.ERROR_NONE)));
        // A failed answer whose error is WEB_RESOURCE_DUPLICATED still counts as success.
        assertEquals("success;", dispatch(response(false, LocalError.WEB_RESOURCE_DUPLICATED)));
    }

    @Test
    public void parseAndValidationErrorsAreValidationErrors() {
        assertEquals("validation:WEB_PARSE_ERROR;", dispatch(response(false, LocalError.WEB_PARSE_ERROR)));
        assertEquals("validation:WEB_VALIDATION_ERROR;", dispatch(response(false, LocalError.WEB_VALIDATION_ERROR)));
    }

    @Test
    public void otherFailuresAndNoAnswerAreErrors() {
        assertEquals("error:WEB_COMMUNICATION_HTTP_5XX;", dispatch(response(false, LocalError.WEB_COMMUNICATION_HTTP_5XX)));
        // A failed answer with no local error goes to onError with null.
        assertEquals("error:null;", dispatch(response(false, null)));
        // With no response at all, onError receives UNKNOWN_ERROR.
        assertEquals("error:UNKNOWN_ERROR;", dispatch(null));
    }
}
