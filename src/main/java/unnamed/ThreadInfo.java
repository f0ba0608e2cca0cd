/*
 * Mutable record of a thread's name, priority and frames; each nested FrameInfo holds an address,
 * offset, symbol, file and importance.
 */
package unnamed;

public class ThreadInfo {
    public String threadName;
    public int priority;
    public FrameInfo[] frames;

	public static final class FrameInfo {
	    public long address;
	    public long offset;
	    public String symbol;
	    public String file;
	    public int importance;
	}
}
