package unnamed;

/**
 * Flags that describe the behavior of the cache policy.
 */
public enum CacheFlag {
    /**
     * CachePolicy.get accepts exactly one of these flags per call.
     */
    USE_CACHE,

    SKIP_CACHE_LOOKUP,

    IGNORE_CACHE_EXPIRATION
}
