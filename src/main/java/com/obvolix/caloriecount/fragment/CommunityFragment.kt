/*
 * Shows the user's own profile, the partners, trainers and clients stored in the local partner
 * database, and the state of the Google and Firebase sign-ins. onCreateView builds the binding,
 * onViewCreated opens the partner database, fills the profile and auth state and then renders
 * everything from local data, and onResume runs server reads on the user's Connection
 * subcollection. Between onStart and onStop, Firestore snapshot listeners watch Users documents
 * that list this uid and were edited after cut-off timestamps kept in the Preferences table. The
 * companion object runs a Firestore transaction chosen by a partner's request type, and checks
 * usernames with a blocking query.
 */
package com.obvolix.caloriecount.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.ColoredImageButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source

import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import unnamed.AddPersonClickListener
import unnamed.BaseFragment
import unnamed.BannerAndClickCallbacks
import unnamed.ClientView
import androidx.core.content.ContextCompat
import unnamed.CommunityCallback
import unnamed.CommunityResultHandler
import unnamed.DispatchAdapter
import unnamed.ErrorReporter
import unnamed.FirestoreProvider
import unnamed.FragmentBinding
import unnamed.ClientDiaryResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import unnamed.ListUtils
import unnamed.MessageBuilder
import unnamed.PartnerDatabaseHelper
import unnamed.PartnerDbFailureListener
import unnamed.PartnerInfo
import unnamed.PartnerView
import unnamed.ProfileSync
import unnamed.RelationRemovalTransaction
import unnamed.RequestSuccessAction
import unnamed.SignInClientFactory
import unnamed.SilentSignInListener
import unnamed.SnapshotListener
import unnamed.StringUtils
import unnamed.SuccessListenerAdapter
import unnamed.TrainerView
import unnamed.UserDatabase
import unnamed.UserLayoutClickListener
import androidx.viewbinding.ViewBindings
import unnamed.WordFormatter

/**
 * Every render method reads binding and returns early when it is null, and every local database
 * call goes through partnerDb, which exists only after onViewCreated; the fragment lifecycle runs
 * onCreateView and onViewCreated before onStart and onResume, and the methods rely on that order.
 */
open class CommunityFragment : BaseFragment() {
    /**
     * Set at the end of a successful onCreateView and cleared in onDestroy; while it is null,
     * refreshClients, refreshPartners, refreshTrainers, setupButtons, updateSyncStatus and
     * bindProfile do nothing and loadConnections skips its query.
     */
    var binding: FragmentBinding? = null
    /**
     * The four registrations are created in onStart only when a Firebase user is present
     * (connectionsListener also needs a valid userId and key), and each non-null one is removed in
     * onStop.
     */
    var partnersListener: ListenerRegistration? = null
    var connectionsListener: ListenerRegistration? = null
    var clientsListener: ListenerRegistration? = null
    var trainersListener: ListenerRegistration? = null
    /**
     * Assigned at the start of onViewCreated; reading it earlier throws
     * UninitializedPropertyAccessException, so the refresh methods and onStart must not run before
     * then.
     */
    lateinit var partnerDb: PartnerDatabaseHelper
    /**
     * The user's own profile: filled field by field in onViewCreated and changed in place by
     * syncUsername, so everything holding this fragment sees the same object.
     */
    val profile = PartnerInfo()
    /**
     * Both auth fields are captured once in onViewCreated; a Google account with no Firebase user
     * is the case that starts silent sign-in and adds the extra line in updateSyncStatus.
     */
    var googleAccount: GoogleSignInAccount? = null
    var firebaseUser: FirebaseUser? = null
    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the fragment reaches the created state.
     */
    val signInLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), ClientDiaryResultCallback(10)
    )
    val requestClickDelegate = BannerAndClickCallbacks(this, 18)
    /**
     * One instance is shared by every partner row and every trainer row built in refreshPartners
     * and refreshTrainers.
     */
    val partnerClickDelegate = SilentSignInListener(this, 17)
    /**
     * Shared by every client row built in refreshClients.
     */
    val clientClickDelegate = DispatchAdapter(this, 14)

    val completeHandler = CommunityCallback(this, 2)

    val sessionHandler = CommunityCallback(this, 3)

    /**
     * Rebuilds the client rows from the local repository on each call: the container is emptied
     * first so repeated calls never stack duplicate rows, and the list is reversed in place, so
     * rows appear in the opposite of the repository's order.
     */
    fun refreshClients() {
        val binding = this.binding ?: return
        val container = binding.clientsContainer
        val list = partnerDb.mealRepository.getAllClients()
        list.reverse()
        container.removeAllViews()
        for (partner in list) {
            val clientView = ClientView(requireContext())
            clientView.profile = PartnerInfo()
            clientView.setWord(WordFormatter(getLocalizedContext()))
            clientView.setPartner(partner)
            clientView.setClickDelegate(clientClickDelegate)
            container.addView(clientView)
        }
        binding.clientsHeader.setText(getLocalizedContext().getString(R.string.clients))
        // The whole clients section is hidden when the repository returns no clients; a later call
        // that finds clients shows it again.
        binding.clients.setVisibility(if (list.isEmpty()) View.GONE else View.VISIBLE)
    }

    /**
     * Makes no query unless the fragment is attached and neither userName nor userId is rejected
     * by StringUtils.isInvalid.
     */
    fun loadRequests() {
        if (isAdded) {
            val profile = this.profile
            if (!(StringUtils.isInvalid(profile.userName) or StringUtils.isInvalid(profile.userId))) {
                // Fetches at most ten documents of the user's Connection subcollection whose j
                // field equals 0, from the server only, so when offline the task fails instead of
                // returning cached data; only a success listener is attached, so a failure leaves
                // the screen unchanged.
                val task = FirestoreProvider.collection("Users")
                    .document(profile.userId)
                    .collection("Connection")
                    .whereEqualTo("j", 0)
                    .limit(10L)
                    .get(Source.SERVER)
                val handler = CommunityResultHandler(this, 3)
                task.addOnSuccessListener(SuccessListenerAdapter(handler, 1))
            }
        }
    }

    /**
     * Rebuilds the partner rows like refreshClients, but first fills three counts per partner, so
     * a list of N partners costs 3N COUNT queries on every call.
     */
    fun refreshPartners() {
        val binding = this.binding ?: return
        val container = binding.partnersContainer
        val list = partnerDb.totalsDao.loadPartners()
        list.reverse()
        container.removeAllViews()
        for (partner in list) {
            // Count the entries this partner owns in each shared table
            val products = partnerDb.productMapper
            // Each count is a COUNT() over rows whose Owner equals the partner's uid; a uid that
            // owns four Products rows yields productCount 4, and when moveToFirst fails the count
            // falls back to 0.
            val productColumns = arrayOf("COUNT()")
            val productArgs = arrayOf(partner.uid)
            val productCursor = products.helper.readableDatabase
                .query("Products", productColumns, "Owner = ?", productArgs, null, null, null)
            val productCount = if (productCursor.moveToFirst()) productCursor.getInt(productCursor.getColumnIndexOrThrow(productColumns[0])) else 0
            // Each cursor is closed as soon as its single value is read, before the next query
            // opens.
            productCursor.close()
            partner.productCount = productCount

            val clouds = partnerDb.productMapper
            val cloudColumns = arrayOf("COUNT()")
            val cloudArgs = arrayOf(partner.uid)
            val cloudCursor = (clouds.helper as PartnerDatabaseHelper).readableDatabase
                .query("Clouds", cloudColumns, "Owner = ?", cloudArgs, null, null, null)
            val cloudCount = if (cloudCursor.moveToFirst()) cloudCursor.getInt(cloudCursor.getColumnIndexOrThrow(cloudColumns[0])) else 0
            cloudCursor.close()
            partner.cloudCount = cloudCount

            val portions = partnerDb.productMapper
            val portionColumns = arrayOf("COUNT()")
            val portionArgs = arrayOf(partner.uid)
            val portionCursor = (portions.helper as PartnerDatabaseHelper).readableDatabase
                .query("Portions", portionColumns, "Owner = ?", portionArgs, null, null, null)
            val portionCount = if (portionCursor.moveToFirst()) portionCursor.getInt(portionCursor.getColumnIndexOrThrow(portionColumns[0])) else 0
            portionCursor.close()
            partner.portionCount = portionCount

            // The counts are stored on the partner before setPartner, so the view receives them
            // together with the partner.
            val partnerView = PartnerView(requireContext())
            partnerView.setWord(WordFormatter(getLocalizedContext()))
            partnerView.setPartner(partner)
            partnerView.setClickDelegate(partnerClickDelegate)
            container.addView(partnerView)
        }
        binding.partnersHeader.setText(getLocalizedContext().getString(R.string.partners))
        // Hidden when no partners are stored locally.
        binding.partners.setVisibility(if (list.isEmpty()) View.GONE else View.VISIBLE)
    }

    /**
     * Needs the fragment attached, a binding and a non-empty userName and userId; otherwise
     * nothing happens, the progress bar change included.
     */
    fun loadConnections() {
        if (isAdded) {
            val binding = this.binding
            if (binding != null) {
                val profile = this.profile
                if (profile.userName.length > 0 && profile.userId.length > 0) {
                    binding.requestProgress.setVisibility(View.INVISIBLE)
                    val userName = profile.userName
                    // The key is built from userName passed twice and must pass
                    // StringUtils.isValid together with userId before the query runs; onStart
                    // builds the same key for its collection-group listener.
                    val connectionKey = PartnerInfo.buildKey(userName, userName)
                    if (StringUtils.isValid(profile.userId) && StringUtils.isValid(connectionKey)) {
                        // Reads up to five documents of the user's Connection subcollection from
                        // the server; a complete listener is called on both success and failure,
                        // unlike the success-only listener in loadRequests.
                        FirestoreProvider.collection("Users")
                            .document(profile.userId)
                            .collection("Connection")
                            .limit(5L)
                            .get(Source.SERVER)
                            .addOnCompleteListener(CommunityCallback(this, 0) as OnCompleteListener<QuerySnapshot>)
                    }
                }
            }
        }
    }

    /**
     * Same rebuild as refreshClients, with trainers from googleFitDao; trainer rows reuse
     * partnerClickDelegate rather than a delegate of their own.
     */
    fun refreshTrainers() {
        val binding = this.binding ?: return
        val container = binding.trainersContainer
        val list = partnerDb.googleFitDao.getAllTrainers()
        list.reverse()
        container.removeAllViews()
        for (partner in list) {
            val trainerView = TrainerView(requireContext())
            trainerView.profile = PartnerInfo()
            trainerView.setWord(WordFormatter(getLocalizedContext()))
            trainerView.setPartner(partner)
            trainerView.setClickDelegate(partnerClickDelegate)
            container.addView(trainerView)
        }
        binding.trainersHeader.setText(getLocalizedContext().getString(R.string.trainers))
        binding.trainers.setVisibility(if (list.isEmpty()) View.GONE else View.VISIBLE)
    }

    /**
     * Inflates without a parent, so the root's layout_ attributes are not resolved against the
     * container; the fragment manager attaches the returned view itself.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        val layoutId = R.layout.fragment_community
        val rootView = layoutInflater.inflate(layoutId, null, false)

        // Each view the binding needs is looked up in turn; the first missing one is reported
        // through ErrorReporter.fail and onCreateView returns null, leaving binding null.
        val addPersonButton = ViewBindings.findChildViewById<ColoredImageButton>(rootView, R.id.addPersonButton)
            ?: run {
                ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.addPersonButton))
                return null
            }
        val addTrainerButton = ViewBindings.findChildViewById<ColoredImageButton>(rootView, R.id.addTrainerButton)
            ?: run {
                ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.addTrainerButton))
                return null
            }
        val clients = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.clients)
            ?: run {
                ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.clients))
                return null
            }
        val clientsContainer = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.clientsContainer)
            ?: run {
                ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.clientsContainer))
                return null
            }
        val clientsHeader = ViewBindings.findChildViewById<TextView>(rootView, R.id.clientsHeader)
            ?: run {
                ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.clientsHeader))
                return null
            }
        val familyName = ViewBindings.findChildViewById<TextView>(rootView, R.id.familyName)
            ?: run {
                ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.familyName))
                return null
            }
        // Some views are only checked for presence and are not passed to FragmentBinding; a
        // missing one still aborts the inflation.
        if (ViewBindings.findChildViewById<TextView>(rootView, R.id.familyNameHeader) == null) {
            ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.familyNameHeader))
            return null
        }
        if (ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.familyNameLayout) == null) {
            ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.familyNameLayout))
            return null
        }
        // The layout root must be a RelativeLayout; any other root type throws ClassCastException
        // here.
        val rootLayout = rootView as RelativeLayout
        val fullName = ViewBindings.findChildViewById<TextView>(rootView, R.id.fullName)
            ?: run {
                ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.fullName))
                return null
            }
        val givenName = ViewBindings.findChildViewById<TextView>(rootView, R.id.givenName)
            ?: run {
                ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.givenName))
                return null
            }
        if (ViewBindings.findChildViewById<TextView>(rootView, R.id.givenNameHeader) == null) {
            ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.givenNameHeader))
            return null
        }
        if (ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.givenNameLayout) == null) {
            ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.givenNameLayout))
            return null
        }
        val lock = ViewBindings.findChildViewById<ColoredImageButton>(rootView, R.id.lock)
            ?: run {
                ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.lock))
                return null
            }
        if (ViewBindings.findChildViewById<ColoredImageButton>(rootView, R.id.lockButton) == null) {
            ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.lockButton))
            return null
        }
        val partnerRequests = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.partnerRequests)
            ?: run {
                ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.partnerRequests))
                return null
            }
        val partners = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.partners)
            ?: run {
                ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.partners))
                return null
            }
        val partnersContainer = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.partnersContainer)
            ?: run {
                ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.partnersContainer))
                return null
            }
        val partnersHeader = ViewBindings.findChildViewById<TextView>(rootView, R.id.partnersHeader)
            ?: run {
                ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.partnersHeader))
                return null
            }
        val requestProgress = ViewBindings.findChildViewById<ProgressBar>(rootView, R.id.requestProgress)
            ?: run {
                ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.requestProgress))
                return null
            }
        if (ViewBindings.findChildViewById<TextView>(rootView, R.id.requirementsHeader) == null) {
            ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.requirementsHeader))
            return null
        }
        val requirementsLayout = ViewBindings.findChildViewById<RelativeLayout>(rootView, R.id.requirementsLayout)
            ?: run {
                ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.requirementsLayout))
                return null
            }
        val requirementsValue = ViewBindings.findChildViewById<TextView>(rootView, R.id.requirementsValue)
            ?: run {
                ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.requirementsValue))
                return null
            }
        if (ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.scrollContainer) == null) {
            ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.scrollContainer))
            return null
        }
        val trainers = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.trainers)
            ?: run {
                ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.trainers))
                return null
            }
        val trainersContainer = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.trainersContainer)
            ?: run {
                ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.trainersContainer))
                return null
            }
        val trainersHeader = ViewBindings.findChildViewById<TextView>(rootView, R.id.trainersHeader)
            ?: run {
                ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.trainersHeader))
                return null
            }
        val userLayout = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.userLayout)
            ?: run {
                ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.userLayout))
                return null
            }
        val userName = ViewBindings.findChildViewById<TextView>(rootView, R.id.userName)
            ?: run {
                ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.userName))
                return null
            }
        if (ViewBindings.findChildViewById<TextView>(rootView, R.id.userNameHeader) == null) {
            ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.userNameHeader))
            return null
        }
        val userRequests = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.userRequests)
            ?: run {
                ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(R.id.userRequests))
                return null
            }

        // Arguments are positional and must follow FragmentBinding's constructor order; rootLayout
        // fills both the first and the eighth slot.
        val binding = FragmentBinding(
            rootLayout, addPersonButton, addTrainerButton, clients, clientsContainer, clientsHeader,
            familyName, rootLayout, fullName, givenName, lock, partnerRequests,
            partners, partnersContainer, partnersHeader, requestProgress, requirementsLayout, requirementsValue,
            trainers, trainersContainer, trainersHeader, userLayout, userName, userRequests
        )
        // Stored before returning so that onViewCreated, which runs next, can render into it.
        this.binding = binding
        return rootLayout
    }

    final override fun onDestroy() {
        // Only the binding is dropped here; the listeners were already removed in onStop, which
        // the lifecycle runs before onDestroy.
        super.onDestroy()
        binding = null
    }

    /**
     * Both server reads run on every resume, so the Connection queries are repeated each time the
     * screen comes back to the foreground.
     */
    final override fun onResume() {
        super.onResume()
        loadRequests()
        loadConnections()
    }

    final override fun onStart() {
        super.onStart()
        // No listener is registered without a Firebase user, and every !! on firebaseUser below
        // rests on this check.
        if (isAdded && this.firebaseUser != null) {
            // Listen only for profiles changed after the timestamps stored in the preferences
            val partnerGroup = partnerDb.mealDao
            val whereClause = "Type = ? AND Name = ?"
            val whereArgs = arrayOf("Long", "fresh.partner.seconds")
            val partnerSecondsCursor = (partnerGroup.primary as PartnerDatabaseHelper).readableDatabase
                .query("Preferences", partnerGroup.secondary as Array<String>, whereClause, whereArgs, null, null, null)
            // A missing row or text that does not parse gives 0, so with nothing stored the
            // cut-off is Timestamp(0, 0) and every matching user is delivered; a seconds row of 5
            // with no nanos row gives Timestamp(5, 0).
            val partnerSeconds = if (partnerSecondsCursor.moveToFirst()) {
                partnerSecondsCursor.getString(partnerSecondsCursor.getColumnIndexOrThrow("Value")).toLongOrNull() ?: 0L
            } else {
                0L
            }
            partnerSecondsCursor.close()

            val partnerGroup2 = partnerDb.mealDao
            val whereClause2 = "Type = ? AND Name = ?"
            val whereArgs2 = arrayOf("Integer", "fresh.partner.nanos")
            val partnerNanosCursor = (partnerGroup2.primary as PartnerDatabaseHelper).readableDatabase
                .query("Preferences", partnerGroup2.secondary as Array<String>, whereClause2, whereArgs2, null, null, null)
            val partnerNanos = if (partnerNanosCursor.moveToFirst()) {
                partnerNanosCursor.getString(partnerNanosCursor.getColumnIndexOrThrow("Value")).toIntOrNull() ?: 0
            } else {
                0
            }
            partnerNanosCursor.close()

            // Firebase Timestamp throws IllegalArgumentException for nanos outside 0 to
            // 999,999,999, so a stored nanos value must already lie in that range.
            val partnerTimesamp = Timestamp(partnerSeconds, partnerNanos)
            // Delivers Users documents whose partners array contains this uid and whose ed is
            // later than the partner cut-off; combining whereArrayContains with a range filter on
            // another field needs a composite index in Firestore.
            partnersListener = FirestoreProvider.collection("Users")
                .whereArrayContains("partners", this.firebaseUser!!.uid)
                .whereGreaterThan("ed", partnerTimesamp)
                .addSnapshotListener(SnapshotListener(this, 0))

            val profile = this.profile
            val partnerId = profile.userName
            val matchingPartner = PartnerInfo.buildKey(partnerId, partnerId)
            // Registered only when userId and the key are valid; the query spans every user's
            // Connection subcollection through collectionGroup and matches documents whose e
            // equals the key built from the user's own userName.
            if (StringUtils.isValid(profile.userId) && StringUtils.isValid(matchingPartner)) {
                val firestore = FirebaseFirestore.getInstance()
                connectionsListener = firestore.collectionGroup("Connection").whereEqualTo("e", matchingPartner).limit(5L).addSnapshotListener(SnapshotListener(this, 3))
            }

            val trainerGroup = partnerDb.mealDao
            val whereClause3 = "Type = ? AND Name = ?"
            val whereArgs3 = arrayOf("Long", "fresh.trainer.seconds")
            val trainerSecondsCursor = (trainerGroup.primary as PartnerDatabaseHelper).readableDatabase
                .query("Preferences", trainerGroup.secondary as Array<String>, whereClause3, whereArgs3, null, null, null)
            val trainerSeconds = if (trainerSecondsCursor.moveToFirst()) {
                trainerSecondsCursor.getString(trainerSecondsCursor.getColumnIndexOrThrow("Value")).toLongOrNull() ?: 0L
            } else {
                0L
            }
            trainerSecondsCursor.close()

            val trainerGroup2 = partnerDb.mealDao
            val whereClause4 = "Type = ? AND Name = ?"
            val whereArgs4 = arrayOf("Integer", "fresh.trainer.nanos")
            val trainerNanosCursor = (trainerGroup2.primary as PartnerDatabaseHelper).readableDatabase
                .query("Preferences", trainerGroup2.secondary as Array<String>, whereClause4, whereArgs4, null, null, null)
            val trainerNanos = if (trainerNanosCursor.moveToFirst()) {
                trainerNanosCursor.getString(trainerNanosCursor.getColumnIndexOrThrow("Value")).toIntOrNull() ?: 0
            } else {
                0
            }
            trainerNanosCursor.close()

            val trainerTimestamp = Timestamp(trainerSeconds, trainerNanos)
            // Follows users whose clients array holds this uid, with the cut-off read from the
            // fresh.trainer rows.
            clientsListener = FirestoreProvider.collection("Users")
                .whereArrayContains("clients", this.firebaseUser!!.uid)
                .whereGreaterThan("ed", trainerTimestamp)
                .addSnapshotListener(SnapshotListener(this, 1))

            val clientGroup = partnerDb.mealDao
            val whereClause5 = "Type = ? AND Name = ?"
            val whereArgs5 = arrayOf("Long", "fresh.client.seconds")
            val clientSecondsCursor = (clientGroup.primary as PartnerDatabaseHelper).readableDatabase
                .query("Preferences", clientGroup.secondary as Array<String>, whereClause5, whereArgs5, null, null, null)
            // The nullable-var form used for the client cut-off gives the same result as the elvis
            // form used for the other two: 0 unless the row exists and parses.
            var clientSeconds = 0L
            if (clientSecondsCursor.moveToFirst()) {
                val value = clientSecondsCursor.getString(clientSecondsCursor.getColumnIndexOrThrow("Value")).toLongOrNull()
                if (value != null) {
                    clientSeconds = value
                }
            }
            clientSecondsCursor.close()

            val clientGroup2 = partnerDb.mealDao
            val whereClause6 = "Type = ? AND Name = ?"
            val whereArgs6 = arrayOf("Integer", "fresh.client.nanos")
            val clientNanosCursor = (clientGroup2.primary as PartnerDatabaseHelper).readableDatabase
                .query("Preferences", clientGroup2.secondary as Array<String>, whereClause6, whereArgs6, null, null, null)
            var clientNanos = 0
            if (clientNanosCursor.moveToFirst()) {
                val value = clientNanosCursor.getString(clientNanosCursor.getColumnIndexOrThrow("Value")).toIntOrNull()
                if (value != null) {
                    clientNanos = value
                }
            }
            clientNanosCursor.close()

            val clientTimestamp = Timestamp(clientSeconds, clientNanos)
            // Follows users whose trainers array holds this uid, with the cut-off read from the
            // fresh.client rows.
            trainersListener = FirestoreProvider.collection("Users")
                .whereArrayContains("trainers", this.firebaseUser!!.uid)
                .whereGreaterThan("ed", clientTimestamp)
                .addSnapshotListener(SnapshotListener(this, 2))
        }
    }

    /**
     * Removes each listener registered in onStart; a field stays null when onStart skipped that
     * registration. The fields keep their old registration objects until the next onStart replaces
     * them.
     */
    final override fun onStop() {
        super.onStop()
        if (partnersListener != null) {
            partnersListener!!.remove()
        }
        if (connectionsListener != null) {
            connectionsListener!!.remove()
        }
        if (clientsListener != null) {
            clientsListener!!.remove()
        }
        if (trainersListener != null) {
            trainersListener!!.remove()
        }
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()

        // partnerDb is assigned first because every later step here, and onStart and the refresh
        // methods afterwards, read through it.
        val mealDatabase = PartnerDatabaseHelper.converter.getPartnerDatabase(context)
        partnerDb = mealDatabase

        val partnerGroup = partnerDb.mealDao
        // The profile is filled from local storage: the three names from mealDao, and userId from
        // the settings repository.
        val partnerId = partnerGroup.getUserName()
        profile.userName = partnerId

        val partnerGroup2 = partnerDb.mealDao
        val partnerName = partnerGroup2.getGivenName()
        profile.givenName = partnerName

        val partnerGroup3 = partnerDb.mealDao
        val partnerFullName = partnerGroup3.getFamilyName()
        profile.updateFamilyName(partnerFullName)

        profile.userId = UserDatabase.getInstance(context).settingsRepo.loadFirestoreUserDocument()
        googleAccount = GoogleSignIn.getLastSignedInAccount(requireContext())
        val auth = FirebaseAuth.getInstance()
        firebaseUser = auth.getCurrentUser()

        // profile.uid is the Firebase uid, or empty when no Firebase user is signed in.
        var authorId = ""
        if (this.firebaseUser != null) {
            authorId = this.firebaseUser!!.uid
        }
        profile.uid = authorId

        // A Google account without a Firebase user starts a silent Google sign-in; the listener is
        // tied to the activity, so Play services removes it when the activity stops.
        if (this.googleAccount != null && this.firebaseUser == null) {
            val client = SignInClientFactory.create(requireContext())
            val signInTask = client.silentSignIn()
            val fragment = this.requireActivity()
            signInTask.addOnCompleteListener(fragment, CommunityCallback(this, 4) as OnCompleteListener<GoogleSignInAccount>)
        }

        // updateSyncStatus runs only after both auth fields are read, since its text and
        // visibility depend on them.
        updateSyncStatus()
        setupButtons()

        // The user's document is re-read from the server only with a Firebase user and a valid
        // userId; the local rendering below does not wait for it.
        if (this.firebaseUser != null && StringUtils.isValid(this.profile.userId)) {
            val handler = CommunityResultHandler(this, 0)
            FirestoreProvider.collection("Users")
                .document(profile.userId)
                .get(Source.SERVER)
                .addOnSuccessListener(SuccessListenerAdapter(handler, 7))
        }

        // Profile and list rendering use only local data, so they run whether or not the server
        // read above succeeds.
        bindProfile()
        refreshPartners()
        refreshTrainers()
        refreshClients()
    }

    /**
     * Stores a username derived for a profile that has none, in the user's and shared documents and
     * locally. Runs off the main thread: a name another user holds is not taken.
     */
    fun syncUsername(username: String) {
        // Blocks on a server query through isUsernameAvailable, which throws IllegalStateException
        // on the main thread; a name that is taken, shorter than three characters, or whose check
        // fails or times out leaves everything unchanged.
        if (!isUsernameAvailable(username)) return
        val user = FirestoreProvider.collection("Users").document(profile.userId)
        // As the user dialog writes a profile: the uid ("u") by which others list this user, and "ed",
        // which their partner, trainer and client queries start after.
        user.update(hashMapOf<String, Any>("un" to username, "u" to profile.uid, "ed" to FieldValue.serverTimestamp()))
        // The Shared document is keyed by the username and carries it in un, the field
        // isUsernameAvailable searches across all Shared subcollections.
        user.collection("Shared").document(username).set(hashMapOf<String, Any>("un" to username, "gn" to profile.givenName, "fn" to profile.familyName))
        // Local state changes right away; the two Firestore writes above are not awaited, so this
        // does not depend on their outcome.
        profile.username = username
        partnerDb.mealDao.setUserName(username)
        // UI work is posted to the main thread and is skipped when the activity is gone or the
        // fragment was detached during the blocking check.
        activity?.runOnUiThread { if (isAdded) bindProfile() }
    }

    /**
     * Builds a new ProfileSync on each call and runs it for the given partner.
     */
    open fun openPartner(partner: PartnerInfo) {
        ProfileSync(requireContext()).runSync(partner)
    }

    /**
     * Colours the add-person button with almost_white for its icon, the accent colour and
     * grey_icon_background_pressed, and wires its click and the user-row click to listeners that
     * take this fragment.
     */
    fun setupButtons() {
        val binding = this.binding ?: return
        val addPersonButton = binding.addPersonButton
        val iconColor = ContextCompat.getColor(requireContext(), R.color.almost_white)

        val goldColor = ContextCompat.getColor(requireContext(), R.color.gold)

        val whiteBackground = ContextCompat.getColor(requireContext(), R.color.transparent_white_background)

        val greyColor = ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed)

        addPersonButton.setImageColor(iconColor)
        addPersonButton.setButtonColors(getAccentColor(), greyColor)
        addPersonButton.setOnClickListener(AddPersonClickListener(this))

        // The add-trainer button is always hidden.
        binding.addTrainerButton.setVisibility(View.GONE)
        binding.userLayout.setOnClickListener(UserLayoutClickListener(this))
    }

    /**
     * Builds the requirements text from the two auth fields: without a Google account it is one
     * sign-in line, with a Google account but no Firebase user it is one VPN line, and with both
     * it stays empty while the layout is hidden. The VPN line never appears without a Google
     * account, since its condition needs one.
     */
    open fun updateSyncStatus() {
        val binding = this.binding ?: return
        val syncButton = binding.lock
        val darkerAlmostWhite = ContextCompat.getColor(requireContext(), R.color.darker_almost_white)
        val greyIcon = ContextCompat.getColor(requireContext(), R.color.grey_icon)
        // The lock button is recoloured in the same grey tones on every call, whatever the sign-in
        // state.
        syncButton.setButtonColors(darkerAlmostWhite, darkerAlmostWhite)
        syncButton.setImageColor(greyIcon)
        val centerDot = getLocalizedContext().getString(R.string.centerDot)
        val account = this.googleAccount
        val accountText = ""
        var syncText = if (account == null) {
            val loginText = getLocalizedContext().getString(R.string.syncSignInRequired)
            val text = MessageBuilder.join(accountText, centerDot, " ", loginText, "\n")
            text
        } else {
            accountText
        }
        if (this.googleAccount != null && this.firebaseUser == null) {
            val vpnText = getLocalizedContext().getString(R.string.syncVpnRequired)
            val text = MessageBuilder.join(syncText, centerDot, " ", vpnText, "\n")
            syncText = text
        }
        binding.requirementsValue.setText(syncText)
        // The layout stays visible whenever either sign-in is missing.
        val visibility = if (this.googleAccount != null && this.firebaseUser != null) View.GONE else View.VISIBLE
        binding.requirementsLayout.setVisibility(visibility)
    }

    /**
     * Writes the three name fields and the merged name from getFullName into their views, then
     * marks an unregistered user.
     */
    fun bindProfile() {
        val binding = this.binding ?: return
        val familyNameView = binding.familyName
        val givenNameView = binding.givenName
        val userNameView = binding.userName
        val profileData = this.profile

        userNameView.setText(profileData.userName)
        val givenNameText = profileData.givenName
        givenNameView.setText(givenNameText)
        val familyNameText = profileData.familyName
        familyNameView.setText(familyNameText)

        val blackColor = ContextCompat.getColor(requireContext(), R.color.text_black)
        userNameView.setTextColor(blackColor)
        // The user name ends up in the accent colour, because this second setTextColor replaces
        // the black set just before.
        val accentColor = getAccentColor()
        userNameView.setTextColor(accentColor)
        givenNameView.setTextColor(blackColor)
        familyNameView.setTextColor(blackColor)

        val fullNameView = binding.fullName
        val mergedName = profileData.getFullName()
        fullNameView.setText(mergedName)

        // An empty userName replaces the name text with the not-registered string in the error
        // colour, overriding the accent colour.
        if (profileData.userName.length == 0) {
            userNameView.setText(getLocalizedContext().getString(R.string.identifierNotRegistered))
            val errorColor = ContextCompat.getColor(requireContext(), R.color.error)
            userNameView.setTextColor(errorColor)
        }
    }

    companion object {
        @JvmStatic
        fun handleRequest(fragment: CommunityFragment, partner: PartnerInfo) {
            // Acts only when both profiles have a valid userId and uid and a Firebase user is
            // signed in; otherwise, and for any requestType other than 101, 102 or 103, it returns
            // without doing anything.
            val myProfile = fragment.profile
            val canDelete = StringUtils.isValid(partner.userId) && StringUtils.isValid(partner.uid) &&
                StringUtils.isValid(myProfile.userId) && StringUtils.isValid(myProfile.uid)
            if (canDelete) {
                val firestore = FirebaseFirestore.getInstance()
                val auth = fragment.firebaseUser
                val isAuthorized = auth != null

                if (isAuthorized) {
                    // Each request type picks its own RelationRemovalTransaction variant and
                    // matching handlers: 101 uses variant 0, 102 variant 1 and 103 variant 2. The
                    // success action runs only after the transaction commits; when it fails, only
                    // the failure listener runs.
                    when (partner.requestType) {
                        101 -> {
                            val transaction = firestore.runTransaction(RelationRemovalTransaction(fragment, firestore, partner, 0))
                            val successAction = RequestSuccessAction(fragment, partner, 2)
                            transaction.addOnSuccessListener(SuccessListenerAdapter(successAction, 5))
                                .addOnFailureListener(PartnerDbFailureListener(fragment, partner, 1))
                        }
                        102 -> {
                            val transaction = firestore.runTransaction(RelationRemovalTransaction(fragment, firestore, partner, 1))
                            val successAction = RequestSuccessAction(fragment, partner, 3)
                            transaction.addOnSuccessListener(SuccessListenerAdapter(successAction, 6))
                                .addOnFailureListener(PartnerDbFailureListener(fragment, partner, 2))
                        }
                        103 -> {
                            val transaction = firestore.runTransaction(RelationRemovalTransaction(fragment, firestore, partner, 2))
                            val successAction = RequestSuccessAction(fragment, partner, 4)
                            transaction.addOnSuccessListener(SuccessListenerAdapter(successAction, 4))
                                .addOnFailureListener(PartnerDbFailureListener(fragment, partner, 0))
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun isUsernameAvailable(id: String): Boolean {
            // Ids shorter than three characters are rejected without a query: "ab" returns false,
            // while "abc" is checked on the server.
            if (id.length >= 3) {
                val firestore = FirebaseFirestore.getInstance()
                try {
                    // A name counts as available only if no document in any Shared subcollection
                    // has un equal to it; limit(1) suffices because a single match decides the
                    // answer.
                    val collectionGroupTask = firestore.collectionGroup("Shared").whereEqualTo("un", id)
                    val query = collectionGroupTask.limit(1L)
                    val source = Source.SERVER
                    val getTask = query.get(source)
                    // Tasks.await blocks the calling thread for up to ten seconds and throws
                    // IllegalStateException on the main thread, which is not caught here, so
                    // callers must run this on a background thread.
                    val qs: QuerySnapshot = Tasks.await(getTask, 10L, TimeUnit.SECONDS)
                    val res = qs.isEmpty()
                    return res
                } catch (e: ExecutionException) {
                    return false
                } catch (e: InterruptedException) {
                    return false
                } catch (e: TimeoutException) {
                    return false
                }
            }
            return false
        }
    }
}
