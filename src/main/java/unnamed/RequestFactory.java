package unnamed;

/**
 * Named by its callers only; none of them uses a member.
 */
public interface RequestFactory {
}
