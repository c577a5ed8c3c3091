/*
 * Routes callbacks and data calls to one object held as an untyped delegate, casting it to
 * whatever each method needs: a partner database helper for partner reads and writes, a
 * subscription fragment for billing setup, an ad activity for interstitial callbacks, or a string
 * array for text output. The caller must pair each method with a matching delegate, or the cast
 * throws ClassCastException. The kind field matters only to toString.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.database.Cursor
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import android.view.View
import androidx.core.content.edit
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.appodeal.ads.Appodeal
import com.appodeal.ads.InterstitialCallbacks
import com.obvolix.caloriefree.GraphicAdActivity
import com.obvolix.caloriefree.fragments.SubscriptionAdFragment
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.Calendar
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TaggedDelegate(
    @JvmField val delegate: Any?,
    @JvmField val kind: Int
) : InterstitialCallbacks, BillingClientStateListener {

    /**
     * Deletes by UniqueId, so a partner whose stored UniqueId is empty matches every row with an
     * empty UniqueId.
     */
    @Synchronized
    fun deletePartner(partner: PartnerInfo) {
        (delegate as PartnerDatabaseHelper).writableDatabase
            .delete("Partners", "UniqueId = ?", arrayOf(partner.uniqueId))
    }

    /**
     * A partner's product comes with its owner's UniqueId as ownerName; this puts the owner's
     * name there (the stored name when given and family are both empty). No match leaves it.
     */
    fun fillPartnerName(product: FoodEntry) {
        // Each call reloads the whole table. The first partner with a matching UniqueId wins, and
        // break skips the rest.
        for (partner in loadPartners()) {
            if (product.ownerName != partner.uniqueId) continue
            // For example, given "Ann" and family "Lee" give "Ann Lee" by way of getFullName,
            // while both empty fall back to the stored Name.
            product.ownerName = if (partner.given.isEmpty() && partner.family.isEmpty()) partner.name else partner.getFullName()
            break
        }
    }

    /**
     * Puts the owner's name on each product of the list, as fillPartnerName does for one.
     */
    fun saveProducts(products: ArrayList<FoodEntry>) {
        for (product in products) {
            fillPartnerName(product)
        }
    }

    /**
     * Returns partners in cursor order. An empty table makes moveToFirst false, so the list comes
     * back empty and the cursor is still closed.
     */
    fun loadPartners(): ArrayList<PartnerInfo> {
        val partners = ArrayList<PartnerInfo>()
        val cursor: Cursor = (delegate as PartnerDatabaseHelper).readableDatabase
            .query("Partners", PartnerColumns.PARTNER_COLUMNS, null, null, null, null, null)
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val partner = PartnerInfo()
                val name = cursor.getString(cursor.getColumnIndexOrThrow("Name"))
                val given = cursor.getString(cursor.getColumnIndexOrThrow("Given"))
                val family = cursor.getString(cursor.getColumnIndexOrThrow("Family"))
                val document = cursor.getString(cursor.getColumnIndexOrThrow("Document"))
                val uniqueId = cursor.getString(cursor.getColumnIndexOrThrow("UniqueId"))
                val action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))
                partner.name = name
                partner.given = given
                partner.family = family
                partner.document = document
                partner.uniqueId = uniqueId
                partner.action = action
                // Every loaded partner gets type 101, whatever is stored.
                partner.type = 101
                // action 2 marks a removed partner
                if (action != 2) {
                    partners.add(partner)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return partners
    }

    /**
     * Matches an existing row by Name, not UniqueId, and inserts only when no row has that Name.
     * Action is never written here.
     */
    fun savePartner(partner: PartnerInfo) {
        val helper: SQLiteOpenHelper = delegate as PartnerDatabaseHelper
        val values = ContentValues()
        values.put("Name", partner.name)
        values.put("Given", partner.given)
        values.put("Family", partner.family)
        values.put("Document", partner.document)
        // Leaving an empty UniqueId out of the update keeps a stored UniqueId from being
        // overwritten with an empty one.
        if (partner.uniqueId.length > 0) {
            values.put("UniqueId", partner.uniqueId)
        }
        // update returns the number of rows it changed. Zero means no row has this Name, so the
        // insert path adds one, including UniqueId even when it is empty.
        if (helper.writableDatabase.update("Partners", values, "Name = ?", arrayOf(partner.name)) == 0) {
            val insertValues = ContentValues()
            insertValues.put("Name", partner.name)
            insertValues.put("Given", partner.given)
            insertValues.put("Family", partner.family)
            insertValues.put("Document", partner.document)
            insertValues.put("UniqueId", partner.uniqueId)
            helper.writableDatabase.insert("Partners", null, insertValues)
        }
    }

    override fun onBillingServiceDisconnected() {
    }

    /**
     * Only an OK response starts SuspendTask with the fragment, null and 6 on the main dispatcher.
     * Any other response code does nothing.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        billingResult.let {
            if (it.responseCode == BillingClient.BillingResponseCode.OK) {
                CoroutineScope(Dispatchers.Main).launch(
                    block = SuspendTask(delegate as SubscriptionAdFragment, null, 6) as suspend CoroutineScope.() -> Unit
                )
            }
        }
    }

    override fun onInterstitialClicked() {
    }

    override fun onInterstitialClosed() {
    }

    override fun onInterstitialExpired() {
    }

    override fun onInterstitialFailedToLoad() {
    }

    /**
     * Shows the interstitial as soon as it loads, whatever isPrecache is, then saves the current
     * time in milliseconds under "interstitial" in the activity's preferences.
     */
    override fun onInterstitialLoaded(isPrecache: Boolean) {
        val activity = delegate as GraphicAdActivity
        Appodeal.show(activity, Appodeal.INTERSTITIAL)
        activity.prefs.edit {
            putLong("interstitial", Calendar.getInstance().timeInMillis)
        }
    }

    override fun onInterstitialShowFailed() {
    }

    override fun onInterstitialShown() {
    }

    /**
     * For kind 3, the delegate is read as alternating keys and values, and each pair becomes a
     * line "key: value". Since size / 2 rounds down, ["a","1","b"] gives "a: 1\n" and the unpaired
     * "b" is dropped. Null elements print as "null". Every other kind uses Any.toString.
     */
    override fun toString(): String {
        when (kind) {
            3 ->
                return StringBuilder().also { builder ->
                    (delegate as Array<String?>).let { array ->
                        for (i in 0 until array.size / 2) {
                            builder.append(
                                "${
                                    array.getOrElse(i * 2) { null as String? }
                                }: ${
                                    array.getOrElse(i * 2 + 1) { null as String? }
                                }"
                            ).apply {
                                append("\n")
                            }
                        }
                        // This return leaves toString from inside the lambdas, so the outer
                        // toString() on the builder is never reached.
                        return builder.toString()
                    }
                }.toString()
            else -> return super.toString()
        }
    }
}
