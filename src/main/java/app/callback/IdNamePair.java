/*
 * Immutable pairing of an int id with a name; create is a static shorthand for the constructor,
 * and both fields can also be read directly.
 */
package app.callback;

public class IdNamePair {
    public final int id;
    public final String name;

    public IdNamePair(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public static IdNamePair create(int id, String name) {
        return new IdNamePair(id, name);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
