/*
 * Parses an OpenVPN-style config stream into a VpnProfile and stores it. importProfile runs
 * ConfigParser and converts the result. It then replaces each certificate, key, TLS-auth, PKCS12,
 * CRL and auth-user-pass reference: the referenced file is searched for under candidate
 * directories, and most references are replaced by the file's contents in a named inline form. The
 * profile and the resolved user/password value are kept in fields, so saveProfile must follow a
 * successful importProfile on the same instance.
 */
package com.alberio.sdwanvpn.prefs;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.alberio.sdwanvpn.utils.DeviceInfo.FileType;
import com.alberio.sdwanvpn.utils.LogUtil;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ProfileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class ConfigImporter {

    private static final String TAG = ConfigImporter.class.getSimpleName();
    /**
     * Resolved auth-user-pass value from the last import; saveProfile embeds it into the profile
     * only when it is non-empty.
     */
    private String userPwFile;

    private Context context;
    private VpnProfile profile;
    /**
     * Directory segments that searchFile turns into base folders; the list starts empty, and then
     * only external storage and the filesystem root are searched.
     */
    private transient List<String> pathSegments = Collections.emptyList();

    public ConfigImporter(Context context) {
        this.context = context;
    }

    /**
     * Returns null for null, and the value unchanged when VpnProfile.isEmbedded returns true for it. If no
     * file is found, it gives back the original text, or null when ignoreInline is set. If a file
     * is found, it gives the absolute path when ignoreInline is set. Otherwise it gives the file's
     * inlined contents, Base64-encoded only for PKCS12.
     */
    private String resolvePath(String path, FileType fileType, boolean ignoreInline) {
        if (path == null) {
            return null;
        }
        if (VpnProfile.isEmbedded(path)) {
            return path;
        }
        File file = locateFile(path, fileType);
        if (file == null) {
            return ignoreInline ? null : path;
        }
        // inlineFile returns null when reading fails, so an unreadable file or one over 2 MiB
        // clears the field instead of keeping the path.
        return ignoreInline ? file.getAbsolutePath() : inlineFile(file, fileType == FileType.PKCS12);
    }

    private File locateFile(String path, FileType fileType) {
        File file = searchFile(path);
        // Null or empty paths return null without a message; only a real lookup miss is printed to
        // standard output.
        if (file == null && path != null && !"".equals(path)) {
            System.out.println("SdwanConfigConverter could not open file");
        }
        return file;
    }

    /**
     * Collects candidate parent directories, then tries longer and longer trailing parts of path
     * under each one and returns the first readable match, or null.
     */
    private File searchFile(String path) {
        if (path == null || "".equals(path)) {
            return null;
        }
        File sdcard = Environment.getExternalStorageDirectory();
        File root = new File("/");
        HashSet<File> rootPath = new HashSet<>();
        // Walks prefixes of pathSegments from longest to shortest, e.g. [a, b] gives "/a/b" and
        // then "/a".
        for (int i = pathSegments.size() - 1; i >= 0; i--) {
            String directory = "";
            for (int i1 = 0; i1 <= i; i1++) {
                directory = directory + "/" + pathSegments.get(i1);
            }
            // A prefix with a colon followed later by a slash is also mapped under external
            // storage, e.g. "/document/primary:Download/vpn/x.ovpn" gives "Download/vpn/x.ovpn",
            // and that becomes the folder "Download/vpn" under external storage.
            if (directory.indexOf(':') != -1 && directory.lastIndexOf('/') > directory.indexOf(':')) {
                String absDir = directory.substring(directory.indexOf(':') + 1, directory.length());
                try {
                    absDir = URLDecoder.decode(absDir, "UTF-8");
                } catch (UnsupportedEncodingException ignored) {
                    // ignored decoding error
                }
                absDir = absDir.substring(0, absDir.lastIndexOf('/'));
                rootPath.add(new File(sdcard, absDir));
            }
            rootPath.add(new File(directory));
        }
        rootPath.add(sdcard);
        rootPath.add(root);

        String[] filenameSegments = path.split("/");
        // HashSet order is unspecified, so when several parents hold a readable match, which one
        // is returned is not fixed.
        for (File parent : rootPath) {
            String testpath = "";
            // Tries the shortest suffix first: "certs/ca.crt" tests "ca.crt" and then
            // "certs/ca.crt"; for "/etc/ca.crt" the leading empty segment makes the last try
            // "/etc/ca.crt".
            for (int i = filenameSegments.length - 1; i >= 0; i--) {
                if (i == filenameSegments.length - 1)
                    testpath = filenameSegments[i];
                else
                    testpath = filenameSegments[i] + "/" + testpath;

                File possibleFile = new File(parent, testpath);
                // canRead rather than exists, so a file that exists but cannot be read is skipped
                // and the search continues.
                if (possibleFile.canRead()) {
                    return possibleFile;
                }
            }
        }
        return null;
    }

    private byte[] readFile(File file) throws IOException {
        InputStream inputStream = new FileInputStream(file);
        long size = file.length();
        // The limit is 2,097,152 bytes; checking it before allocating also keeps the int cast
        // below in range.
        if (size > 1024 * 1024 * 2) {  // Fail if file larger than 2M
            throw new IOException("File size of file to import too large.");
        }

        // Create the byte array to hold the data
        byte[] bytes = new byte[(int) size];

        // Read in the bytes
        int offset = 0;
        int numRead = 0;
        // read may return fewer bytes than asked for, so the loop runs until the array is full or
        // read returns -1 at end of stream.
        while (offset < bytes.length && (numRead = inputStream.read(bytes, offset, bytes.length - offset)) >= 0) {
            offset += numRead;
        }

        inputStream.close();
        return bytes;
    }

    /**
     * Returns the converted profile with file references resolved, or null if reading or parsing
     * fails; either result replaces the profile that saveProfile stores.
     */
    public VpnProfile importProfile(InputStream inputStream) {
        LogUtil.infoChunked(TAG, "create VpnProfile");
        ConfigParser configParser = new ConfigParser();

        try {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            configParser.parseConfig(inputStreamReader);
            profile = configParser.convertProfile();
            resolveFileReferences(configParser);
        } catch (IOException | ConfigParser.ConfigParseError ie) {
            LogUtil.errorChunked(TAG, "doImport error");
            profile = null;
        }
        return profile;
    }

    /**
     * Every reference except the CRL is inlined; the CRL passes ignoreInline, so it becomes an
     * absolute path when found and null when not. PKCS12 content is Base64-encoded because it is
     * binary.
     */
    void resolveFileReferences(ConfigParser configParser) {
        profile.mCaFilename = resolvePath(profile.mCaFilename, FileType.CA_CERTIFICATE, false);
        profile.mClientCertFilename = resolvePath(profile.mClientCertFilename, FileType.CLIENT_CERTIFICATE, false);
        profile.mClientKeyFilename = resolvePath(profile.mClientKeyFilename, FileType.KEYFILE, false);
        profile.mTLSAuthFilename = resolvePath(profile.mTLSAuthFilename, FileType.TLS_AUTH_FILE, false);
        profile.mPKCS12Filename = resolvePath(profile.mPKCS12Filename, FileType.PKCS12, false);
        profile.mCrlFilename = resolvePath(profile.mCrlFilename, FileType.CRL_FILE, true);
        if (configParser != null) {
            userPwFile = configParser.getAuthUserPassFile();
            userPwFile = resolvePath(configParser.getAuthUserPassFile(), FileType.USERPW_FILE, false);
        }
    }

    /**
     * Produces "[[NAME]]" + file name + "[[INLINE]]" + content, e.g. ca.crt holding X gives
     * "[[NAME]]ca.crt[[INLINE]]X".
     */
    String inlineFile(File file, boolean isBase64Encoded) {
        byte[] data;
        try {
            data = readFile(file);
        } catch (IOException e) {
            System.out.println("SdwanConfigConverter " + e.getLocalizedMessage());
            return null;
        }
        String dataString;
        if (isBase64Encoded) {
            dataString = Base64.encodeToString(data, Base64.DEFAULT);
        } else {
            // Text content is decoded with the platform default charset.
            dataString = new String(data);
        }

        return "[[NAME]]" + file.getName() + "[[INLINE]]" + dataString;
    }

    /**
     * Embeds the resolved user/password value when there is one, then passes the profile from the
     * last importProfile to ProfileManager.
     */
    public void saveProfile() {
        LogUtil.infoChunked(TAG, "save VpnProfile");
        ProfileManager profileService = ProfileManager.getInstance();
        if (!TextUtils.isEmpty(userPwFile)) {
            ConfigParser.useEmbeddedUserAuth(profile, userPwFile);
        }
        profileService.saveProfile(context, profile);
    }
}
