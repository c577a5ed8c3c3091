/*
 * Serializes a KeyMaterial as its dataType followed by the UTF-8 bytes of key.encoded, and on
 * reading rebuilds the key from those bytes with FormulaColumns.fromString. readExternal must read
 * in the same order writeExternal writes, and readResolve then replaces this proxy with the
 * rebuilt key.
 */
package unnamed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class SerializedKeyProxy implements Externalizable {
    public KeyMaterial key;
    public unnamed.KeyType dataType;

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(this.dataType);
        byte[] byArray = this.key.encoded.getBytes(Charsets.UTF_8);
        out.writeObject(byArray);
    }

    /**
     * Externalizable needs this public no-arg constructor to create the object before readExternal
     * runs.
     */
    public SerializedKeyProxy() {
    }

    private final Object readResolve() {
        return this.key;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        Object object = in.readObject();
        this.dataType = (unnamed.KeyType) object;
        Object bytes = in.readObject();
        this.key = FormulaColumns.fromString(StringsKt.decodeToString((byte[]) bytes));
    }
}
