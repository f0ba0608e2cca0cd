/*
 * Gives package-private access to one stored report: its files, name, id and custom attributes,
 * plus deletion.
 */
package unnamed;

import java.io.File;
import java.util.Map;

interface Report {
    File getReportFile();

    File[] getReportFiles();

    String getFileName();

    String getReportId();

    Map<String, String> getCustomAttributes();

    void deleteReport();
}
