/*
 * Lists the export formats; plain text is the only constant.
 */
package unnamed;

public enum ExportFormat {
    TXT
}
