/*
 * Holds one fixed header map; singletonMap makes it immutable, so callers cannot change it.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

final class ReportHeaders {
    /**
     * Marks a report whose file holds no bytes.
     */
    static final Map<String, String> EMPTY_FILE_HEADERS =
            Collections.singletonMap("X-Report-Empty-File", "true");
}
