/*
 * Plain mutable record of one loaded binary's base address, size, name and build id.
 */
package unnamed;

public class BinaryImage {
    public long baseAddress;
    public long size;
    public String name;
    public String buildId;
}
