package com.alberio.sdwanvpn.utils;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * Reads the picked image's bytes as they are, so they match the type guessed from its name.
     */
    public static ByteArrayOutputStream loadImage(ContentResolver resolver, Uri uri) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                throw new FileNotFoundException(String.valueOf(uri));
            }
            FileUtils.copy(in, out);
        }
        return out;
    }
}
