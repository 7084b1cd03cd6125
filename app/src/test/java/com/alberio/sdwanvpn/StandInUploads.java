package com.alberio.sdwanvpn;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * What the backend stand-in saved of one kind of upload ("logs": one zip per reportLog; "feedback": one folder per
 * reportUserFeedback with feedback.txt and the files) since this object was made.
 */
public final class StandInUploads {

    private final String kind;
    private final List<Path> earlier;

    public StandInUploads(String kind) {
        this.kind = kind;
        this.earlier = all();
    }

    /** The uploads saved since, oldest first by name (the stand-in's names begin with the time). */
    public List<Path> added() {
        List<Path> added = all();
        added.removeAll(earlier);
        return added;
    }

    /** The one upload saved since; fails when there are none or several. */
    public Path only() {
        List<Path> added = added();
        if (added.size() != 1) {
            throw new AssertionError("one " + kind + " upload expected, saved: " + added);
        }
        return added.get(0);
    }

    private List<Path> all() {
        Path dir = TestBackend.uploads(kind);
        if (!Files.isDirectory(dir)) {
            return new ArrayList<>();
        }
        try (Stream<Path> saved = Files.list(dir)) {
            return saved.sorted().collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The form fields of a saved feedback (its feedback.txt: name=value lines). */
    public static Map<String, String> fields(Path feedback) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String line : Files.readAllLines(feedback.resolve("feedback.txt"))) {
            int eq = line.indexOf('=');
            fields.put(line.substring(0, eq), line.substring(eq + 1));
        }
        return fields;
    }

    /** The names in a saved zip, in order. */
    public static List<String> zipEntries(Path zip) throws IOException {
        List<String> names = new ArrayList<>();
        try (InputStream in = Files.newInputStream(zip); ZipInputStream entries = new ZipInputStream(in)) {
            for (ZipEntry entry = entries.getNextEntry(); entry != null; entry = entries.getNextEntry()) {
                names.add(entry.getName());
            }
        }
        return names;
    }
}
