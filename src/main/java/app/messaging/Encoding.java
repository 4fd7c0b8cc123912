/*
 * Value type that wraps a required, non-null name, with equality and hashing based only on that
 * name.
 */
package app.messaging;

public final class Encoding {
    public static Encoding forName(String name) {
        return new Encoding(name);
    }

    public Encoding(String name) {
        // Rejecting null here is what lets equals, hashCode and toString use name without null
        // checks.
        if (name == null) {
            throw new NullPointerException("name is null");
        }
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Encoding)) {
            return false;
        }
        Encoding object = (Encoding) obj;
        if (!this.name.equals(object.name)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes a fixed multiplier with the name's hash. For example, a name whose hashCode is 0
        // gives 1 * 1000003 ^ 0 = 1000003.
        int h = 1;
        h *= 1000003;
        h ^= this.name.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "Encoding{"
                + "name=" + "\"" + name + "\""
                + "}";
    }

    public final String name;
    public String getName() {
        return name;
    }

}
