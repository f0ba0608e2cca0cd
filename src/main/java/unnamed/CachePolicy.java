package unnamed;

/**
 * Supplies a CacheEntry, either by default or as directed by a CacheFlag.
 */
public interface CachePolicy {
    CacheEntry get();

    CacheEntry get(CacheFlag flag);
}
