/*
 * Mutable AdLoadParams holding an id, a name, a position and an enabled flag; the interface
 * exposes only the id and the flag.
 */
package app.model.item;

import evleza.AdLoadParams;

public class NamedItem implements AdLoadParams {

    /**
     * Starts true, so a new item counts as enabled until setEnabled(false) is called.
     */
    public boolean enabled = true;
    public int position;
    public long id;
    public String name;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(long id) {
        this.id = id;
    }
}
