/*
 * Runs the sync screen: it validates and binds activity_sync_ad, preloads a rewarded ad and keeps
 * a point balance that is stored as text in the settings repository. onCreate hides the reward
 * layout and disables the rewarded button. It then loads a rewarded ad from the Google Mobile Ads
 * SDK below 10 recorded failures, or otherwise caches an Appodeal rewarded video. onResume and
 * startSync parse the stored text through MediaSource, initializing it first when needed;
 * startSync adds 50 points, saves them, disables the button and posts a fragment result.
 * refreshPointsView renders the balance and starts a one-document Firestore read.
 */
package com.obvolix.caloriefree

import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.appodeal.ads.Appodeal
import com.obvolix.caloriecount.activities.BaseActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.Source
import kotlin.math.abs
import unnamed.BackPressHelper
import androidx.viewbinding.ViewBindings
import unnamed.ErrorReporter
import unnamed.MediaSource
import unnamed.MultiListener
import unnamed.MultiplexHandler
import unnamed.ProxyHolder
import unnamed.RewardedAdClickListener
import unnamed.RewardedLoadCallback
import unnamed.SyncBinding
import unnamed.SyncFirestoreListener
import unnamed.UserDatabase
import unnamed.getPrefs

/**
 * Экран синхронизации. Загружает рекламу с вознаграждением и показывает баллы.
 */
class SyncAdActivity : BaseActivity() {

    @JvmField var rewardedAd: RewardedAd? = null
    lateinit var binding: SyncBinding
    lateinit var userDb: UserDatabase
    /**
     * -1 marks a balance that did not parse; startSync treats it as empty and sets 50 rather than
     * adding to it.
     */
    var points = -1
    lateinit var prefs: SharedPreferences
    /**
     * Set to true by startSync and never cleared in this class.
     */
    var syncStarted = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Taken from UserDatabase.getInstance; onResume and isAdFree read it, so it is assigned
        // before any layout check can fail.
        userDb = UserDatabase.getInstance(this)

        val view = layoutInflater.inflate(R.layout.activity_sync_ad, null, false)
        val rootLayout = view as RelativeLayout
        // Проверка обязательных элементов разметки.
        var missingId = R.id.insetsContainer
        if (ViewBindings.findChildViewById<View>(view, missingId) != null) {
            missingId = R.id.navigationBackground
            val navigationBackground = ViewBindings.findChildViewById<View>(view, missingId)
            if (navigationBackground != null) {
                missingId = R.id.pointsHint1
                // Each view is cast to its expected widget; a view of another type makes the cast
                // throw ClassCastException instead of reaching the failure message.
                val pointsHint1 = ViewBindings.findChildViewById(view, missingId) as TextView?
                if (pointsHint1 != null) {
                    missingId = R.id.pointsHint2
                    val pointsHint2 = ViewBindings.findChildViewById(view, missingId) as TextView?
                    if (pointsHint2 != null) {
                        missingId = R.id.pointsLayout
                        val pointsLayout = ViewBindings.findChildViewById(view, missingId) as LinearLayout?
                        if (pointsLayout != null) {
                            missingId = R.id.pointsValue
                            val pointsValue = ViewBindings.findChildViewById(view, missingId) as TextView?
                            if (pointsValue != null) {
                                missingId = R.id.rewardedButton
                                val rewardedButton = ViewBindings.findChildViewById(view, missingId) as TextView?
                                if (rewardedButton != null) {
                                    missingId = R.id.rewardedHint
                                    val rewardedHint = ViewBindings.findChildViewById(view, missingId) as TextView?
                                    if (rewardedHint != null) {
                                        missingId = R.id.rewardedLayout
                                        val rewardedLayout = ViewBindings.findChildViewById(view, missingId) as LinearLayout?
                                        if (rewardedLayout != null) {
                                            missingId = R.id.statusBackground
                                            val statusBackground = ViewBindings.findChildViewById<View>(view, missingId)
                                            if (statusBackground != null) {
                                                missingId = R.id.toolbar
                                                if (ViewBindings.findChildViewById<View>(view, missingId) != null) {
                                                    binding = SyncBinding(rootLayout, rootLayout,
                                                        navigationBackground, pointsHint1, pointsHint2,
                                                        pointsLayout, pointsValue, rewardedButton,
                                                        rewardedHint, rewardedLayout, statusBackground)
                                                    applyBackgrounds(binding.root)
                                                    setContentView(binding.root)
                                                    setupToolbar(languageResources.getString(
                                                        com.obvolix.caloriecount.R.string.ActivitySyncName))

                                                    // The reward layout starts invisible and the button
                                                    // disabled; nothing in this class enables the button
                                                    // again.
                                                    binding.rewardedLayout.visibility = View.INVISIBLE
                                                    binding.rewardedButton.isEnabled = false
                                                    binding.rewardedButton.setOnClickListener(RewardedAdClickListener(this))

                                                    // prefs is first assigned here, after all layout
                                                    // checks, so on the failure path it stays
                                                    // uninitialized.
                                                    prefs = getPrefs(this)
                                                    // Below 10 recorded failures the Google SDK loads
                                                    // the ad; from 10 on, Appodeal caches one only if
                                                    // its rewarded video type is initialized.
                                                    if (prefs.getInt("admob.failed.count", 0) < 10) {
                                                        val adRequest = AdRequest.Builder().build()
                                                        RewardedAd.load(this,
                                                            "ca-app-pub-0000000000000000/3333333333",
                                                            adRequest, RewardedLoadCallback(this, 2))
                                                    } else if (Appodeal.isInitialized(Appodeal.REWARDED_VIDEO)) {
                                                        Appodeal.cache(this, Appodeal.REWARDED_VIDEO)
                                                        Appodeal.setRewardedVideoCallbacks(ProxyHolder(this))
                                                    }

                                                    // Registered last, so only a fully bound screen gets
                                                    // the back-press callback.
                                                    BackPressHelper.addCallback(onBackPressedDispatcher, this,
                                                        SyncFirestoreListener(this, 0))
                                                    // Returning here keeps the success path from
                                                    // reaching ErrorReporter.fail below.
                                                    return
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        ErrorReporter.fail("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Нажата кнопка Home на панели инструментов.
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()

        // The balance is re-read on every resume, so a total saved by startSync is shown after the
        // screen returns; MediaSource is initialized before parsing.
        val pointsText = userDb.settingsRepo.loadAdReward()
        if (!MediaSource.isInitialized()) {
            MediaSource.initialize()
        }
        points = MediaSource.parseCount(pointsText)
        refreshPointsView()
    }

    /**
     * The balance is reloaded from the repository before crediting, which overwrites the field
     * value. Example: stored text that parses to 120 becomes 170, and text that parses to -1
     * becomes 50.
     */
    fun startSync() {
        with(UserDatabase.getInstance(applicationContext).settingsRepo) {
            if (!MediaSource.isInitialized()) {
                MediaSource.initialize()
            }
            points = MediaSource.parseCount(this.loadAdReward())
            if (!MediaSource.isInitialized()) {
                MediaSource.initialize()
            }
            val prevPoints = points
            val newPointsText: String?
            if (prevPoints == -1) {
                points = 50
                newPointsText = MediaSource.formatCount(50)
            } else {
                points = prevPoints + 50
                newPointsText = MediaSource.formatCount(points)
            }
            // This is saved to the same repository that onResume reads, so the next resume shows
            // the new total.
            this.saveAdReward(newPointsText)
        }

        refreshPointsView()

        // The button is disabled after crediting, and syncStarted records that a credit happened.
        binding.rewardedButton.isEnabled = false
        syncStarted = true

        // Posts an empty Bundle under this fixed key to whatever fragment result listener is
        // registered for it on supportFragmentManager.
        supportFragmentManager.setFragmentResult("SyncAdFragment.CQ3YRli7Kl.9HisddRAsP", Bundle())
    }

    /**
     * Called from onResume and startSync after points changes, so the label matches the balance;
     * each call also hides rewardedLayout and starts a new Firestore read.
     */
    fun refreshPointsView() {
        binding.rewardedLayout.visibility = View.INVISIBLE
        binding.availableLabel.text = languageResources
            .getString(com.obvolix.caloriecount.R.string.available)
        val operations = languageResources.getStringArray(com.obvolix.caloriecount.R.array.Operations)
        // The label is chosen from points: 12 and 115 fall in 5..20 after % 100 and take entry 2;
        // 50 ends in 0 and takes entry 2; 21 takes entry 0; 23 takes entry 1; -1 gives -1 for both
        // remainders and falls to the empty else.
        val pointsLabelValue = when {
            // With fewer than three entries the indices below would be out of range, so the label
            // is left empty.
            operations.size < 3 -> ""
            points % 100 in 5..20 -> operations[2]
            points % 10 == 0 -> operations[2]
            points % 10 == 1 -> operations[0]
            points % 10 in 2..4 -> operations[1]
            points % 10 in 5..9 -> operations[2]
            else -> ""
        }
        binding.pointsLabel.text = pointsLabelValue
        binding.termsText.text = languageResources
            .getString(com.obvolix.caloriecount.R.string.syncRewardedTermAndCondition)
        // Fetches the newest BarcodeSandbox document by timestamp straight from the server,
        // skipping the local cache; if the server cannot be reached, the failure listener receives
        // the error.
        val db = FirebaseFirestore.getInstance()
        val collection = db.collection("BarcodeSandbox")
        collection
            .limit(1)
            .orderBy("timestamp", Query.Direction.DESCENDING)
            .get(Source.SERVER)
            .addOnSuccessListener(MultiListener(SyncFirestoreListener(this, 1), 27))
            .addOnFailureListener(MultiplexHandler(20))
    }

    /**
     * Returns true when the two stored long settings differ by exactly 46 800 000 in either
     * direction, which is the same test the other ad screens use; for example, 100 000 000 and 53
     * 200 000 give true.
     */
    fun isAdFree(): Boolean {
        val dateOne = userDb.settingsRepo.loadLongSettingOne()
        val dateTwo = userDb.settingsRepo.loadLongSettingTwo()
        return abs(dateOne - dateTwo) == 46800000L
    }


}
