/*
 * Converts a SerializableRequest into a JSONObject through a single method.
 */
package unnamed;

import org.json.JSONObject;

public interface RequestSerializer {
    JSONObject serialize(SerializableRequest request);
}
