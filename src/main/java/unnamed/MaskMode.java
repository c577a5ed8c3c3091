/*
 * Defines three constants, SUPPRESS, MASK and PASS, with no fields or methods.
 */
package unnamed;

public enum MaskMode {
    SUPPRESS,
    MASK,
    PASS
}
