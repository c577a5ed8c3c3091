/*
 * Two calculation modes, each carrying a fixed integer code.
 */
package unnamed;

public enum CalcMode {
    PERFORMANCE(0),
    COMPATIBLE(1);
    
    public final int value;

    private CalcMode(int value) {
        this.value = value;
    }
}
