/*
 * Shows the user's cloud-sync state: whether sync is enabled, what is still needed before it can
 * run, and how many records in each table are ready or still pending. onCreateView builds a
 * SyncFragmentBinding by looking up every required view, and onDestroy clears it. onViewCreated
 * uses that binding to read the cached Google and Firebase sign-in state and the stored sync
 * preference, fill in the headers and the switch, and count rows in five tables. updateStatusViews
 * and updateSwitchLabel depend on the binding and on the sign-in fields, so they do nothing until
 * onCreateView has succeeded and onViewCreated has set those fields.
 */
package com.obvolix.caloriecount.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.ColoredImageButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import unnamed.BaseFragment
import unnamed.CheckedChangeHandler
import androidx.core.content.ContextCompat
import unnamed.ErrorReporter
import unnamed.PreferenceColumns
import unnamed.SignInClientFactory
import unnamed.SilentSignInListener
import unnamed.SyncFragmentBinding
import unnamed.UserDatabase
import androidx.viewbinding.ViewBindings

open class SyncFragment : BaseFragment() {

  /**
   * Set only when onCreateView finds every required view, and cleared in onDestroy. Every method
   * that reads it checks for null first and does nothing without it.
   */
  var binding: SyncFragmentBinding? = null
  /**
   * Cached in onViewCreated from the last Google sign-in. Null means the user has not signed in
   * with Google.
   */
  var googleAccount: GoogleSignInAccount? = null
  /**
   * Cached in onViewCreated from FirebaseAuth. It is null while Google is signed in but the
   * Firebase sign-in has not completed yet.
   */
  var firebaseUser: FirebaseUser? = null
  /**
   * Starts as true and is overwritten in onViewCreated with the stored preference, or with true if
   * no usable value is stored.
   */
  var syncEnabled = true

  /**
   * Rebuilds the requirements box from googleAccount and firebaseUser. No account gives one
   * sign-in line. An account without a Firebase user gives one line about the second step. Both
   * present gives empty text and hides the box. The two conditions exclude each other, so at most
   * one bullet line appears.
   */
  open fun updateStatusViews() {
    val localBinding = binding ?: return
    val color = ContextCompat.getColor(requireContext(), R.color.almost_white)
    val textColor = ContextCompat.getColor(requireContext(), R.color.grey_icon)
    // The lock button is recoloured each time this runs, whatever the sign-in state.
    localBinding.lock.apply {
      setButtonColors(color, color)
      setImageColor(textColor)
    }
    var text = ""
    // Each requirement line starts with the centre-dot string plus a space, which forms a bullet.
    val center = stringContext().getString(R.string.centerDot) + " "
    if (googleAccount == null) {
      text += center + stringContext().getString(R.string.syncSignInRequired) + "\n"
    }
    if (googleAccount != null && firebaseUser == null) {
      text += center + stringContext().getString(R.string.syncVpnRequired)
    }
    localBinding.requirementsValue.text = text
    // The box is visible whenever either sign-in is missing. For example, a Firebase user without
    // a Google account still shows the sign-in line.
    localBinding.requirementsLayout.visibility = if (googleAccount != null && firebaseUser != null) {
      View.GONE
    } else {
      View.VISIBLE
    }
  }

  /**
   * The label follows the binding's syncSwitch state, not the button passed in, and is written
   * onto that button. When binding is null, the label stays unchanged.
   */
  fun updateSwitchLabel(button: CompoundButton) {
    binding?.let {
      if (it.syncSwitch.isChecked) {
        button.text = stringContext().getString(R.string.syncEnabled)
      } else {
        button.text = stringContext().getString(R.string.syncNotEnabled)
      }
    }
  }

  /**
   * Every user-visible string in this fragment is resolved through languageContext instead of
   * requireContext.
   */
  private fun stringContext() = languageContext

  /**
   * Looks up the database singleton on each call with requireContext, so it throws if the fragment
   * is not attached.
   */
  private fun daoHolder() = UserDatabase.getInstance(requireContext())

  /**
   * Turns the numeric id into its resource name so that the reported message names the missing
   * view.
   */
  private fun reportMissingViewError(id: Int, root: View) {
    ErrorReporter.fail("Missing required view with ID: " + root.resources.getResourceName(id))
  }

  /**
   * Inflates without attaching to the container, then checks each required view in turn. The first
   * one missing is reported, and null is returned with binding still null. Android does not call
   * onViewCreated when onCreateView returns null.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val root = inflater.inflate(R.layout.fragment_sync, container, false)
    // region Binding Creation
    val barcodesHeader = ViewBindings.findChildViewById<View>(root, R.id.barcodesHeader)
    if (barcodesHeader == null) {
      reportMissingViewError(R.id.barcodesHeader, root)
      return null
    }
    val barcodesPending = ViewBindings.findChildViewById<View>(root, R.id.barcodesPending)
    if (barcodesPending == null) {
      reportMissingViewError(R.id.barcodesPending, root)
      return null
    }
    val barcodesReady = ViewBindings.findChildViewById<View>(root, R.id.barcodesReady)
    if (barcodesReady == null) {
      reportMissingViewError(R.id.barcodesReady, root)
      return null
    }
    val diaryHeader = ViewBindings.findChildViewById<View>(root, R.id.diaryHeader)
    if (diaryHeader == null) {
      reportMissingViewError(R.id.diaryHeader, root)
      return null
    }
    val diaryPending = ViewBindings.findChildViewById<View>(root, R.id.diaryPending)
    if (diaryPending == null) {
      reportMissingViewError(R.id.diaryPending, root)
      return null
    }
    val diaryReady = ViewBindings.findChildViewById<View>(root, R.id.diaryReady)
    if (diaryReady == null) {
      reportMissingViewError(R.id.diaryReady, root)
      return null
    }
    val dumbHeader = ViewBindings.findChildViewById<View>(root, R.id.dumbHeader)
    if (dumbHeader == null) {
      reportMissingViewError(R.id.dumbHeader, root)
      return null
    }
    // The layout's root must be a LinearLayout, or this cast throws.
    val rootLayout = root as LinearLayout
    val headersLayout = ViewBindings.findChildViewById<View>(root, R.id.headersLayout)
    if (headersLayout == null) {
      reportMissingViewError(R.id.headersLayout, root)
      return null
    }
    val ingredientsHeader = ViewBindings.findChildViewById<View>(root, R.id.ingredientsHeader)
    if (ingredientsHeader == null) {
      reportMissingViewError(R.id.ingredientsHeader, root)
      return null
    }
    val ingredientsPending = ViewBindings.findChildViewById<View>(root, R.id.ingredientsPending)
    if (ingredientsPending == null) {
      reportMissingViewError(R.id.ingredientsPending, root)
      return null
    }
    val ingredientsReady = ViewBindings.findChildViewById<View>(root, R.id.ingredientsReady)
    if (ingredientsReady == null) {
      reportMissingViewError(R.id.ingredientsReady, root)
      return null
    }
    val lock = ViewBindings.findChildViewById<View>(root, R.id.lock)
    if (lock == null) {
      reportMissingViewError(R.id.lock, root)
      return null
    }
    val pendingHeader = ViewBindings.findChildViewById<View>(root, R.id.pendingHeader)
    if (pendingHeader == null) {
      reportMissingViewError(R.id.pendingHeader, root)
      return null
    }
    val pendingLayout = ViewBindings.findChildViewById<View>(root, R.id.pendingLayout)
    if (pendingLayout == null) {
      reportMissingViewError(R.id.pendingLayout, root)
      return null
    }
    val portionHeader = ViewBindings.findChildViewById<View>(root, R.id.portionHeader)
    if (portionHeader == null) {
      reportMissingViewError(R.id.portionHeader, root)
      return null
    }
    val portionPending = ViewBindings.findChildViewById<View>(root, R.id.portionPending)
    if (portionPending == null) {
      reportMissingViewError(R.id.portionPending, root)
      return null
    }
    val portionReady = ViewBindings.findChildViewById<View>(root, R.id.portionReady)
    if (portionReady == null) {
      reportMissingViewError(R.id.portionReady, root)
      return null
    }
    val productHeader = ViewBindings.findChildViewById<View>(root, R.id.productHeader)
    if (productHeader == null) {
      reportMissingViewError(R.id.productHeader, root)
      return null
    }
    val productPending = ViewBindings.findChildViewById<View>(root, R.id.productPending)
    if (productPending == null) {
      reportMissingViewError(R.id.productPending, root)
      return null
    }
    val productReady = ViewBindings.findChildViewById<View>(root, R.id.productReady)
    if (productReady == null) {
      reportMissingViewError(R.id.productReady, root)
      return null
    }
    val profileHeader = ViewBindings.findChildViewById<View>(root, R.id.profileHeader)
    if (profileHeader == null) {
      reportMissingViewError(R.id.profileHeader, root)
      return null
    }
    val profilePending = ViewBindings.findChildViewById<View>(root, R.id.profilePending)
    if (profilePending == null) {
      reportMissingViewError(R.id.profilePending, root)
      return null
    }
    val profileReady = ViewBindings.findChildViewById<View>(root, R.id.profileReady)
    if (profileReady == null) {
      reportMissingViewError(R.id.profileReady, root)
      return null
    }
    val readyHeader = ViewBindings.findChildViewById<View>(root, R.id.readyHeader)
    if (readyHeader == null) {
      reportMissingViewError(R.id.readyHeader, root)
      return null
    }
    val readyLayout = ViewBindings.findChildViewById<View>(root, R.id.readyLayout)
    if (readyLayout == null) {
      reportMissingViewError(R.id.readyLayout, root)
      return null
    }
    val requirementsHeader = ViewBindings.findChildViewById<View>(root, R.id.requirementsHeader)
    if (requirementsHeader == null) {
      reportMissingViewError(R.id.requirementsHeader, root)
      return null
    }
    val requirementsLayout = ViewBindings.findChildViewById<View>(root, R.id.requirementsLayout)
    if (requirementsLayout == null) {
      reportMissingViewError(R.id.requirementsLayout, root)
      return null
    }
    val requirementsValue = ViewBindings.findChildViewById<View>(root, R.id.requirementsValue)
    if (requirementsValue == null) {
      reportMissingViewError(R.id.requirementsValue, root)
      return null
    }
    val status = ViewBindings.findChildViewById<View>(root, R.id.status)
    if (status == null) {
      reportMissingViewError(R.id.status, root)
      return null
    }
    val syncSwitch = ViewBindings.findChildViewById<View>(root, R.id.syncSwitch)
    if (syncSwitch == null) {
      reportMissingViewError(R.id.syncSwitch, root)
      return null
    }

    // The arguments are positional and must follow SyncFragmentBinding's constructor order. Each
    // cast throws ClassCastException if the layout declares a different view type for that id.
    binding = SyncFragmentBinding(
        rootLayout,
        barcodesHeader as TextView,
        barcodesPending as TextView,
        barcodesReady as TextView,
        diaryHeader as TextView,
        diaryPending as TextView,
        diaryReady as TextView,
        ingredientsHeader as TextView,
        ingredientsPending as TextView,
        ingredientsReady as TextView,
        lock as ColoredImageButton,
        pendingHeader as TextView,
        portionHeader as TextView,
        portionPending as TextView,
        portionReady as TextView,
        productHeader as TextView,
        productPending as TextView,
        productReady as TextView,
        readyHeader as TextView,
        requirementsHeader as TextView,
        requirementsLayout as RelativeLayout,
        requirementsValue as TextView,
        status as TextView,
        syncSwitch as Switch)
    // endregion
    return rootLayout
  }

  /**
   * After this point, binding is null, and the update methods silently return.
   */
  final override fun onDestroy() {
    super.onDestroy()
    binding = null
  }

  /**
   * Runs only after onCreateView has returned a view, so binding is normally set here. The early
   * return covers the case where it is not.
   */
  final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val localBinding = binding ?: return
    val syncSwitch = localBinding.syncSwitch
    // Both sign-in states are read from cached values on the device, with no network call.
    this.googleAccount = GoogleSignIn.getLastSignedInAccount(requireContext())
    this.firebaseUser = FirebaseAuth.getInstance().currentUser
    // When Google is signed in but Firebase is not, a silent sign-in starts. Its result goes to
    // SilentSignInListener, and the activity passed in ties the listener to that activity's
    // lifecycle. The status views below are still drawn from the state read here, before the task
    // finishes.
    if (googleAccount != null && firebaseUser == null)
      SignInClientFactory.getClient(requireContext()).silentSignIn()
          .addOnCompleteListener(requireActivity(), SilentSignInListener(this, 0))

    // region Initialization
    val nutritionDao = daoHolder().settingsRepo
    // Looks up the stored boolean row by both Type and Name. Only the first matching row is read.
    val cursor = nutritionDao.dbHelper.readableDatabase
        .query("Preferences", PreferenceColumns.ALL_COLUMNS, "Type = ? AND Name = ?",
            arrayOf("Boolean", "firestore.manager.enable.sync"), null, null, null)
    // Sync stays enabled unless a valid stored value says otherwise
    var syncEnabledValue = true
    // With no matching row the cursor is empty, and the default true is kept.
    if (cursor.moveToFirst()) {
      val propertyFound = cursor.getString(cursor.getColumnIndexOrThrow("Value"))
      // A null Value becomes an empty string. toBooleanStrictOrNull accepts only the exact strings
      // "true" and "false". For example, "True" or "1" yields null, which keeps the current value.
      syncEnabledValue = (propertyFound ?: "").toBooleanStrictOrNull() ?: syncEnabledValue
    }
    // The cursor is closed only after its single value has been copied out.
    cursor.close()
    this.syncEnabled = syncEnabledValue
    binding?.let {
      it.requirementsHeader.text = stringContext().getString(R.string.syncRequirementsHeader)
      it.status.text = stringContext().getString(R.string.syncStatusHint)
      it.pendingHeader.text = stringContext().getString(R.string.syncPendingHeader)
      it.readyHeader.text = stringContext().getString(R.string.syncReadyHeader)
      it.diaryHeader.text = stringContext().getString(R.string.syncHeaderDiary)
      it.productHeader.text = stringContext().getString(R.string.syncHeaderProducts)
      it.portionHeader.text = stringContext().getString(R.string.syncHeaderPortions)
      it.ingredientsHeader.text = stringContext().getString(R.string.syncHeaderIngredients)
      it.barcodesHeader.text = stringContext().getString(R.string.syncHeaderBarcodes)
    }
    // Runs after the header texts are set, so the requirements box reflects the sign-in state
    // cached above.
    updateStatusViews()
    // endregion

    // region Sync Switch
    syncSwitch.isChecked = syncEnabled
    // The label is set to match the stored value before any user interaction.
    updateSwitchLabel(syncSwitch)
    // The listener is attached after isChecked has been set, so that initial programmatic change
    // does not reach the handler.
    syncSwitch.setOnCheckedChangeListener(CheckedChangeHandler(this, 3))
    // endregion

    // region Fill Fields
    binding?.let { local ->
      // region Diary
      val diaryDocs = (daoHolder().diaryDao.database as UserDatabase).readableDatabase
          .rawQuery("SELECT COUNT() FROM Diary WHERE Document != '' AND Document IS NOT NULL;", null)
      // Every count is reset to 0 before its query, so a cursor with no rows shows 0 instead of
      // the previous table's number. The column is looked up by the literal expression text
      // "COUNT()".
      var count = 0
      if (diaryDocs.moveToFirst()) {
        val countIndex = diaryDocs.getColumnIndexOrThrow("COUNT()")
        count = diaryDocs.getInt(countIndex)
      }
      diaryDocs.close()
      // Ready means the row has a non-empty Document value.
      local.diaryReady.text = count.toString()
      // Pending means Document is empty or missing, or Action is '1' or '2'. For Diary only, the
      // Date condition is ANDed around the whole OR group, so older rows are never counted as
      // pending.
      val diaryNoDocs = (daoHolder().diaryDao.database as UserDatabase).readableDatabase
          .rawQuery("SELECT COUNT() FROM Diary WHERE Diary.[Date] > '2014-01-01' AND (Document = '' OR Document IS NULL OR Diary.[Action] = '1' OR Diary.[Action] = '2');", null)
      // A row with a Document and Action '1' is counted in both ready and pending. For example, 5
      // rows with documents, one of them with Action '2', show ready 5 and pending 1.
      count = 0
      if (diaryNoDocs.moveToFirst()) {
        val countIndex = diaryNoDocs.getColumnIndexOrThrow("COUNT()")
        count = diaryNoDocs.getInt(countIndex)
      }
      diaryNoDocs.close()
      local.diaryPending.text = count.toString()
      // endregion
      // region Products
      val productDocs = (daoHolder().productsDao.database as UserDatabase).writableDatabase
          .rawQuery("SELECT COUNT() FROM Product WHERE Document != '' AND Document IS NOT NULL;", null)
      // Products use the same ready/pending split as the diary. The queries here go through
      // writableDatabase, even though they only count rows.
      count = 0
      if (productDocs.moveToFirst()) {
        val countIndex = productDocs.getColumnIndexOrThrow("COUNT()")
        count = productDocs.getInt(countIndex)
      }
      productDocs.close()
      local.productReady.text = count.toString()
      // Unlike the diary query, there is no date condition here, so every product row without a
      // document counts as pending.
      val productNoDocs = (daoHolder().productsDao.database as UserDatabase).writableDatabase.rawQuery("SELECT COUNT() FROM Product WHERE Document = '' OR Document IS NULL OR Product.[Action] = '1' OR Product.[Action] = '2';", null)
      count = 0
      if (productNoDocs.moveToFirst()) {
        val countIndex = productNoDocs.getColumnIndexOrThrow("COUNT()")
        count = productNoDocs.getInt(countIndex)
      }
      productNoDocs.close()
      local.productPending.text = count.toString()
      // endregion
      // region Portions
      val portionDocs = daoHolder().portionDao.database.writableDatabase
          .rawQuery("SELECT COUNT() FROM Portion WHERE Document != '' AND Document IS NOT NULL;", null)
      // The portion DAO's database is used without the UserDatabase cast that the other tables
      // use.
      count = 0
      if (portionDocs.moveToFirst()) {
        val countIndex = portionDocs.getColumnIndexOrThrow("COUNT()")
        count = portionDocs.getInt(countIndex)
      }
      portionDocs.close()
      local.portionReady.text = count.toString()
      val portionNoDocs = daoHolder().portionDao.database.writableDatabase
          .rawQuery("SELECT COUNT() FROM Portion WHERE Document = '' OR Document IS NULL OR Portion.[Action] = '1' OR Portion.[Action] = '2';", null)
      count = 0
      if (portionNoDocs.moveToFirst()) {
        val countIndex = portionNoDocs.getColumnIndexOrThrow("COUNT()")
        count = portionNoDocs.getInt(countIndex)
      }
      portionNoDocs.close()
      local.portionPending.text = count.toString()
      // endregion
      // region Ingredients
      val ingrDocs = (daoHolder().recipeDao.database as UserDatabase).writableDatabase
          .rawQuery("SELECT COUNT() FROM Recipe WHERE Document != '' AND Document IS NOT NULL;", null)
      // The ingredients row of the screen is filled from the Recipe table.
      count = 0
      if (ingrDocs.moveToFirst()) {
        val countIndex = ingrDocs.getColumnIndexOrThrow("COUNT()")
        count = ingrDocs.getInt(countIndex)
      }
      ingrDocs.close()
      local.ingredientsReady.text = count.toString()
      // The pending rule matches products and portions: an empty or null Document, or Action '1'
      // or '2'.
      val ingrNoDocs = (daoHolder().recipeDao.database as UserDatabase).writableDatabase
          .rawQuery("SELECT COUNT() FROM Recipe WHERE Document = '' OR Document IS NULL OR Recipe.[Action] = '1' OR Recipe.[Action] = '2';", null)
      count = 0
      if (ingrNoDocs.moveToFirst()) {
        val countIndex = ingrNoDocs.getColumnIndexOrThrow("COUNT()")
        count = ingrNoDocs.getInt(countIndex)
      }
      ingrNoDocs.close()
      local.ingredientsPending.text = count.toString()
      // endregion
      // region Barcodes
      val barcodeDocs = (daoHolder().cloudDao.database as UserDatabase).writableDatabase
          .rawQuery("SELECT COUNT() FROM CloudProduct WHERE SyncDocument != '' AND SyncDocument IS NOT NULL;", null)
      // Barcode counts come from CloudProduct, whose document column is named SyncDocument instead
      // of Document.
      count = 0
      if (barcodeDocs.moveToFirst()) {
        // getColumnIndex returns -1 instead of throwing when the name is absent. In that case the
        // getInt call on the next line fails instead.
        val countIndex = barcodeDocs.getColumnIndex("COUNT()")
        count = barcodeDocs.getInt(countIndex)
      }
      barcodeDocs.close()
      local.barcodesReady.text = count.toString()
      // Pending barcodes have an empty or null SyncDocument, or Action '1' or '2', with no date
      // condition.
      val barcodeNoDocs = (daoHolder().cloudDao.database as UserDatabase).writableDatabase
          .rawQuery("SELECT COUNT() FROM CloudProduct WHERE SyncDocument = '' OR SyncDocument IS NULL OR CloudProduct.[Action] = '1' OR CloudProduct.[Action] = '2';", null)
      count = 0
      if (barcodeNoDocs.moveToFirst()) {
        val countIndex = barcodeNoDocs.getColumnIndex("COUNT()")
        count = barcodeNoDocs.getInt(countIndex)
      }
      barcodeNoDocs.close()
      local.barcodesPending.text = count.toString()
      // endregion
    }
    // endregion
  }
}
