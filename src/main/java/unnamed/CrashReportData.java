/*
 * Mutable container grouping the parts of one crash report; nothing here fills or checks its
 * fields.
 */
package unnamed;

public class CrashReportData {
    public long timestamp;
    public Application session;
    public ThreadInfo[] threads;
    public BinaryImage[] binaryImages;
    public KeyValue[] customAttributes;
    public DeviceInfo device;
}
