/*
 * SQLite helper for the partner database, declared at schema version 6. When no file exists yet
 * under the database name, the constructor copies the bundled Partner.db asset into the app's
 * database path. It then builds the DAOs and a product mapper, and every one of them receives this
 * helper. onCreate is empty, so the tables come from the copied file and from the upgrade steps.
 * onUpgrade walks one version step at a time from the old version to the new one and runs that
 * step's SQL.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public final class PartnerDatabaseHelper extends SQLiteOpenHelper {
    public static PartnerDatabaseHelper instance;
    public static final AppServices services = new AppServices();
    public static final AppServices converter = new AppServices();

    public final ProductDao diaryDao;
    public final ClientsDao trainerRepository;
    public final PartnerProductMapper productMapper;
    public final ClientDao clientDao;
    public final NutritionDatabase tagDao;
    public final ClientsDao clientRepository;
    public final MultiRoleHelper mealDao;
    public final TrainerDao googleFitDao;
    public final ClientsDao mealRepository;
    public final TaggedDelegate totalsDao;
    public final PortionTable sportDao;

    public PartnerDatabaseHelper(Context context, String dbName) {
        // SQLiteOpenHelper compares 6 with the version stored in the file to decide whether
        // onUpgrade runs when the database is first opened.
        super(context, dbName, null, 6);
        // The superclass constructor neither opens nor creates the file, so this existence check
        // still sees the state before any open.
        File file = context.getDatabasePath(getDatabaseName());
        // Copy the bundled database from the assets on first start
        if (!file.exists()) {
            try {
                InputStream bufferReader = context.getAssets().open("Partner.db");
                File fileName = context.getDatabasePath(getDatabaseName());
                File parentDirectory = fileName.getParentFile();
                // On a fresh install the databases directory may not exist yet, and the
                // FileOutputStream below would fail without it.
                if (parentDirectory != null) {
                    parentDirectory.mkdirs();
                }
                OutputStream fileOutputStream = new FileOutputStream(fileName, false);
                // The copy runs in 1024-byte chunks until read returns 0 or -1. For example, a
                // 2500-byte asset is written as 1024, 1024 and then 452 bytes.
                byte[] buffer = new byte[1024];
                while (true) {
                    int readBytes = bufferReader.read(buffer);
                    if (readBytes > 0) {
                        fileOutputStream.write(buffer, 0, readBytes);
                    } else {
                        break;
                    }
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                bufferReader.close();
            } catch (IOException e) {
                // Deleting the partial file makes the next start retry the copy instead of opening
                // a truncated database. The error is then rethrown unchecked, which aborts
                // construction.
                e.printStackTrace();
                file.delete();
                throw new IllegalStateException("Partner database could not be copied from assets", e);
            }
        }
        // Every DAO below is created only after the copy has completed, and each one is passed
        // this helper.
        this.diaryDao = new ProductDao(this);
        this.mealDao = new MultiRoleHelper(this);
        this.totalsDao = new TaggedDelegate(this, 17);
        PartnerProductMapper productMapper = new PartnerProductMapper();
        productMapper.helper = this;
        // Numbers are formatted with symbols built around '.' and exactly six decimals, so 12.5
        // becomes "12.500000".
        DecimalFormatSymbols symbols = FormatUtils.decimalSymbols('.');
        productMapper.decimalFormat = new DecimalFormat("0.000000", symbols);
        // Eighteen column names for the product rows the mapper handles.
        productMapper.columns = new String[]{"_id", "Name", "Protein", "Fat", "Uglevod", "Calorie", "NameSearch", "Barcode", "Locale",
                "Document", "DatabaseName", "Fiber", "Salt", "SyncDocument", "Action", "Netto", "Serving", "Owner"};
        this.productMapper = productMapper;
        this.clientDao = new ClientDao(this);
        this.sportDao = new PortionTable(this);
        this.tagDao = new NutritionDatabase(this);
        this.googleFitDao = new TrainerDao(this);
        // Three ClientsDao instances of the same class, which differ only by the mode argument: 0,
        // 2 and 1.
        this.mealRepository = new ClientsDao(this, 0);
        this.clientRepository = new ClientsDao(this, 2);
        this.trainerRepository = new ClientsDao(this, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Step k upgrades version k to k+1, so an upgrade from 2 to 6 runs cases 2, 3, 4 and 5. A
        // step with no case, such as 0, changes nothing.
        int newReference = oldVersion;
        while (newReference < newVersion) {
            // A null database skips the SQL but still advances the step counter.
            if (db != null) {
                switch (newReference) {
                    case 1:
                        // Step 1 adds Diaries and drops Sport and EditedProduct. The plain DROP
                        // TABLE statements expect both tables to exist in a version-1 file.
                        db.execSQL("CREATE TABLE Diaries (\n    _id         INTEGER       PRIMARY KEY AUTOINCREMENT,\n    Date        DATE,\n    Priem_pishy CHAR (20),\n    Food_name   TEXT,\n    Protein     DOUBLE,\n    Fat         DOUBLE,\n    Uglevod     DOUBLE,\n    Weight      DOUBLE,\n    Calorie     DOUBLE (0, 1),\n    Fiber       DOUBLE        DEFAULT 0,\n    Salt        DOUBLE        DEFAULT 0,\n    Document    TEXT (50),\n    [Action]    INTEGER       DEFAULT 0,\n    Owner       TEXT (50) \n);");
                        db.execSQL("DROP TABLE Sport;");
                        db.execSQL("DROP TABLE EditedProduct;");
                        break;
                    case 2:
                        // Step 2 adds Trainers and Clients, which have identical column layouts.
                        db.execSQL("CREATE TABLE Trainers (\n    _id      INTEGER    PRIMARY KEY,\n    Name     TEXT (50),\n    Given    TEXT (50),\n    Family   TEXT (50),\n    Document TEXT (100),\n    UniqueId TEXT (50),\n    [Action] INTEGER    DEFAULT (0) \n);");
                        db.execSQL("CREATE TABLE Clients (\n    _id      INTEGER    PRIMARY KEY,\n    Name     TEXT (50),\n    Given    TEXT (50),\n    Family   TEXT (50),\n    Document TEXT (100),\n    UniqueId TEXT (50),\n    [Action] INTEGER    DEFAULT (0) \n);");
                        break;
                    case 3:
                        db.execSQL("CREATE TABLE Totals (\n    _id     INTEGER   PRIMARY KEY AUTOINCREMENT,\n    Date    DATE,\n    Protein DOUBLE    DEFAULT (0),\n    Fat     DOUBLE    DEFAULT (0),\n    Uglevod DOUBLE    DEFAULT (0),\n    Fiber   DOUBLE    DEFAULT (0),\n    Salt    DOUBLE    DEFAULT (0),\n    Income  DOUBLE    DEFAULT (0),\n    Expense DOUBLE    DEFAULT (0),\n    Water   DOUBLE    DEFAULT (0),\n    Owner   TEXT (50) \n);");
                        break;
                    case 4:
                        db.execSQL("CREATE TABLE Meals (\n    _id       INTEGER   PRIMARY KEY AUTOINCREMENT,\n    Name      TEXT (30),\n    Alias     TEXT (30),\n    Locale    TEXT (30),\n    Position  INTEGER,\n    Document  TEXT (50),\n    [Action]  INTEGER   DEFAULT 0,\n    StartTime INTEGER   DEFAULT (0),\n    EndTime   INTEGER   DEFAULT (0), \n    Owner     TEXT (50)\n);");
                        break;
                    case 5:
                        db.execSQL("CREATE TABLE GoogleFits (\n    _id       INTEGER   PRIMARY KEY AUTOINCREMENT,\n    Date      DATE,\n    Constant  TEXT (40),\n    StartTime INTEGER   DEFAULT (0),\n    EndTime   INTEGER   DEFAULT (0),\n    Calorie   DOUBLE    DEFAULT (0),\n    Steps     INTEGER   DEFAULT (0),\n    Document  TEXT (50),\n    [Action]  INTEGER   DEFAULT 0,\n    Owner     TEXT (50) \n);");
                        break;
                }
            }
            newReference++;
        }
    }
}
