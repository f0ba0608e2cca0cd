/*
 * Supplies a crash event's log as protobuf bytes and lets the holder clear it.
 */
package unnamed;

import com.google.protobuf.ByteString;

/**
 * The log that goes with a crash event.
 */
public interface LogSource {
    /**
     * Returns null when there is no log.
     */
    ByteString getLogAsByteString();

    void clearLog();
}
