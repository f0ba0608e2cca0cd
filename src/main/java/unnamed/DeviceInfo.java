/*
 * Mutable record of device hardware details: CPU type and count, RAM, disk, emulator flag and
 * device type.
 */
package unnamed;

public class DeviceInfo {
    public int cpuType;
    public int cpuCount;
    public long totalRam;
    public long availableRam;
    public long diskSpace;
    public long availableDisk;
    public boolean emulator;
    public int deviceType;
}
