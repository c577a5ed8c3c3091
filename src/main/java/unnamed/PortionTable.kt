/*
 * Uses two untyped slots, filled according to a kind code set by the constructor, and runs SQLite
 * work on the Portions and Diary tables. The kind-20 constructor puts a database helper in primary
 * and the column projection in secondary. The portion methods cast the slots back and rely on that
 * pairing. The kind-11 constructor puts an SQLiteDatabase in primary, which the Diary methods
 * delete, read and update by meal. Other constructors fill the slots with streams, counters, maps
 * or color and position arrays, so calling a method on an instance built for another kind throws
 * at the cast.
 */
package unnamed

import android.animation.Animator
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Trace
import android.view.Surface
import android.view.animation.Animation
import com.obvolix.caloriecount.R
import com.google.common.base.Preconditions
import com.google.common.collect.ImmutableList
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.lang.ref.ReferenceQueue
import java.lang.ref.SoftReference
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Objects
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicLong
import kotlin.reflect.KClass
import kotlin.reflect.KType

class PortionTable {
    // Selects the role of this instance and with it the meaning of primary and secondary.
    @JvmField
    val kind: Int

    /**
     * First slot; its runtime type depends on the constructor that ran, e.g. a HashMap for the
     * default kinds, an IntArray of colors for kind 15, or the database object the query methods
     * cast it to.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Second slot paired with primary: a DataOutputStream over primary's buffer for kind 12, the
     * name list for default kinds, the query projection for kind 20, or the stop positions for
     * kind 15.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Kind 12 wraps one buffer twice, so writes through secondary land in primary; kind 19 gets
     * two independent counters; kind 23 leaves both slots null; any unlisted kind, 0 included,
     * gets the map and name list that putTagged works on.
     */
    constructor(i: Int) {
        kind = i
        when (i) {
            12 -> {
                val stream = ByteArrayOutputStream(512)
                this.primary = stream
                this.secondary = DataOutputStream(stream)
            }

            19 -> {
                this.primary = AtomicLong()
                this.secondary = AtomicLong()
            }

            23 -> {
            }

            27 -> {
                this.primary = ConcurrentHashMap<Any, Any>()
                this.secondary = ReferenceQueue<Any>()
            }

            else -> {
                this.primary = HashMap<String, Any>()
                this.secondary = ArrayList<String>()
            }
        }
    }

    /**
     * Secondary holds the eight Portions columns that readPortionRow looks up by name, so both
     * portion queries return every column it needs; dropping one makes getColumnIndexOrThrow
     * throw.
     */
    constructor(primary: PartnerDatabaseHelper) {
        kind = 20
        this.primary = primary
        val projection =
            arrayOf<String>("_id", "Name", "Weight", "ProductId", "DatabaseName", "Document", "Action", "Owner")
        this.secondary = projection
    }

    constructor(context: SQLiteDatabase, wearable: Context) {
        kind = 11
        // Kind 11: primary is the database the Diary methods cast back to SQLiteDatabase, and
        // secondary keeps the Context.
        this.primary = context
        val otherSymbols: DecimalFormatSymbols = FormatUtils.symbolsWith('.')
        val simpl = DecimalFormat("0.000000", otherSymbols)
        this.secondary = wearable
        val stringArray: Array<String> = wearable.getResources().getStringArray(R.array.Eatings)
    }

    /**
     * Stores the context in primary for any kind and leaves secondary null.
     */
    constructor(context: Context, i: Int) {
        kind = i
        when (i) {
            else -> this.primary = context
        }
    }

    /**
     * The caller picks the kind and both slot values, so it must match them to the methods it will
     * call.
     */
    constructor(i: Int, o: Any?, o1: Any?) {
        kind = i
        this.primary = o
        this.secondary = o1
    }

    /**
     * Kind 14 has two forms, told apart by which slot is non-null: an Animation in primary here,
     * an Animator in secondary in the next constructor.
     */
    constructor(animation: Animation) {
        kind = 14
        this.primary = animation
        this.secondary = null
    }

    constructor(animator: Animator) {
        kind = 14
        this.primary = null
        this.secondary = animator
    }

    /**
     * Copies element by element into primitive arrays sized by colors; positions needs at least
     * that many entries or the loop throws, and extra positions are ignored. Colors [a, b] with
     * positions [0f, 1f] give the same result as the two-color constructor.
     */
    constructor(colors: ArrayList<Int>, positions: ArrayList<Float>) {
        kind = 15
        val size = colors.size
        this.primary = IntArray(size)
        this.secondary = FloatArray(size)
        for (i in 0 until size) {
            (this.primary as IntArray)[i] = colors[i]
            (this.secondary as FloatArray)[i] = positions[i]
        }
    }

    /**
     * Two colors with stops at 0 and 1.
     */
    constructor(i: Int, i1: Int) {
        kind = 15
        this.primary = intArrayOf(i, i1)
        this.secondary = floatArrayOf(0.0f, 1.0f)
    }

    /**
     * Three colors with the middle one at stop 0.5.
     */
    constructor(i: Int, i1: Int, i2: Int) {
        kind = 15
        this.primary = intArrayOf(i, i1, i2)
        this.secondary = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    /**
     * The list is copied into an ImmutableList, so later changes to the argument don't show here;
     * the values array is kept as the same reference.
     */
    constructor(list: ImmutableList<*>, values: IntArray) {
        kind = 18
        this.primary = ImmutableList.copyOf(list as Collection<Any>)
        this.secondary = values
    }

    /**
     * Maps s to o, overwriting any earlier value, and removes only the first occurrence of s from
     * the name list.
     */
    fun putTagged(o: Any, s: String) {
        (primary as HashMap<String, Any>)[s] = o
        (secondary as ArrayList<String>).remove(s)
    }

    /**
     * Removes every Diary row whose Priem_pishy equals s; primary must be an SQLiteDatabase.
     */
    fun deleteDiaryEntry(s: String) {
        val holder = primary as SQLiteDatabase
        val table = "Diary"
        val whereClause = "Priem_pishy =  ? "
        holder.delete(table, whereClause, arrayOf(s))
    }

    /**
     * Deletes all Portions rows whose Owner matches the partner's uniqueId, through the helper's
     * writable database.
     */
    fun deletePortionsByOwner(x: PartnerInfo) {
        val ss = arrayOf<String?>(x.uniqueId)
        val db = (primary as PartnerDatabaseHelper?)!!.writableDatabase
        db.delete("Portions", "Owner = ?", ss)
    }

    /**
     * Returns the product's portions ordered by Weight, matched on both id and database name so
     * equal ids from different databases stay apart.
     */
    fun loadPortions(xl: FoodEntry): ArrayList<PortionItem> {
        val hiList = ArrayList<PortionItem>()
        val ss = arrayOf<String?>(xl.id.toString(), xl.databaseName)
        val db = (primary as PartnerDatabaseHelper?)!!.readableDatabase
        val cursor = db.query(
            "Portions",
            secondary as Array<String>,
            "ProductId = ? AND DatabaseName = ?",
            ss,
            null,
            null,
            "Weight"
        )
        if (cursor.moveToFirst()) {
            val cursorSize = cursor.getCount()
            // Walks getCount rows from the first one, advancing at the end of each pass.
            for (i in 0..<cursorSize) {
                val hi = PortionTable.Companion.readPortionRow(cursor)
                // Rows with action 2 are left out of the list but still take part in the owner
                // step, so a skipped row can supply portionOwner when it is still empty.
                if (hi.action != 2) hiList.add(hi)
                if (xl.portionOwner.isEmpty()) xl.portionOwner = hi.owner
                cursor.moveToNext()
            }
        }
        cursor.close()
        return hiList
    }

    /**
     * Fills a new FoodItem from the earliest-Date Diary row for meal s; when no row matches, the
     * item is returned untouched.
     */
    fun findDiaryRecord(s: String): FoodItem {
        val np = FoodItem()
        val db = primary as SQLiteDatabase?
        val query =
            db!!.query("Diary", null, "Priem_pishy =  ? ", arrayOf(s), null, null, "Date")
        if (query.moveToFirst()) fillDiaryRow(query, np)
        query.close()
        return np
    }

    override fun toString(): String {
        return when (kind) {
            else -> super.toString()
        }
    }

    /**
     * Sets hasPortions from piece or pack weight first; only when both are zero does the single
     * row fetched with limit "1" decide. With both weights 0 and that row's action 2, hasPortions
     * stays false even if other rows exist.
     */
    fun loadFirstPortion(xl: FoodEntry) {
        val ss = arrayOf<String?>(xl.id.toString(), xl.databaseName)
        xl.hasPortions = xl.pieceWeight > 0 || xl.packWeight > 0
        val db = (primary as PartnerDatabaseHelper?)!!.writableDatabase
        val cursor = db.query(
            "Portions",
            secondary as Array<String>,
            "ProductId = ? AND DatabaseName = ?",
            ss,
            null,
            null,
            null,
            "1"
        )
        if (!xl.hasPortions && cursor.moveToFirst()) {
            val hi = PortionTable.Companion.readPortionRow(cursor)
            if (hi.action != 2) {
                xl.portionOwner = hi.owner
                xl.hasPortions = true
            }
        }
        cursor.close()
    }

    /**
     * Moves every Diary row from meal s to meal s1.
     */
    fun updateDiaryRecord(s: String, s1: String) {
        val cv = ContentValues()
        cv.put("Priem_pishy", s1)
        val holder = primary as SQLiteDatabase
        val table = "Diary"
        val whereClause = "Priem_pishy =  ? "
        holder.update(table, cv, whereClause, arrayOf(s))
    }

    companion object {
        private const val TIME_UNSET = -9223372036854775807L

        /**
         * Reads the cursor's current row and throws if any of the eight columns is missing from
         * its projection. A NULL Document becomes an empty string, and action goes through
         * applyAction instead of a plain field set.
         */
        @JvmStatic
        fun readPortionRow(cursor: Cursor): PortionItem {
            val hi = PortionItem()
            val idIndex = cursor.getColumnIndexOrThrow("_id")
            val nameIndex = cursor.getColumnIndexOrThrow("Name")
            val weightIndex = cursor.getColumnIndexOrThrow("Weight")
            val productIdIndex = cursor.getColumnIndexOrThrow("ProductId")
            val dbNameIndex = cursor.getColumnIndexOrThrow("DatabaseName")
            val documentIndex = cursor.getColumnIndexOrThrow("Document")
            val actionIndex = cursor.getColumnIndexOrThrow("Action")
            val ownerIndex = cursor.getColumnIndexOrThrow("Owner")
            var id: Int = cursor.getInt(idIndex)
            val name: String = cursor.getString(nameIndex)
            var weight: Int = cursor.getInt(weightIndex)
            val productId: Int = cursor.getInt(productIdIndex)
            val dbName: String = cursor.getString(dbNameIndex)
            var document: String? = cursor.getString(documentIndex)
            if (document == null) document = ""
            val action: Int = cursor.getInt(actionIndex)
            val owner: String = cursor.getString(ownerIndex)
            hi.id = id
            hi.name = name
            hi.weight = weight
            hi.productId = productId
            hi.databaseName = dbName
            hi.document = document
            hi.applyAction(action)
            hi.owner = owner
            return hi
        }

        /**
         * Sets only the fields whose columns the cursor has, so a narrower projection leaves the
         * rest of the FoodItem unchanged, and unknown column names are ignored. Uglevod goes into
         * carbs and, like Fiber, is read as a double, while the other nutrients are floats.
         */
        @JvmStatic
        fun fillDiaryRow(cursor: Cursor, np: FoodItem) {
            val cn: Iterator<String> = cursor.getColumnNames().iterator()
            while (cn.hasNext()) {
                val n: String? = cn.next()
                if (n == null) continue
                when (n) {
                    "_id" -> np.id =
                        cursor.getInt(cursor.getColumnIndexOrThrow("_id"))

                    "Date" -> np.date =
                        cursor.getString(cursor.getColumnIndexOrThrow("Date"))

                    "Priem_pishy" -> np.priem_pishy =
                        cursor.getString(cursor.getColumnIndexOrThrow("Priem_pishy"))

                    "Food_name" -> np.food_name =
                        cursor.getString(cursor.getColumnIndexOrThrow("Food_name"))

                    "Weight" -> np.weight =
                        cursor.getInt(cursor.getColumnIndexOrThrow("Weight"))

                    "Calorie" -> np.calorie =
                        cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie"))

                    "Protein" -> np.protein =
                        cursor.getFloat(cursor.getColumnIndexOrThrow("Protein"))

                    "Fat" -> np.fat =
                        cursor.getFloat(cursor.getColumnIndexOrThrow("Fat"))

                    "Uglevod" -> np.carbs =
                        cursor.getDouble(cursor.getColumnIndexOrThrow("Uglevod"))

                    "Fiber" -> np.fiber =
                        cursor.getDouble(cursor.getColumnIndexOrThrow("Fiber"))

                    "Salt" -> np.salt =
                        cursor.getFloat(cursor.getColumnIndexOrThrow("Salt"))
                }
            }
        }
    }
}
