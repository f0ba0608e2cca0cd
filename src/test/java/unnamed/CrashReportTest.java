/*
 * Checks the protobuf writer for crash sessions, the file-backed report and the old-file trimmer.
 * The session test writes every section with ReportProtoEncoder into one CodedOutputStream. It
 * then parses the bytes back as unknown fields, so each nested message must carry a correct
 * length, and checks the field numbers one by one. The file test uses a TemporaryFolder, and the
 * trimmer test sets modification times so the oldest files are known.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.UnknownFieldSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A crash session encoded as protobuf, report files, trimming old files.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    /**
     * A fresh folder for each test, removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A log that hands out its bytes and counts how often it is cleared. */
    private static final class Log implements LogSource {
        /**
         * May be null, for a log with nothing to hand out; the second event uses that case.
         */
        final ByteString bytes;
        int cleared;

        Log(ByteString bytes) {
            this.bytes = bytes;
        }

        @Override
        public ByteString getLogAsByteString() {
            return bytes;
        }

        @Override
        public void clearLog() {
            // Counts the calls so the test can show the writer clears the log once per event, even
            // when there were no bytes.
            cleared++;
        }
    }

    /** Parses a message; protobuf's parser fails where a length does not match what follows. */
    private static UnknownFieldSet parse(ByteString bytes) throws Exception {
        // UnknownFieldSet needs no schema, so every field is read back by its number.
        return UnknownFieldSet.parseFrom(bytes);
    }

    private static UnknownFieldSet message(UnknownFieldSet parent, int field, int index) throws Exception {
        // Takes the length-delimited value at index and parses it again as a nested message.
        return parse(parent.getField(field).getLengthDelimitedList().get(index));
    }

    private static String text(UnknownFieldSet message, int field) {
        // Reads the first value of the field as UTF-8; an unwritten field gives an empty list, so
        // get(0) throws IndexOutOfBoundsException.
        return message.getField(field).getLengthDelimitedList().get(0).toStringUtf8();
    }

    private static long varint(UnknownFieldSet message, int field) {
        return message.getField(field).getVarintList().get(0);
    }

    private static void writeEvent(CodedOutputStream writer, Throwable crash, LogSource log,
                                   ActivityManager.RunningAppProcessInfo process, Float battery) throws Exception {
        Thread other = new Thread("worker");
        StackTraceElement[] frames = {
                new StackTraceElement("com.example.Main", "run", "Main.java", 42),
                new StackTraceElement("com.example.Native", "call", null, -2)};
        Map<String, String> attributes = new LinkedHashMap<>();
        attributes.put("screen", "editor");
        attributes.put("empty", null);
        // The ExceptionInfo gets an identity function, so stack frames pass unchanged. The
        // attribute map keeps insertion order and carries a null value, which the writer must
        // accept without failing.
        ReportProtoEncoder.writeCrashEvent(writer, 1700000001L, "crash",
                new ExceptionInfo(crash, trace -> trace), Thread.currentThread(), frames,
                new Thread[]{other}, Collections.singletonList(frames), attributes, log, process,
                1, "com.example.app", "1.2-beta", battery, 2, false, 4096L, 64000L);
    }

    @Test
    public void sessionIsWrittenAsProtobufWithTheLengthsItAnnounces() throws Exception {
        Throwable crash = new IllegalStateException("root");
        // Builds a chain of twelve: an IllegalStateException at the root and eleven
        // RuntimeExceptions above it, with "level 11" on top.
        for (int i = 1; i <= 11; i++) {
            crash = new RuntimeException("level " + i, crash);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CodedOutputStream writer = CodedOutputStream.newInstance(out);
        // Each call writes one section as a nested message under its own field number, in the same
        // stream.
        ReportProtoEncoder.writeSessionIdentity(writer, "app-id", "install-uuid", 1700000000L);
        ReportProtoEncoder.writeApplicationEvent(writer, "com.example.app", "1.2", "1.2 (7)", "7", "install-uuid", 3, "2021.3");
        // The same event again without its last argument, so the field fed from that argument can
        // be shown absent.
        ReportProtoEncoder.writeApplicationEvent(writer, "com.example.app", "1.2", "1.2 (7)", "7", "install-uuid", 3, null);
        ReportProtoEncoder.writeOperatingSystem(writer, "14", "UpsideDownCake", true);
        Map<Attributes.AttributeKey, String> device = new EnumMap<>(Attributes.AttributeKey.class);
        device.put(Attributes.AttributeKey.ANDROID_ID, "a1");
        device.put(Attributes.AttributeKey.INSTALLATION_ID, "i3");
        // The last argument is null here, and the check below shows field 14 is then left out.
        ReportProtoEncoder.writeDeviceInfo(writer, 9, "Pixel", 8, 4096L, 64000L, false, device, 1, "Google", null);
        // A null third argument leaves field 3 of the identifiers out.
        ReportProtoEncoder.writeSessionIdentifiers(writer, "session-1", "fid", null);
        Log log = new Log(ByteString.copyFromUtf8("line one\nline two"));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.importance = 100;
        writeEvent(writer, crash, log, process, 0.5f);
        Log noLog = new Log(null);
        writeEvent(writer, new Error("alone"), noLog, null, null);
        // CodedOutputStream buffers its writes; without flush the byte array would come back
        // short.
        writer.flush();

        UnknownFieldSet session = parse(ByteString.copyFrom(out.toByteArray()));
        assertEquals("install-uuid", text(session, 1));
        assertEquals("app-id", text(session, 2));
        assertEquals(1700000000L, varint(session, 3));

        UnknownFieldSet unityApp = message(session, 7, 0);
        assertEquals("com.example.app", text(unityApp, 1));
        // Field 5 is itself a message, and its field 1 holds the version.
        assertEquals("1.2", text(parse(unityApp.getField(5).getLengthDelimitedList().get(0)), 1));
        assertEquals("Unity", text(unityApp, 8));
        assertEquals("2021.3", text(unityApp, 9));
        assertEquals(3L, varint(unityApp, 10));
        // With the last argument null, the second event has no field 8, so that fixed text is
        // written only when the argument is given.
        assertFalse(message(session, 7, 1).hasField(8));

        UnknownFieldSet os = message(session, 8, 0);
        assertEquals("UpsideDownCake", text(os, 3));
        // The boolean true is written as the varint 1.
        assertEquals(1L, varint(os, 4));

        UnknownFieldSet deviceInfo = message(session, 9, 0);
        assertEquals("Pixel", text(deviceInfo, 4));
        // One map entry per device attribute. EnumMap yields keys in the enum's declaration order,
        // and the next check shows INSTALLATION_ID comes second.
        assertEquals(2, deviceInfo.getField(11).getLengthDelimitedList().size());
        UnknownFieldSet entry = message(deviceInfo, 11, 1);
        // The key is written as the enum's protobufIndex number, not its name.
        assertEquals(Attributes.AttributeKey.INSTALLATION_ID.protobufIndex, varint(entry, 1));
        assertEquals("i3", text(entry, 2));
        assertEquals("Google", text(deviceInfo, 13));
        assertFalse(deviceInfo.hasField(14));

        UnknownFieldSet identifiers = message(session, 6, 0);
        assertEquals("session-1", text(identifiers, 1));
        assertEquals("fid", text(identifiers, 2));
        assertFalse(identifiers.hasField(3));

        UnknownFieldSet event = message(session, 10, 0);
        assertEquals("crash", text(event, 2));
        UnknownFieldSet info = message(event, 3, 0);
        assertEquals(2, info.getField(2).getLengthDelimitedList().size());
        assertEquals(0L, varint(info, 3));
        UnknownFieldSet threads = message(info, 1, 0);
        // The current thread comes first, then the worker passed in the array.
        assertEquals(Thread.currentThread().getName(), text(message(threads, 1, 0), 1));
        assertEquals("worker", text(message(threads, 1, 1), 1));
        // "1.2-beta" comes back as "1.2beta": the dash is dropped on the way.
        assertEquals("1.2beta", text(message(threads, 4, 0), 4));
        // The top exception and seven causes are nested; field 7 counts the four below them.
        UnknownFieldSet exception = message(threads, 2, 0);
        assertEquals("level 11", text(exception, 3));
        // Seven hops through field 6 go from level 11 down to level 4; the four below are levels
        // 3, 2 and 1 and the root.
        for (int depth = 2; depth <= 8; depth++) {
            exception = message(exception, 6, 0);
        }
        assertEquals("level 4", text(exception, 3));
        assertFalse(exception.hasField(6));
        assertEquals(4L, varint(exception, 7));
        // The log's bytes land in field 1 of the event's field 6, and the log is then cleared
        // exactly once.
        assertEquals("line one\nline two", text(message(event, 6, 0), 1));
        assertEquals(1, log.cleared);

        UnknownFieldSet second = message(session, 10, 1);
        // An Error with no cause: its class name sits three messages down, in the only exception
        // entry.
        assertEquals(Error.class.getName(), text(message(message(message(second, 3, 0), 1, 0), 2, 0), 1));
        // A null log leaves field 6 out, yet clearLog is still called once.
        assertFalse(second.hasField(6));
        // With null process info and battery, message 5 is still written, but without field 1.
        assertFalse(message(second, 5, 0).hasField(1));
        assertEquals(1, noLog.cleared);
    }

    @Test
    public void fileReportGivesItsIdMarksAnEmptyFileAndDeletesItself() throws Exception {
        // The id is the file name with only its last extension cut, so "5F3A.session.cls" gives
        // "5F3A.session".
        File full = folder.newFile("5F3A.session.cls");
        try (FileWriter writer = new FileWriter(full)) {
            writer.write("data");
        }
        Map<String, String> attributes = new HashMap<>();
        attributes.put("user", "u1");
        FileCrashReport report = new FileCrashReport(full, attributes);
        assertEquals("5F3A.session", report.getReportId());
        assertArrayEquals(new File[]{full}, report.getReportFiles());
        assertEquals(attributes, report.getCustomAttributes());

        // Takes any one key of the empty-file headers to show that it overrides the caller's
        // value.
        String emptyKey = ReportHeaders.EMPTY_FILE_HEADERS.keySet().iterator().next();
        attributes.put(emptyKey, "caller");
        FileCrashReport empty = new FileCrashReport(folder.newFile("empty.cls"), attributes);
        // For an empty file, the header value replaces the caller's value under the same key,
        // while other attributes stay.
        assertEquals(ReportHeaders.EMPTY_FILE_HEADERS.get(emptyKey), empty.getCustomAttributes().get(emptyKey));
        assertEquals("u1", empty.getCustomAttributes().get("user"));
        // The caller's own map still holds "caller" afterwards.
        assertEquals("caller", attributes.get(emptyKey));

        report.deleteReport();
        assertFalse(full.exists());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CrashlyticsCore");
        // Deletion is logged under this tag, with a message ending in the file's path.
        assertTrue(logs.get(logs.size() - 1).msg.endsWith(full.getPath()));
    }

    @Test
    public void oldestFilesAreTrimmedDownToTheCount() throws Exception {
        File dir = folder.newFolder("reports");
        for (int i = 0; i < 7; i++) {
            File file = new File(dir, "r" + i);
            assertTrue(file.createNewFile());
            // File i gets time 1,000,000 × (i + 1) ms, so r0 is the oldest and r6 the newest.
            assertTrue(file.setLastModified(1000000L * (i + 1)));
        }
        Comparator<File> oldestFirst = Comparator.comparingLong(File::lastModified);

        // Trimming seven files to 5 removes the two oldest, r0 and r1; the result, 5, equals both
        // the limit and the files left.
        assertEquals(5, OldFileTrimmer.trimOldFiles(dir, 5, oldestFirst));
        String[] left = dir.list();
        Arrays.sort(left);
        assertArrayEquals(new String[]{"r2", "r3", "r4", "r5", "r6"}, left);
        // A directory that does not exist gives 0 instead of failing.
        assertEquals(0, OldFileTrimmer.trimOldFiles(new File(dir, "missing"), 5, oldestFirst));
    }
}
