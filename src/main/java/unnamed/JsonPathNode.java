/*
 * Describes one step in a JSON location: the root, an array element by index, or an object member
 * whose key subclasses supply through getKey. type and index are mutable, while variant is fixed
 * by the constructor. variant decides whether toString renders the step. Rendering gives / for the
 * root, [n] for arrays and {"key"} for objects. Object keys are escaped through the shared output
 * escape table.
 */
package unnamed;

public abstract class JsonPathNode
{
    public static final int TYPE_ROOT = 0;
    public static final int TYPE_ARRAY = 1;
    public static final int TYPE_OBJECT = 2;

    // 0 renders the path in toString(), any other value falls back to Object.toString()
    public final int variant;

    /**
     * One of TYPE_ROOT, TYPE_ARRAY or TYPE_OBJECT; other values are accepted, reported as ? by
     * getTypeName and rendered like an object by toString.
     */
    public int type;

    /**
     * Element position for array nodes; toString ignores it for the root and object cases.
     */
    public int index;

    /**
     * Builds a root node whose toString renders the path.
     */
    public JsonPathNode()
    {
        variant = 0;
        type = TYPE_ROOT;
    }

    /**
     * Sets variant to 1, so nodes built here return Object.toString() instead of a path.
     */
    public JsonPathNode(int type, int index)
    {
        variant = 1;
        this.type = type;
        this.index = index;
    }

    public abstract String getKey();

    public boolean isArray()
    {
        return type == TYPE_ARRAY;
    }

    public boolean isObject()
    {
        return type == TYPE_OBJECT;
    }

    public boolean isRoot()
    {
        return type == TYPE_ROOT;
    }

    public String getTypeName()
    {
        switch (type) {
            case TYPE_ROOT:
                return "root";
            case TYPE_ARRAY:
                return "Array";
            case TYPE_OBJECT:
                return "Object";
        }
        return "?";
    }

    @Override
    public String toString()
    {
        if (variant != 0) {
            return super.toString();
        }
        StringBuilder sb = new StringBuilder(64);
        switch (type) {
            case TYPE_ROOT:
                sb.append("/");
                break;
            case TYPE_ARRAY:
                sb.append('[');
                // A negative index prints as 0; for example, index -1 renders as [0].
                sb.append(index >= 0 ? index : 0);
                sb.append(']');
                break;
            // Covers TYPE_OBJECT and any unknown type value.
            default:
                sb.append('{');
                String key = getKey();
                if (key != null) {
                    sb.append('"');
                    int[] escCodes = CharClassTables.outputEscapes;
                    int escLen = escCodes.length;
                    for (int i = 0, len = key.length(); i < len; ++i) {
                        char c = key.charAt(i);
                        // Characters beyond the table's length, or with escape code 0, are copied
                        // unchanged.
                        if (c >= escLen || escCodes[c] == 0) {
                            sb.append(c);
                        } else {
                            sb.append('\\');
                            int escCode = escCodes[c];
                            if (escCode < 0) {
                                sb.append('u');
                                sb.append('0');
                                sb.append('0');
                                char[] hex = CharClassTables.hexChars;
                                sb.append(hex[c >> 4]);
                                sb.append(hex[c & 0xF]);
                            } else {
                                sb.append((char) escCode);
                            }
                        }
                    }
                    sb.append('"');
                } else {
                    // A null key renders as {?}.
                    sb.append('?');
                }
                sb.append('}');
                break;
        }
        return sb.toString();
    }
}
