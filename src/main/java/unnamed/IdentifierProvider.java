/*
 * Single-method source of an identifier string.
 */
package unnamed;

interface IdentifierProvider {
    String getIdentifier();
}
