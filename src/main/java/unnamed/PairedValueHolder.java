/*
 * Mutable holder for two int values, each paired with a string label.
 */
package unnamed;

public final class PairedValueHolder {
  public int firstValue;
  public String firstLabel;
  public int secondValue;
  public String secondLabel;
}
