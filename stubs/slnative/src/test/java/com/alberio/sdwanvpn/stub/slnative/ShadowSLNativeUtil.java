// Stands in for the device-id pair of the app's native library libsl_utils (SLNativeUtil's native cdi() and diil(String))
// under Robolectric, where that library is absent and the natives give null/false, so requests would carry no deviceId.
// Only these two are shadowed; every other native of SLNativeUtil keeps Robolectric's null/0/false.
package com.alberio.sdwanvpn.stub.slnative;

import com.alberio.sdwanvpn.utils.SLNativeUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;
import java.util.regex.Pattern;

@Implements(value = SLNativeUtil.class, isInAndroidSdk = false)
public class ShadowSLNativeUtil {

    private static final Pattern DEVICE_ID = Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");
    private static final String PROCESS_DEVICE_ID = UUID.randomUUID().toString();

    /** Makes this device's id: one random UUID for the process. */
    @Implementation
    protected static String cdi() {
        return PROCESS_DEVICE_ID;
    }

    /** Whether a stored value is a device id of the form cdi() makes. */
    @Implementation
    protected static boolean diil(String str) {
        return str != null && DEVICE_ID.matcher(str).matches();
    }
}
