/*
 * Message carrying one phone number string at tag 0, written and read with that same tag. display
 * and displaySimple print it through StructPrinter, and equals compares only that field through
 * ValueComparator. UrlHelper.fetchIfDue sends one of these for the number it wants signed.
 */
package talvarix.internal;

public final class PhoneNumRequest extends ProtoMessage implements Cloneable {
    public String phoneNum;

    public PhoneNumRequest() {
        // Starts as an empty string, not null, so writeTo has a value to write before anything is
        // assigned.
        this.phoneNum = "";
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    @Override
    public void display(StringBuilder sb, int level) {
        StructPrinter sp = new StructPrinter(sb, level);
        sp.displayString(this.phoneNum, "phoneNum");
    }

    @Override
    public void displaySimple(StringBuilder sb, int level) {
        StructPrinter sp = new StructPrinter(sb, level);
        sp.displaySimpleString(this.phoneNum, false);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        PhoneNumRequest other = (PhoneNumRequest) o;
        return ValueComparator.equalsObject(this.phoneNum, other.phoneNum);
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    @Override
    public void readFrom(ByteReader reader) {
        // Replaces phoneNum with whatever the reader holds at tag 0. The tag must match the one in
        // writeTo.
        this.phoneNum = reader.readString(0, true);
    }

    @Override
    public void writeTo(ByteWriter writer) {
        writer.writeString(this.phoneNum, 0);
    }
}
