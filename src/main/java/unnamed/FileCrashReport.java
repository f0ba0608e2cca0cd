/*
 * Wraps one report file as a Report, taking the report id from the file name and exposing a
 * read-only view of a private copy of the given attributes. If the file is empty when constructed,
 * the empty-file headers are merged in and replace any given value under the same keys.
 */
package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class FileCrashReport implements Report {
    final private File reportFile;
    final private File[] reportFiles;
    final private Map<String, String> customAttributes;

    public FileCrashReport(File reportFile) {
        this(reportFile, Collections.<String, String>emptyMap());
    }

    public FileCrashReport(File reportFile, Map<String, String> attributes) {
        this.reportFile = reportFile;
        this.reportFiles = new File[]{this.reportFile};
        this.customAttributes = new HashMap<>(attributes);

        // File.length returns 0 for a missing file as well as an empty one, so both get these
        // headers; the check runs once, here.
        if (this.reportFile.length() == 0L) {
            this.customAttributes.putAll(ReportHeaders.EMPTY_FILE_HEADERS);
        }
    }

    @Override
    public File getReportFile() {
        return reportFile;
    }

    @Override
    public File[] getReportFiles() {
        return reportFiles;
    }

    @Override
    public String getFileName() {
        return getReportFile().getName();
    }

    @Override
    public String getReportId() {
        final String reportName = getFileName();
        // Drops only the last extension, so "a.b.cls" gives "a.b". The name must contain a dot, or
        // substring receives -1 and throws.
        return reportName.substring(0, reportName.lastIndexOf('.'));
    }

    @Override
    public Map<String, String> getCustomAttributes() {
        return Collections.unmodifiableMap(customAttributes);
    }

    @Override
    public void deleteReport() {
        LogProvider.getLogger().debug("CrashlyticsCore",
                "Removing report at " + reportFile.getPath());
        reportFile.delete();
    }
}
