/*
 * Serializable message holding an integer count at tag 0 and a list of StringMapHolder entries at
 * tag 1. readFrom and writeTo use the same tags, so a written instance reads back with the same
 * fields.
 */
package talvarix.internal;

import java.util.ArrayList;

public final class ItemListHolder extends ProtoMessage {
    public int count;
    /**
     * Template list handed to reader.readValue so the reader has a sample element to build from.
     * The static block fills it with one empty StringMapHolder.
     */
    static ArrayList<StringMapHolder> itemDefaults = null;
    public ArrayList<StringMapHolder> items;

    static {
        itemDefaults = new ArrayList<>();
        StringMapHolder tempItem = new StringMapHolder();
        itemDefaults.add(tempItem);
    }

    public ItemListHolder() {
        this.count = 0;
        this.items = null;
    }

    @Override
    public ProtoMessage newInit() {
        return new ItemListHolder();
    }

    @Override
    public void readFrom(ByteReader reader) {
        this.count = reader.readInt(this.count, 0, true);
        // The reader returns an untyped value that is cast to the list type. Its elements are
        // expected to follow the template's element type.
        this.items = (ArrayList) reader.readValue(itemDefaults, 1, true);
    }

    @Override
    public void writeTo(ByteWriter writer) {
        writer.writeInt(this.count, 0);
        writer.writeList(this.items, 1);
    }

    public ItemListHolder(int _count, ArrayList<StringMapHolder> _items) {
        this.count = _count;
        this.items = _items;
    }
}
