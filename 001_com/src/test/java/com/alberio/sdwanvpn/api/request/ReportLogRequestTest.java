package com.alberio.sdwanvpn.api.request;

import android.content.Context;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.utils.LogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.MultipartBody;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The log upload: form fields plus one zip of both log directories. */
@RunWith(RobolectricTestRunner.class)
public class ReportLogRequestTest {

    @Test
    public void bodyHasTheFormFieldsAndAZipOfBothLogDirectories() throws Exception {
        Context context = SDWanVPNApplication.getAppContext();
        SdwanPrefs.init(context);
        writeLog(LogUtil.getExternalLogDir(context, true), "app.xlog");
        writeLog(LogUtil.getExternalLogDir(context, false), "vpn.xlog");
        DisplayText user = new DisplayText();
        user.setTitle("ALBERIO");
        user.setSubtitle("alice");

        MultipartBody body = (MultipartBody) new ReportLogRequest(user).buildBody();

        assertEquals(MultipartBody.FORM, body.type());
        Set<String> entries = new HashSet<>();
        boolean orgSent = false;
        for (MultipartBody.Part part : body.parts()) {
            String disposition = part.headers().get("Content-Disposition");
            Buffer buffer = new Buffer();
            part.body().writeTo(buffer);
            if (disposition.contains("name=\"org\"")) {
                orgSent = "ALBERIO".equals(buffer.readUtf8());
            } else if (disposition.contains("filename=\"file.zip\"")) {
                try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(buffer.readByteArray()))) {
                    for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                        entries.add(entry.getName());
                    }
                }
            }
        }
        assertTrue(orgSent);
        assertTrue(entries.toString(), entries.contains("app/app.xlog") && entries.contains("vpn/vpn.xlog"));
    }

    private static void writeLog(String dir, String name) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("log line");
        }
    }
}
