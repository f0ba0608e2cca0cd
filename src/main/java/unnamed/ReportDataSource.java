/*
 * Single-method source that supplies one assembled crash report's data.
 */
package unnamed;

public interface ReportDataSource {
    CrashReportData getReportData();
}
