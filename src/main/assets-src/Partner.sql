-- Partner.db (clients' and trainers' data shared through the community) as PartnerDatabaseHelper leaves it
-- after onUpgrade step 5: schema version 6. A fresh install copies it and runs no upgrade step. All tables empty.
PRAGMA user_version = 6;

CREATE TABLE Products (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Protein DOUBLE, Fat DOUBLE, Uglevod DOUBLE, Calorie DOUBLE,
    NameSearch TEXT, Barcode TEXT(50), Fiber DOUBLE DEFAULT 0, Salt DOUBLE DEFAULT 0, Document TEXT(50),
    [Action] INTEGER DEFAULT 0, Netto INTEGER DEFAULT 0, Serving INTEGER DEFAULT 0, DuplicatedCode TEXT(50),
    Owner TEXT(50));
CREATE TABLE Clouds (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Protein DOUBLE, Fat DOUBLE, Uglevod DOUBLE, Calorie DOUBLE,
    NameSearch TEXT, Barcode TEXT(50), Locale TEXT(20), Document TEXT(50), DatabaseName TEXT(50),
    Fiber DOUBLE DEFAULT 0, Salt DOUBLE DEFAULT 0, SyncDocument TEXT(50), [Action] INTEGER DEFAULT 0,
    Netto INTEGER DEFAULT 0, Serving INTEGER DEFAULT 0, Owner TEXT(50));
CREATE TABLE Portions (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT(100), Weight INTEGER, ProductId INTEGER, DatabaseName TEXT(50),
    Document TEXT(50), [Action] INTEGER DEFAULT 0, Owner TEXT(50));
CREATE TABLE Ratings (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Category TEXT(20), Rating INTEGER, ItemId INTEGER, DatabaseName TEXT(20),
    Document TEXT(50), [Action] INTEGER DEFAULT 0, Owner TEXT(50));
CREATE TABLE Preferences (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT(50), Type TEXT(10), Value TEXT, Document TEXT(50),
    [Action] INTEGER DEFAULT 0, Owner TEXT(50));
CREATE TABLE Partners (
    _id INTEGER PRIMARY KEY, Name TEXT(50), Given TEXT(50), Family TEXT(50), Document TEXT(100), UniqueId TEXT(50),
    [Action] INTEGER DEFAULT (0));
CREATE TABLE Diaries (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Date DATE, Priem_pishy CHAR(20), Food_name TEXT, Protein DOUBLE,
    Fat DOUBLE, Uglevod DOUBLE, Weight DOUBLE, Calorie DOUBLE(0, 1), Fiber DOUBLE DEFAULT 0, Salt DOUBLE DEFAULT 0,
    Document TEXT(50), [Action] INTEGER DEFAULT 0, Owner TEXT(50));
CREATE TABLE Trainers (
    _id INTEGER PRIMARY KEY, Name TEXT(50), Given TEXT(50), Family TEXT(50), Document TEXT(100), UniqueId TEXT(50),
    [Action] INTEGER DEFAULT (0));
CREATE TABLE Clients (
    _id INTEGER PRIMARY KEY, Name TEXT(50), Given TEXT(50), Family TEXT(50), Document TEXT(100), UniqueId TEXT(50),
    [Action] INTEGER DEFAULT (0));
CREATE TABLE Totals (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Date DATE, Protein DOUBLE DEFAULT (0), Fat DOUBLE DEFAULT (0),
    Uglevod DOUBLE DEFAULT (0), Fiber DOUBLE DEFAULT (0), Salt DOUBLE DEFAULT (0), Income DOUBLE DEFAULT (0),
    Expense DOUBLE DEFAULT (0), Water DOUBLE DEFAULT (0), Owner TEXT(50));
CREATE TABLE Meals (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT(30), Alias TEXT(30), Locale TEXT(30), Position INTEGER,
    Document TEXT(50), [Action] INTEGER DEFAULT 0, StartTime INTEGER DEFAULT (0), EndTime INTEGER DEFAULT (0),
    Owner TEXT(50));
CREATE TABLE GoogleFits (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Date DATE, Constant TEXT(40), StartTime INTEGER DEFAULT (0),
    EndTime INTEGER DEFAULT (0), Calorie DOUBLE DEFAULT (0), Steps INTEGER DEFAULT (0), Document TEXT(50),
    [Action] INTEGER DEFAULT 0, Owner TEXT(50));
