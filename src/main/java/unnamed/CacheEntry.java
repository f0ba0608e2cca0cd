package unnamed;

/**
 * Immutable record of one cached item: its payload, headers, source, status, options and lookup
 * key, plus size and version numbers and an absolute expiration time. isExpired compares that
 * expiration with a time the caller supplies, so the caller chooses the clock and units.
 */
public class CacheEntry {

    /**
     * Absolute expiration of the cache entry.
     */
    public final long expiration;

    public final CachePayload payload;

    public final CacheHeaders headers;

    public final CacheSource source;

    public final CacheStatus status;

    public final int size;

    public final int version;

    public final CacheOptions options;

    public final LookupKey key;

    public CacheEntry(long expiration,
                      CachePayload payload,
                      CacheHeaders headers,
                      CacheSource source,
                      CacheStatus status,
                      CacheOptions options,
                      LookupKey key,
                      int size,
                      int version) {
        this.expiration = expiration;
        this.payload = payload;
        this.headers = headers;
        this.source = source;
        this.status = status;
        this.size = size;
        this.version = version;
        this.options = options;
        this.key = key;
    }

    /**
     * Indicates whether the entry is expired relative to a given time.
     */
    public boolean isExpired(long now) {
        // Strict comparison: with expiration 100, the entry is not expired at now 100 but is
        // expired at now 101.
        return this.expiration < now;
    }
}
