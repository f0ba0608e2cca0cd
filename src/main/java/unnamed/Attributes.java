/*
 * Each key's index is set explicitly rather than taken from ordinal(), so reordering or adding
 * constants leaves existing indexes unchanged.
 */
package unnamed;

public class Attributes {
    /**
     * Device attribute keys, each written as its protobufIndex.
     */
    public enum AttributeKey {
        ANDROID_ID(1),
        HARDWARE_SERIAL(2),
        INSTALLATION_ID(3),
        ADVERTISING_ID(4);

        public final int protobufIndex;

        AttributeKey(int protobufIndex) {
            this.protobufIndex = protobufIndex;
        }
    }
}
