package unnamed;

import org.json.JSONObject;

/**
 * Storage for a single JSONObject entry.
 */
public interface JsonStore {

    /**
     * Load the content of the storage into a JSONObject.
     */
    JSONObject load();

    /**
     * Store the content from the JSONObject into the storage.
     */
    void save(long ttl, JSONObject content);
}
