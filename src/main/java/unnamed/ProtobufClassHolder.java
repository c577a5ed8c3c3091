/*
 * Resolves the s2 class once during static initialization and stores it in clazz; clazz is left
 * null only if a ClassNotFoundException reaches the catch.
 */
package unnamed;

import com.explorestack.protobuf.s2;

public abstract class ProtobufClassHolder {
    public static final Class clazz;

    static {
        Class clz;
        try {
            if (false) {
                throw new ClassNotFoundException();
            }
            clz = s2.class;

            // Reading a static field forces the class to initialize.
            s2 instance = s2.h;
        } catch (ClassNotFoundException e) {
            clz = null;
        }
        clazz = clz;
    }
}
