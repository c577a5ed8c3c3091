-- User.db as UserDatabase (unnamed/UserDatabase.kt) leaves it after onUpgrade step 51: schema version 52.
-- A fresh install copies this file and opens it with no upgrade step to run. Tables start empty,
-- but NormSchedule holds the seven rows (Norm 1) that step 41 writes, and Measurement the eight body
-- measurements step 3 writes from the default MeasurementNames, MeasurementColors and MeasurementValues arrays.
PRAGMA user_version = 52;

CREATE TABLE Diary (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Date DATE, Priem_pishy CHAR(20), Food_name TEXT,
    Protein DOUBLE, Fat DOUBLE, Uglevod DOUBLE, Weight DOUBLE, Calorie DOUBLE,
    Fiber DOUBLE DEFAULT 0, Salt DOUBLE DEFAULT 0, Document TEXT(50), [Action] INTEGER DEFAULT 0,
    SourceDatabase TEXT(50), SourceDocument TEXT(50), SourceId INTEGER DEFAULT (0));
CREATE TABLE Product (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Protein DOUBLE, Fat DOUBLE, Uglevod DOUBLE, Calorie DOUBLE,
    NameSearch TEXT, Barcode TEXT(50), Fiber DOUBLE DEFAULT 0, Salt DOUBLE DEFAULT 0, Document TEXT(50),
    [Action] INTEGER DEFAULT 0, Netto INTEGER DEFAULT 0, Serving INTEGER DEFAULT 0, ReservedDocument TEXT(50));
CREATE TABLE Recipe (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, RecipeName TEXT, ProductName TEXT, Protein DOUBLE, Fat DOUBLE,
    Uglevod DOUBLE, Calorie DOUBLE, Weight INTEGER, RecipeNameSearch TEXT, Number INTEGER,
    Fiber DOUBLE DEFAULT 0, Salt DOUBLE DEFAULT 0, Document TEXT(50), [Action] INTEGER DEFAULT 0,
    SourceDatabase TEXT(50), SourceDocument TEXT(50), SourceId INTEGER DEFAULT (0));
CREATE TABLE RecipeTemp (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Protein DOUBLE, Fat DOUBLE, Uglevod DOUBLE, Weight INTEGER,
    Calorie DOUBLE, Fiber DOUBLE DEFAULT 0, Salt DOUBLE DEFAULT 0,
    SourceDatabase TEXT(50), SourceDocument TEXT(50), SourceId INTEGER DEFAULT (0));
CREATE TABLE Sport (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Calorie DOUBLE, NameSearch TEXT,
    Document TEXT(50), [Action] INTEGER DEFAULT 0);
CREATE TABLE Eatings (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Number INTEGER, Date DATE,
    Document TEXT(50), [Action] INTEGER DEFAULT 0);
CREATE TABLE Measurement (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT(50), Used BOOLEAN, Color TEXT(50), Value FLOAT,
    Document TEXT(50), [Action] INTEGER DEFAULT 0);
CREATE TABLE LastProduct (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Date DATE, Name TEXT(100), Protein FLOAT, Fat FLOAT, Uglevod FLOAT,
    Calorie FLOAT, ProductId INTEGER, DatabaseName TEXT(50), Barcode TEXT(50), Fiber DOUBLE DEFAULT 0,
    Salt DOUBLE DEFAULT 0, Document TEXT(50), [Action] INTEGER DEFAULT 0, Netto INTEGER DEFAULT 0,
    Serving INTEGER DEFAULT 0, SourceDatabase TEXT(50), SourceDocument TEXT(50), SourceId INTEGER DEFAULT (0));
CREATE TABLE FavoriteProduct (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT(100), Protein FLOAT, Fat FLOAT, Uglevod FLOAT,
    Calorie FLOAT, ProductId INTEGER, DatabaseName TEXT(50), Barcode TEXT(50), Fiber DOUBLE DEFAULT 0,
    Salt DOUBLE DEFAULT 0, Document TEXT(50), [Action] INTEGER DEFAULT 0, Netto INTEGER DEFAULT 0,
    Serving INTEGER DEFAULT 0, SourceDatabase TEXT(50), SourceDocument TEXT(50), SourceId INTEGER DEFAULT (0));
CREATE TABLE LastSport (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Date DATE, Name TEXT(100), Calorie FLOAT, Efficiency INTEGER DEFAULT 25,
    Length INTEGER DEFAULT 50, Weight INTEGER DEFAULT 0, SportId INTEGER, SportType INTEGER DEFAULT 0,
    DatabaseName TEXT(50), Document TEXT(50), [Action] INTEGER DEFAULT 0);
CREATE TABLE FavoriteSport (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT(100), Calorie FLOAT, Efficiency INTEGER DEFAULT 25,
    Length INTEGER DEFAULT 50, Weight INTEGER DEFAULT 0, SportId INTEGER, SportType INTEGER DEFAULT 0,
    DatabaseName TEXT(50), Document TEXT(50), [Action] INTEGER DEFAULT 0);
CREATE TABLE Language (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Locale TEXT(20), Document TEXT(50), [Action] INTEGER DEFAULT 0);
CREATE TABLE DeletedProduct (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, NameSearch TEXT, ProductId INTEGER, DatabaseName TEXT(50),
    Document TEXT(50), [Action] INTEGER DEFAULT 0);
CREATE TABLE EditedProduct (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Protein FLOAT, Fat FLOAT, Uglevod FLOAT, Calorie FLOAT,
    NameSearch TEXT, ProductId INTEGER, DatabaseName TEXT(50), Barcode TEXT(50), Fiber DOUBLE DEFAULT 0,
    Salt DOUBLE DEFAULT 0, Document TEXT(50), [Action] INTEGER DEFAULT 0, Netto INTEGER DEFAULT 0,
    Serving INTEGER DEFAULT 0, SourceDatabase TEXT(50), SourceDocument TEXT(50), SourceId INTEGER DEFAULT (0));
CREATE TABLE Portion (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT(100), Weight INTEGER, ProductId INTEGER, DatabaseName TEXT(50),
    Document TEXT(50), [Action] INTEGER DEFAULT 0, SourceDatabase TEXT(50), SourceDocument TEXT(50),
    SourceId INTEGER DEFAULT (0));
CREATE TABLE Changes (_id INTEGER PRIMARY KEY AUTOINCREMENT, Date DATE, OldestDate DATE);
CREATE TABLE Rating (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Category TEXT(20), Rating INTEGER, ItemId INTEGER, DatabaseName TEXT(20),
    Document TEXT(50), [Action] INTEGER DEFAULT 0, SourceDatabase TEXT(50), SourceDocument TEXT(50),
    SourceId INTEGER DEFAULT (0));
CREATE TABLE Notification (_id INTEGER PRIMARY KEY AUTOINCREMENT, Text TEXT(100), StartTime INTEGER, Enabled BOOLEAN);
CREATE TABLE CopyPaste (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, groupId INTEGER, priemPishy TEXT(100), name TEXT(100), protein FLOAT,
    fat FLOAT, carboh FLOAT, weight INTEGER, calorie FLOAT, fiber DOUBLE DEFAULT 0, salt DOUBLE DEFAULT 0,
    Document TEXT(50), [Action] INTEGER DEFAULT 0, SourceDatabase TEXT(50), SourceDocument TEXT(50),
    SourceId INTEGER DEFAULT (0));
CREATE TABLE Preferences (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT(50), Type TEXT(10), Value TEXT,
    Document TEXT(50), [Action] INTEGER DEFAULT 0);
CREATE TABLE CloudProduct (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Protein DOUBLE, Fat DOUBLE, Uglevod DOUBLE, Calorie DOUBLE,
    NameSearch TEXT, Barcode TEXT(50), Locale TEXT(20), Document TEXT(50), DatabaseName TEXT(50),
    Fiber DOUBLE DEFAULT 0, Salt DOUBLE DEFAULT 0, SyncDocument TEXT(50), [Action] INTEGER DEFAULT 0,
    Netto INTEGER DEFAULT 0, Serving INTEGER DEFAULT 0, ReservedDocument TEXT(50));
CREATE TABLE Norm (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT(20), Calorie INTEGER, Protein FLOAT, Fat FLOAT, Uglevod FLOAT,
    Color INTEGER, Document TEXT(50), [Action] INTEGER DEFAULT 0, Formula INTEGER DEFAULT (0));
CREATE TABLE Meals (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT(30), Alias TEXT(30), Locale TEXT(30), Position INTEGER,
    Document TEXT(50), [Action] INTEGER DEFAULT 0, StartTime INTEGER DEFAULT (0), EndTime INTEGER DEFAULT (0));
CREATE TABLE GoogleFit (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Date DATE, Constant TEXT(40), StartTime INTEGER DEFAULT (0),
    EndTime INTEGER DEFAULT (0), Calorie DOUBLE DEFAULT (0), Steps INTEGER DEFAULT (0),
    Document TEXT(50), [Action] INTEGER DEFAULT 0);
CREATE TABLE DiaryTotals (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Date DATE, Protein DOUBLE DEFAULT (0), Fat DOUBLE DEFAULT (0),
    Uglevod DOUBLE DEFAULT (0), Fiber DOUBLE DEFAULT (0), Salt DOUBLE DEFAULT (0), Income DOUBLE DEFAULT (0),
    Expense DOUBLE DEFAULT (0), Water DOUBLE DEFAULT (0), Weight INTEGER DEFAULT (0));
CREATE TABLE Tare (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Weight INTEGER DEFAULT (0), Image TEXT, Document TEXT,
    [Action] INTEGER DEFAULT (0));
CREATE TABLE NormSchedule (_id INTEGER PRIMARY KEY AUTOINCREMENT, Norm INTEGER, Document TEXT, [Action] INTEGER);
CREATE TABLE Formulas (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Type INTEGER DEFAULT (0), Norm INTEGER DEFAULT (1),
    Weight DOUBLE DEFAULT (0), Protein DOUBLE DEFAULT (0), Fat DOUBLE DEFAULT (0), Uglevod DOUBLE DEFAULT (0),
    Percent DOUBLE DEFAULT (100), Document TEXT(50), [Action] INTEGER DEFAULT (0), Calorie INTEGER DEFAULT (0));

INSERT INTO NormSchedule (Norm, Document, [Action]) VALUES (1, '', 0), (1, '', 0), (1, '', 0), (1, '', 0),
    (1, '', 0), (1, '', 0), (1, '', 0);
INSERT INTO Measurement (Name, Used, Color, Value, Document, [Action]) VALUES ('Chest', 0, '#E91E63', 0, '', 0),
    ('Waist', 0, '#2196F3', 0, '', 0), ('Hips', 0, '#4CAF50', 0, '', 0), ('Neck', 0, '#FF9800', 0, '', 0),
    ('Biceps', 0, '#9C27B0', 0, '', 0), ('Thigh', 0, '#009688', 0, '', 0), ('Calf', 0, '#795548', 0, '', 0),
    ('Forearm', 0, '#607D8B', 0, '', 0);
