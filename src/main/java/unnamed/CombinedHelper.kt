/*
 * Holds a numeric kind and two untyped slots, primary and secondary, which each constructor fills
 * with its own kind and values. The two methods that write to the EditedProduct table and the one
 * that reads it cast primary to SQLiteDatabase, and saveEditedProduct also casts secondary to
 * DecimalFormat, so they need an instance built with the SQLiteDatabase constructor.
 * saveEditedProduct writes a Product as one row, and loadEditedProducts turns the rows back into
 * Products. The companion object lazily creates one shared instance of kind 0.
 */
package unnamed

import android.animation.Animator
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.media.LoudnessCodecController
import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.util.Pair
import android.view.Surface
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.google.common.collect.ImmutableList
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass

@Suppress("TooManyFunctions")
class CombinedHelper {
    /**
     * The shown methods never read kind; toString branches on it but returns the same result for
     * every value.
     */
    var kind = 0
    /**
     * Neither slot is typed, so callers must cast it to match the constructor that set it; for
     * kind 11, primary is a SQLiteDatabase and secondary a DecimalFormat.
     */
    var primary: Any? = null
    val secondary: Any?

    constructor(kind: Int) {
        this.kind = kind
        // Kind 23 leaves primary null, while any other kind gets a fresh Any; both paths start
        // secondary as an empty HashMap.
        when (kind) {
            23 -> {
                this.secondary = HashMap<Any?, Any?>()
                this.primary = null
            }
            else -> {
                this.primary = Any()
                this.secondary = HashMap<Any?, Any?>()
            }
        }
    }

    /**
     * Only secondary is set here, so primary stays null.
     */
    constructor(
        value: Any?,
        kind: Int,
    ) {
        this.kind = kind
        this.secondary = value
    }

    /**
     * The slots are filled in the opposite order to the (kind, first, second) constructor: value
     * goes to secondary and other to primary.
     */
    constructor(
        value: Any?,
        other: Any?,
        flag: Boolean,
        kind: Int,
    ) {
        this.kind = kind
        this.secondary = value
        this.primary = other
    }

    constructor(
        kind: Int,
        first: Any?,
        second: Any?,
    ) {
        this.kind = kind
        this.primary = first
        this.secondary = second
    }

    constructor(source: InfoDatabaseHelper) {
        this.kind = 24
        this.primary = source
        // Kind 24 keeps the source helper in primary and a fixed array of six column names in
        // secondary.
        this.secondary = arrayOf("_id", "Name", "Calorie", "NameSearch", "ItemId", "Locale")
    }

    constructor(database: SQLiteDatabase) {
        this.kind = 11
        this.primary = database
        // The pattern always writes six fractional digits, so 12.5 is formatted as 12.500000,
        // using the symbols from FormatUtils.decimalSymbols.
        this.secondary = DecimalFormat("0.000000", FormatUtils.decimalSymbols('.'))
    }

    constructor(file: File) {
        this.kind = 3
        this.primary = file
        // The second file's path is the first path with .bak added, so data.xml pairs with
        // data.xml.bak.
        this.secondary = File(file.path + ".bak")
    }

    constructor(factory: Function1<*, *>) {
        this.kind = 7
        this.primary = factory
        // A ConcurrentHashMap allows access from several threads but rejects null keys and values.
        this.secondary = ConcurrentHashMap<Any, Any>()
    }

    constructor(cryptoInfo: MediaCodec.CryptoInfo) {
        this.kind = 8
        this.primary = cryptoInfo
        // The pattern starts as zero encrypted and zero skipped blocks.
        this.secondary = MediaCodec.CryptoInfo.Pattern(0, 0)
    }

    constructor(
        list: ImmutableList<*>,
        values: IntArray,
    ) {
        this.kind = 18
        // The list is copied into a new ImmutableList, but the IntArray is kept by reference, so
        // later writes to it show through.
        this.primary = ImmutableList.copyOf(list as Collection<Any>)
        this.secondary = values
    }

    constructor(viewPager: ViewPager) {
        this.kind = 29
        this.secondary = viewPager
        // An empty Rect is created once, so the same object can be reused.
        this.primary = Rect()
    }

    constructor(toolbar: Toolbar) {
        this.kind = 1
        this.primary = toolbar
        // The icon is read once here, so a navigation icon set later on the toolbar is not
        // reflected in secondary.
        this.secondary = toolbar.navigationIcon
        toolbar.navigationContentDescription
    }

    private fun ignoreError(e: Throwable?) {
        Unit
    }

    fun updateDatabaseName(
        newName: String,
        oldName: String,
    ) {
        val values: ContentValues = ContentValues().apply { put("DatabaseName", newName) }
        val ss = arrayOf(oldName)
        (this.primary as SQLiteDatabase).update("EditedProduct", values, "DatabaseName = ?", ss)
    }

    fun saveEditedProduct(product: Product) {
        val c = this.primary as SQLiteDatabase
        val d = this.secondary as DecimalFormat
        // The whole table is queried only to learn its column names, and the cursor is closed
        // before any write.
        val cursor = (this.primary as SQLiteDatabase).query("EditedProduct", null, null, null, null, null, null)
        val columnNames = cursor.columnNames
        cursor.close()
        val values = ContentValues()
        // Only columns that exist in the table are put into values, so a table without, for
        // example, a Salt column can still be written.
        for (str in columnNames) {
            if (str != null) {
                when (str) {
                    "Name" -> {
                        values.put("Name", product.name)
                    }
                    "DatabaseName" -> {
                        values.put("DatabaseName", product.databaseName)
                    }
                    "NameSearch" -> {
                        values.put("NameSearch", product.nameSearch)
                    }
                    "ProductId" -> {
                        values.put("ProductId", Integer.valueOf(product.productId))
                    }
                    "Calorie" -> {
                        // Numeric fields are stored as formatted strings with six decimals, not as
                        // raw floats.
                        values.put("Calorie", d.format(product.calorie.toDouble()))
                    }
                    "Protein" -> {
                        values.put("Protein", d.format(product.protein.toDouble()))
                    }
                    "Fat" -> {
                        values.put("Fat", d.format(product.fat.toDouble()))
                    }
                    "Fiber" -> {
                        values.put("Fiber", d.format(product.fiber.toDouble()))
                    }
                    "Uglevod" -> {
                        values.put("Uglevod", d.format(product.carbohydrate.toDouble()))
                    }
                    "Barcode" -> {
                        values.put("Barcode", product.barcode)
                    }
                    "Salt" -> {
                        values.put("Salt", d.format(product.salt.toDouble()))
                    }
                }
            }
        }
        // update returns the number of rows changed. Zero means no row has this ProductId and
        // DatabaseName, so a new row is inserted; if several rows match, all of them are updated.
        if (c.update("EditedProduct", values, "ProductId = ? AND DatabaseName = ?", arrayOf(product.productId.toString(), product.databaseName)) == 0) {
            c.insert("EditedProduct", null as String?, values)
        }
    }

    /**
     * Each read of this property runs a new query; nothing is cached.
     */
    val editedProducts: ArrayList<Product> get() = loadEditedProducts()

    fun loadEditedProducts(): ArrayList<Product> {
        val list = ArrayList<Product>()
        val query = (this.primary as SQLiteDatabase).query("EditedProduct", null, null, null, null, null, null)
        // For an empty table moveToFirst returns false, and an empty list is returned.
        if (query.moveToFirst()) {
            val count = query.count
            for (i2 in 0 until count) {
                val product = Product()
                val columnIterator = query.columnNames.iterator()
                while (columnIterator.hasNext()) {
                    val str = columnIterator.next() as String?
                    if (str != null) {
                        when (str) {
                            "Name" -> {
                                val string = query.getString(query.getColumnIndexOrThrow("Name"))
                                product.updateName(string)
                            }
                            "DatabaseName" -> {
                                val string = query.getString(query.getColumnIndexOrThrow("DatabaseName"))
                                // The check is case-sensitive. For example, Info_2.db becomes
                                // Info_2, then _2, then 2. Names without Info leave databaseCode
                                // untouched, but databaseName always gets the raw string.
                                if (string.contains("Info", false)) {
                                    product.databaseCode = string.replace(".db", "", false).replace("Info", "", false).replace("_", "", false)
                                }
                                product.databaseName = string
                            }
                            "NameSearch" -> {
                                val string2 = query.getString(query.getColumnIndexOrThrow("NameSearch"))
                                product.updateNameSearch(string2)
                            }
                            "ProductId" -> product.productId = query.getInt(query.getColumnIndexOrThrow("ProductId"))
                            "Calorie" -> product.calorie = query.getFloat(query.getColumnIndexOrThrow("Calorie"))
                            "Protein" -> product.protein = query.getFloat(query.getColumnIndexOrThrow("Protein"))
                            "Fat" -> product.fat = query.getFloat(query.getColumnIndexOrThrow("Fat"))
                            "Fiber" -> product.fiber = query.getFloat(query.getColumnIndexOrThrow("Fiber"))
                            "Uglevod" -> product.carbohydrate = query.getFloat(query.getColumnIndexOrThrow("Uglevod"))
                            "Barcode" -> {
                                val string3 = query.getString(query.getColumnIndexOrThrow("Barcode"))
                                product.barcode = string3
                            }
                            "Salt" -> product.salt = query.getFloat(query.getColumnIndexOrThrow("Salt"))
                        }
                    }
                }
                // Every product loaded from this table is marked as edited.
                product.edited = true
                list.add(product)
                // The loop runs count times, moving the cursor one row per pass.
                query.moveToNext()
            }
        }
        query.close()
        return list
    }

    override fun toString(): String {
        // Every kind returns the default Object string.
        when (this.kind) {
            else -> return super.toString()
        }
    }

    companion object {
        /**
         * Volatile makes a new instance visible to other threads. The second read inside
         * synchronized keeps two threads that both saw null from creating two instances.
         */
        @Volatile
        @JvmField
        var instance: CombinedHelper? = null

        @JvmStatic
        fun getInstance(): CombinedHelper {
            val current = instance
            if (current == null) {
                synchronized(CombinedHelper::class.java) {
                    var created = instance
                    if (created == null) {
                        // Kind 0 takes the else branch, so the shared instance has a plain Any as
                        // primary and an empty HashMap as secondary.
                        created = CombinedHelper(0)
                        instance = created
                    }
                    return created
                }
            }
            return current
        }
    }
}
