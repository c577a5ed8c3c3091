package unnamed;

import java.text.DecimalFormat;

/**
 * The Partner.db products mapping that PartnerDatabaseHelper builds: its helper, the number format
 * values are written with and the column list of the rows it reads.
 */
public class LocationQueryArgs {
    public PartnerDatabaseHelper helper;
    public DecimalFormat decimalFormat;
    public String[] columns;

    public LocationQueryArgs() {
    }
}
