// Stand-in for the cling library's type UDN, written for this project.
package org.fourthline.cling.model.types;

/**
 * A unique device name. Two UDNs are equal when their identifiers are; toString gives the
 * "uuid:..." form.
 */
public class UDN {

    private static final String PREFIX = "uuid:";

    private final String identifier;

    /**
     * Takes the identifier with or without the "uuid:" prefix.
     */
    public UDN(String identifier) {
        String id = identifier == null ? "" : identifier.trim();
        if (id.regionMatches(true, 0, PREFIX, 0, PREFIX.length())) {
            id = id.substring(PREFIX.length());
        }
        this.identifier = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return identifier.equals(((UDN) o).identifier);
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }

    @Override
    public String toString() {
        return PREFIX + identifier;
    }
}
