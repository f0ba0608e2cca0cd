package unnamed;

/**
 * Part of a CacheEntry; none of its callers uses a member.
 */
public class CachePayload {
}
