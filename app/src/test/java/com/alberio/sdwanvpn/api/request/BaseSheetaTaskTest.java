/*
 * Checks how BaseSheetaTask builds a request, using the minimal subclass Task. buildBody turns the
 * map from buildParams, plus common fields, into a form body, and prepareHeaders adds headers to
 * an OkHttp request builder. Before each test, SdwanPrefs is initialised with the test
 * Application.
 */
package com.alberio.sdwanvpn.api.request;

import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The form body and the signed headers every API request is built with. */
@RunWith(RobolectricTestRunner.class)
public class BaseSheetaTaskTest {

    /**
     * Task has one real parameter and one null parameter, so the body test can see null values
     * dropped; its callbacks are empty because no request is sent.
     */
    private static class Task extends BaseSheetaTask {
        Task() {
            super("Task");
        }

        @Override
        protected Map<String, String> buildParams() {
            Map<String, String> params = new HashMap<>();
            params.put("org", "ALBERIO");
            // A null value must leave its key out of the form entirely, not send it empty.
            params.put("smsCode", null);
            return params;
        }

        @Override
        protected int getMethod() {
            return METHOD_POST;
        }

        @Override
        protected String getPath() {
            return "/p";
        }

        @Override
        protected void onResult(ErrorMsg errorMsg) {
        }

        @Override
        protected void onSuccess(JSONObject json) {
        }
    }

    @Before
    public void setUp() {
        SdwanPrefs.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void formCarriesParamsAndCommonFieldsButLeavesOutNullValues() {
        // buildBody is called directly and cast to FormBody, so the check relies on the body being
        // form-encoded.
        FormBody body = (FormBody) new Task().buildBody();
        Map<String, String> form = new HashMap<>();
        // The name/value pairs are copied into a map; a repeated name would keep only its last
        // value.
        for (int i = 0; i < body.size(); i++) {
            form.put(body.name(i), body.value(i));
        }
        assertEquals("ALBERIO", form.get("org"));
        assertEquals("2", form.get("system"));
        // Only the presence of locale and systemName is checked, because their values depend on
        // the device setup.
        assertTrue(form.containsKey("locale"));
        assertTrue(form.containsKey("systemName"));
        assertFalse(form.containsKey("smsCode"));
    }

    @Test
    public void withoutASignatureNoHeaderIsSent() {
        // The signing library is absent, so the signature is empty: the request goes out unsigned.
        Task task = new Task();
        // The body is built before the headers are prepared, the same order the body test uses.
        task.buildBody();
        // OkHttp's build() needs a URL, so a local one is set; nothing is sent.
        Request.Builder builder = new Request.Builder().url("http://127.0.0.1/p");
        task.prepareHeaders(builder);
        // An empty signature must add no header at all.
        assertEquals(0, builder.build().headers().size());
    }
}
