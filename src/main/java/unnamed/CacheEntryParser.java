package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a CacheEntry from a JSON object using a parse context, and may throw JSONException.
 */
public interface CacheEntryParser {
    CacheEntry parse(ParseContext context, JSONObject json)
            throws JSONException;
}
