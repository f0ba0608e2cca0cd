package unnamed;

/**
 * The session a crash report belongs to; none of its callers uses a member.
 */
public class Application {
}
