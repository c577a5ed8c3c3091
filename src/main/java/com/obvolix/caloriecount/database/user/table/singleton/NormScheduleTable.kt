/*
 * Keeps one row per schedule slot, keyed by _id, that points at a norm id, and resolves those ids
 * to full Norm objects through NormTable. If the referenced norm row is missing, the default norm
 * is used instead. select treats _id as the day-of-week number, so the rows and the days share one
 * key space. The rest of the class implements FirestoreLogic over the Document and Action columns:
 * it finds rows with no document or with a given action, writes back the document or action of a
 * single row, and looks a row up by its document.
 */
package com.obvolix.caloriecount.database.user.table.singleton

import android.content.ContentValues
import android.database.Cursor

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.objects.Norm
import com.obvolix.caloriecount.objects.NormSchedule
import com.obvolix.caloriecount.objects.getString

class NormScheduleTable(val database: SingletonUserDatabase) : BaseTable(),
    FirestoreManager.FirestoreLogic<NormSchedule> {
    /**
     * Rows come back ordered by _id. A schedule row whose norm no longer exists gets the default
     * norm, so every returned item has its norm set.
     */
    fun getSchedule(): ArrayList<NormSchedule> {
        val result = ArrayList<NormSchedule>()
        // With no selection and no orderBy beyond _id, this returns every row, including those
        // whose action marks them for deletion.
        val cursor = database.writableDatabase.query(
            Table.name, Column.all, null, null,
            null, null, Column.id
        )
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                result.add(parse(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        val table = NormTable(database)
        result.forEach {
            val norm = table[it.normId]
            if (norm.isExists) {
                it.norm = norm
            } else {
                it.norm = table.default
            }
        }
        return result
    }

    /**
     * Returns the default norm when no row has _id equal to dayOfWeek, or when the stored norm id
     * has no matching norm row. For example, dayOfWeek 3 with a row (3, norm 7) returns norm 7
     * only if NormTable holds id 7.
     */
    fun select(dayOfWeek: Int): Norm {
        val table = NormTable(database)
        var norm = table.default
        val cursor = database.writableDatabase.query(
            Table.name, Column.all, "${Column.id} = ?",
            arrayOf(dayOfWeek.toString()), null, null, null
        )
        if (cursor.moveToFirst()) {
            val s = parse(cursor)
            val scheduledNorm = table[s.normId]
            if (scheduledNorm.isExists) {
                s.norm = scheduledNorm
                norm = scheduledNorm
            }
        }
        cursor.close()
        return norm
    }

    /**
     * The cursor must already be positioned on a row. A null Document becomes "", so the
     * empty-document checks elsewhere see both cases alike.
     */
    fun parse(cursor: Cursor): NormSchedule {
        return NormSchedule().apply {
            id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
            normId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.norm))
            document = cursor.getString(cursor.getColumnIndexOrThrow(Column.document)) ?: ""
            action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))
        }
    }

    /**
     * Update runs first and reports how many rows changed. Zero means no row has this id, so the
     * row is inserted under the same explicit id. For example, id 4 absent gives update 0, then an
     * insert with _id 4.
     */
    fun updateOrInsert(normSchedule: NormSchedule) {
        val values = ContentValues()
        values.put(Column.norm, normSchedule.normId)
        values.put(Column.document, normSchedule.document)
        values.put(Column.action, normSchedule.action)
        if (0 == database.writableDatabase.update(
                Table.name, values,
                "${Column.id} = ?", arrayOf(normSchedule.id.getString())
            )
        ) {
            // The id is only added for the insert, so the update never rewrites the key column.
            values.put(Column.id, normSchedule.id)
            database.writableDatabase.insert(Table.name, null, values)
        }
    }

    /**
     * Matches both an empty string and NULL, because parse maps NULL to "" while stored rows may
     * hold either. Limit 1 is enough to answer yes or no.
     */
    override fun hasEmptyDocument(): Boolean {
        val cursor = database.writableDatabase.query(
            Table.name, Column.all, "${Column.document} = '' OR ${Column.document} is null", null,
            null, null, null, 1.getString()
        )
        val has = cursor.moveToFirst()
        cursor.close()
        return has
    }

    override fun hasAction(action: Int): Boolean {
        val cursor = database.writableDatabase.query(
            Table.name, Column.all, "${Column.action} = ?", arrayOf(action.getString()),
            null, null, null, 1.getString()
        )
        val has = cursor.moveToFirst()
        cursor.close()
        return has
    }

    /**
     * The same empty-or-null condition as hasEmptyDocument, capped at limit rows and in no set
     * order.
     */
    override fun getEmptyDocuments(limit: Int): ArrayList<NormSchedule> {
        val result = ArrayList<NormSchedule>()
        val cursor = database.writableDatabase.query(
            Table.name, Column.all, "${Column.document} = '' OR ${Column.document} is null", null,
            null, null, null, limit.getString()
        )
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                result.add(parse(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    /**
     * These three properties return the inherited values unchanged.
     */
    override val haveCreations: Boolean
        get() = super.haveCreations
    override val haveUpdates: Boolean
        get() = super.haveUpdates
    override val haveDeletes: Boolean
        get() = super.haveDeletes

    /**
     * Returns a fresh NormSchedule when nothing matches. If several rows share a document, only
     * the first found is returned.
     */
    operator fun get(document: String): NormSchedule {
        var result = NormSchedule()
        val cursor = database.writableDatabase.query(
            Table.name, Column.all, "${Column.document} = ?", arrayOf(document),
            null, null, null, 1.getString()
        )
        if (cursor.moveToFirst()) {
            result = parse(cursor)
        }
        cursor.close()
        return result
    }

    override fun getAction(action: Int, limit: Int): ArrayList<NormSchedule> {
        val result = ArrayList<NormSchedule>()
        val cursor = database.writableDatabase.query(
            Table.name, Column.all, "${Column.action} = ?", arrayOf(action.toString()),
            null, null, null, limit.getString()
        )
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                result.add(parse(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    /**
     * Writes only the Document column and leaves norm and action as they are. It matches by id and
     * does nothing if the row is absent.
     */
    override fun updateDocument(item: NormSchedule) {
        val values = ContentValues()
        values.put(Column.document, item.document)
        database.writableDatabase.update(
            Table.name, values, "${Column.id} = ?",
            arrayOf(item.id.getString())
        )
    }

    override fun updateAction(item: NormSchedule) {
        val values = ContentValues()
        values.put(Column.action, item.action)
        database.writableDatabase.update(
            Table.name, values, "${Column.id} = ?",
            arrayOf(item.id.getString())
        )
    }

    /**
     * Returns a fresh NormSchedule when no row has this id.
     */
    operator fun get(id: Int): NormSchedule {
        var result = NormSchedule()
        val cursor = database.writableDatabase.query(
            Table.name, Column.all, "${Column.id} = ?", arrayOf(id.getString()),
            null, null, null
        )
        if (cursor.moveToFirst()) {
            result = parse(cursor)
        }
        cursor.close()
        return result
    }

    /**
     * Action 2 is the value setActionDelete writes, and 1 is what setActionUpdate writes. Both
     * update only the Action column of the matching id.
     */
    override fun setActionDelete(item: NormSchedule) {
        val values = ContentValues()
        values.put(Column.action, 2)
        database.writableDatabase.update(
            Table.name, values, "${Column.id} = ?",
            arrayOf(item.id.getString())
        )
    }

    override fun setActionUpdate(item: NormSchedule) {
        val values = ContentValues()
        values.put(Column.action, 1)
        database.writableDatabase.update(
            Table.name, values, "${Column.id} = ?",
            arrayOf(item.id.getString())
        )
    }

    private object Table {
        const val name: String = "NormSchedule"
    }

    private object Column {
        const val id: String = "_id"
        const val norm: String = "Norm"
        const val document: String = "Document"
        const val action: String = "Action"
        /**
         * parse reads columns by name, so this order only decides which columns the queries fetch.
         */
        val all: Array<String> = arrayOf(
            id, norm, document, action
        )
    }
}
