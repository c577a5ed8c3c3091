/*
 * On deserialization, readResolve replaces each read object with whatever InstanceRegistry.lookup
 * returns for "NOP".
 */
package unnamed;

import java.io.ObjectStreamException;
import java.io.Serializable;

public abstract class NopSerializable implements Resolvable, Serializable {
    public Object readResolve() throws ObjectStreamException {
        return InstanceRegistry.lookup("NOP");
    }
}
