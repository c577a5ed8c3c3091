package unnamed

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.view.View
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.activities.NotificationActivity
import com.obvolix.caloriecount.activities.PointsEditActivity
import com.obvolix.caloriecount.activities.ProfileActivity
import com.obvolix.caloriecount.activities.RecipeActivity
import com.obvolix.caloriecount.activities.SettingsActivity
import com.obvolix.caloriecount.activities.SportSearchActivity
import com.obvolix.caloriecount.activities.SyncActivity
import com.obvolix.caloriecount.view.ColoredImageButton
import com.obvolix.caloriefree.SubscriptionAdActivity
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.inmobi.media.I2
import com.inmobi.media.Q5
import com.inmobi.media.V5
import com.inmobi.media.W
import com.inmobi.media.Z

import kotlin.jvm.internal.Ref

import kotlinx.serialization.descriptors.SerialDescriptor

import org.json.JSONObject

import java.util.Locale

/**
 * One callback class shared by many call sites; [kind] selects the behaviour applied to [target].
 */
class DispatchLambda(val target: Any?, val kind: Int) : Function1<Any?, Any?> {

    /**
     * This builds kind 0, and the listener argument is not kept.
     */
    constructor(target: PendingResult, listener: PendingResultListener) : this(target, 0)

    /**
     * Each kind expects fixed runtime types for target and p1, and a mismatch throws
     * ClassCastException. Any kind outside 0 to 28, including negatives, falls through to the
     * install-info branch at the end.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val result = target as PendingResult
            val cause = p1 as Throwable
            // Any failure completes the result with null; the throwable itself is not read.
            result.complete(null)
            Unit
        }
        1 -> {
            val activity: Activity = target as NotificationActivity
            p1 as OnBackCallback
            activity.setResult(Activity.RESULT_OK, Intent())
            activity.finish()
            Unit
        }
        2 -> {
            val serializer = target as AnnotatedSerializer
            val builder = p1 as SerializerJsonWriter
            builder.annotations = serializer.annotations
            Unit
        }
        3 -> {
            val descriptor = target as SerialDescriptor
            val index = p1 as Int
            descriptor.f(index) + ": " + descriptor.d(index).h()
        }
        4 -> {
            val activity: Activity = target as PointsEditActivity
            p1 as OnBackCallback
            activity.setResult(Activity.RESULT_OK, Intent())
            activity.finish()
            Unit
        }
        5 -> {
            val serializer = target as PolymorphicBaseSerializer
            val builder = p1 as SerializerJsonWriter
            BuiltinSerializers.serializer(StringCompanion.INSTANCE)
            SerializerJsonWriter.element(builder, "type", StringValueSerializer.descriptor)
            // A base class named Shape yields "kotlinx.serialization.Polymorphic<Shape>". The
            // elements are added in the order "type" then "value".
            SerializerJsonWriter.element(builder, "value",
                    DescriptorBuilders.buildSerialDescriptor(
                            "kotlinx.serialization.Polymorphic<" + serializer.baseClass.simpleName + ">",
                            SerialKinds.VALUE_KIND,
                            *emptyArray<SerialDescriptor>()))
            // Annotations are copied after the elements are added.
            builder.annotations = serializer.annotations
            Unit
        }
        6 -> {
            val dialog = target as ProductEditDialog
            val snapshot = p1 as QuerySnapshot
            val products = ArrayList<Product>()
            val iterator = snapshot.iterator()
            while (iterator.hasNext()) {
                val document: QueryDocumentSnapshot = iterator.next()
                products.add(FoodSearchUtils.productFromDocument(document))
            }
            // If the dialog is detached, the fetched products are dropped and its views are left
            // as they are.
            if (dialog.isAdded) {
                // This set holds one entry when the settings language equals the device language,
                // and two otherwise.
                val languages = HashSet<String>()
                languages.add(LanguageUtils.languageOf(dialog.settings))
                languages.add(Locale.getDefault().language)
                // With no documents, no product is shown, but the progress bar is still hidden.
                if (!products.isEmpty()) {
                    // Prefer products in the wanted languages; otherwise use all of them with language data cleared
                    val filtered = FoodSearchUtils.filterByLanguages(products, languages)
                    // If no product matches either language, every product has its language and
                    // country cleared and the whole list is used, so the first document's product
                    // is shown.
                    if (filtered.isEmpty()) {
                        for (product in products) {
                            product.setLanguage("")
                            product.setCountry("")
                        }
                        filtered.addAll(products)
                    }
                    dialog.showProduct(filtered[0] as Product)
                }
                val binding = dialog.binding
                if (binding != null) {
                    binding.progressBar.visibility = View.INVISIBLE
                }
            }
            Unit
        }
        7 -> {
            val activity = target as ProfileActivity
            p1 as OnBackCallback
            // When D() is 0 the activity finishes with RESULT_OK and an empty Intent; otherwise
            // Q() is called on the fragment manager and the activity stays open.
            if (activity.supportFragmentManager.D() == 0) {
                activity.setResult(Activity.RESULT_OK, Intent())
                activity.finish()
            } else {
                activity.supportFragmentManager.Q()
            }
            Unit
        }
        8 -> Q5.a(target as Q5, p1 as JSONObject)
        9 -> {
            val activity = target as RecipeActivity
            p1 as OnBackCallback
            if (activity.supportFragmentManager.D() == 0) {
                activity.finish()
            } else if (activity.supportFragmentManager.D() > 0) {
                activity.supportFragmentManager.Q()
            }
            Unit
        }
        10 -> (target as Function0<*>).invoke()
        11 -> {
            (target as Function1<Any?, Any?>).invoke(p1)
            p1
        }
        12 -> {
            val activity = target as SettingsActivity
            p1 as OnBackCallback
            if (activity.supportFragmentManager.D() == 0) {
                activity.finish()
            } else if (activity.supportFragmentManager.D() > 0) {
                activity.supportFragmentManager.Q()
            }
            Unit
        }
        13 -> {
            val activity = target as SportSearchActivity
            p1 as OnBackCallback
            if (activity.supportFragmentManager.D() == 0) {
                val intent = Intent()
                // This extra lets the caller tell a back exit apart from other results.
                intent.putExtra("bundle.back.pressed", 1)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            } else {
                activity.supportFragmentManager.Q()
            }
            Unit
        }
        14 -> {
            val activity = target as SubscriptionAdActivity
            p1 as OnBackCallback
            if (activity.supportFragmentManager.D() == 0) {
                activity.setResult(Activity.RESULT_OK, Intent())
                activity.finish()
            } else {
                activity.supportFragmentManager.Q()
            }
            Unit
        }
        15 -> {
            val activity: Activity = target as SyncActivity
            p1 as OnBackCallback
            activity.setResult(Activity.RESULT_OK, Intent())
            activity.finish()
            Unit
        }
        16 -> {
            (target as Ref.ObjectRef<Any?>).element = p1 as kotlinx.serialization.json.b
            Unit
        }
        17 -> {
            val serializer = target as TripleValueSerializer
            val builder = p1 as SerializerJsonWriter
            // The elements are declared in the order first, second, third, each using its own
            // serializer's descriptor.
            SerializerJsonWriter.element(builder, "first", serializer.firstSerializer.descriptor)
            SerializerJsonWriter.element(builder, "second", serializer.secondSerializer.descriptor)
            SerializerJsonWriter.element(builder, "third", serializer.thirdSerializer.descriptor)
            Unit
        }
        18 -> {
            val dialog = target as UserEditDialog
            val snapshot = p1 as QuerySnapshot
            // When detached, isUnique keeps its previous value.
            if (!dialog.isAdded) {
                Unit
            } else {
                var unique = true
                // This throws if binding is null while the dialog is added.
                val binding = dialog.binding!!
                (binding.checkButton as ColoredImageButton).visibility = View.VISIBLE
                val empty = snapshot.isEmpty
                val res: Resources = dialog.appResources
                if (empty) {
                    val text = StringUtils.concat(res.getString(R.string.unique), " ",
                            dialog.appResources.getString(R.string.uniqueId), " *")
                    (dialog.binding!!.uniqueLabel as TextView).text = text
                    (dialog.binding!!.uniqueLabel as TextView).setTextColor(
                            ContextColors.getColor(dialog.requireContext(), R.color.text_norma_green))
                } else {
                    val text = StringUtils.concat(res.getString(R.string.notUnique), " ",
                            dialog.appResources.getString(R.string.uniqueId), " *")
                    (dialog.binding!!.uniqueLabel as TextView).text = text
                    (dialog.binding!!.uniqueLabel as TextView).setTextColor(
                            ContextColors.getColor(dialog.requireContext(), R.color.error))
                    unique = false
                }
                // isUnique is true only for an empty snapshot, meaning no other document holds
                // this id. The check button is shown in both cases.
                dialog.isUnique = unique
                Unit
            }
        }
        // Kinds 19 to 28, like kind 8, forward to a static a(target, p1) of another class and
        // return its result.
        19 -> V5.a(target as V5, p1 as JSONObject)
        20 -> Z.a(target as Z, p1 as W)
        21 -> com.inmobi.media.a2.a(target as com.inmobi.media.a2, p1 as com.inmobi.media.a6)
        22 -> com.inmobi.media.ce.a(target as com.inmobi.media.te, p1 as Short)
        23 -> com.inmobi.media.ci.a(target as com.inmobi.media.ci, p1 as Boolean)
        24 -> com.inmobi.media.ff.a(target as com.inmobi.media.ff, p1 as Throwable)
        25 -> com.inmobi.media.fk.a(target as com.inmobi.media.fk, p1 as I2)
        26 -> com.startapp.sdk.internal.ha.a(target as InputMethodManager, p1 as InputMethodInfo)
        27 -> com.inmobi.media.hb.a(target as com.inmobi.media.ib, p1 as W)
        28 -> com.inmobi.media.ja.a(target as com.inmobi.media.ja, p1 as com.inmobi.media.a6)
        else -> {
            val info = target as InstallInfo
            val editor = p1 as SharedPreferences.Editor
            val referrerUrl = info.referrerUrl
            // A null field removes its key instead of leaving an old value behind. Nothing is
            // committed here; the caller owns apply or commit.
            if (referrerUrl == null) {
                editor.remove("install_referrer_url")
            } else {
                editor.putString("install_referrer_url", referrerUrl)
            }
            val installVersion = info.installVersion
            if (installVersion == null) {
                editor.remove("install_version")
            } else {
                editor.putString("install_version", installVersion)
            }
            PreferenceUtils.putOrRemove(editor, "install_referrer_click_sec", info.referrerClickSec)
            PreferenceUtils.putOrRemove(editor, "install_begin_sec", info.installBeginSec)
            PreferenceUtils.putOrRemove(editor, "install_referrer_click_server_sec", info.referrerClickServerSec)
            PreferenceUtils.putOrRemove(editor, "install_begin_server_sec", info.installBeginServerSec)
            // A null flag removes the key, and true or false is stored as the int 1 or 0, so
            // readers must tell an absent key apart from 0.
            val instant = info.googlePlayInstant
            var number: Int? = null
            if (instant != null) {
                number = if (instant) 1 else 0
            }
            if (number == null) {
                editor.remove("is_google_play_instant")
            } else {
                editor.putInt("is_google_play_instant", number)
            }
            Unit
        }
    }
}
