/*
 * Response message with a result code at tag 0, a long timestamp at tag 1 and a signature string
 * at tag 2. readFrom and writeTo walk the tags in the same order. display prints the fields with
 * names, displaySimple prints the bare values in tag order with the last one flagged false, and
 * equals compares all three. UrlHelper.fetchIfDue passes one of these as the expected reply and
 * caches its sign and timeStamp.
 */
package talvarix.internal;

public final class SignedResponse extends ProtoMessage implements Cloneable {
    public String sign;
    public long timeStamp;
    public int retCode;

    public SignedResponse() {
        // These starting values are also the current values handed to readInt and readLong in
        // readFrom.
        this.retCode = 0;
        this.timeStamp = 0;
        this.sign = "";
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
        sp.displayInt(this.retCode, "retCode");
        sp.displayLong(this.timeStamp, "timeStamp");
        sp.displayString(this.sign, "sign");
    }

    @Override
    public void displaySimple(StringBuilder sb, int level) {
        StructPrinter sp = new StructPrinter(sb, level);
        sp.displaySimpleInt(this.retCode, true);
        sp.displaySimpleLong(this.timeStamp, true);
        sp.displaySimpleString(this.sign, false);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        SignedResponse other = (SignedResponse) o;
        // All three fields must match. A single differing timestamp makes two responses unequal
        // even when the signs agree.
        return ValueComparator.equalsInt(this.retCode, other.retCode) && ValueComparator.equalsLong(this.timeStamp, other.timeStamp) && ValueComparator.equalsObject(this.sign, other.sign);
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
        // Each read passes the field's current value along with its tag. The order retCode,
        // timeStamp, sign mirrors writeTo.
        this.retCode = reader.readInt(this.retCode, 0, true);
        this.timeStamp = reader.readLong(this.timeStamp, 1, true);
        this.sign = reader.readString(2, true);
    }

    @Override
    public void writeTo(ByteWriter writer) {
        writer.writeInt(this.retCode, 0);
        writer.writeLong(this.timeStamp, 1);
        writer.writeString(this.sign, 2);
    }
}
