/*
 * Immutable pair of a string key and a string value, either of which may be null.
 */
package unnamed;

public class KeyValue {
	final public String key;
	final public String value;


	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
