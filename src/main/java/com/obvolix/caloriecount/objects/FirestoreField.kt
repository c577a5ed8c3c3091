/*
 * Shared string constants naming Firestore collections, documents and field keys, so every reader
 * and writer uses exactly the same keys.
 */
package com.obvolix.caloriecount.objects

object FirestoreField {

    const val mainFirestore = "BarcodeProduct"
    const val sandboxFirestore = "BarcodeSandbox"
    const val withoutBarcode = "NoBarcodeSandbox"
    const val dataCollection = "Data"
    const val valuesDocument = "VALUES"


    const val database = "database"

    /**
     * Field keys within a document; changing a value changes the key that stored data is read and
     * written under.
     */
    const val name = "name"
    const val barcode = "barcode"
    const val locale = "locale"
    const val serving = "serving"
    const val netto = "netto"
    const val protein = "protein"
    const val fat = "fat"
    const val fiber = "fiber"
    const val uglevod = "uglevod"
    const val calorie = "calorie"
    const val salt = "salt"

    const val id = "id"
    const val timestamp = "timestamp"



}
