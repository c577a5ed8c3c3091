/*
 * Runs the free edition's diary day screen on top of DiaryDayActivity's hooks. It shows an AdMob
 * banner, or an Appodeal banner once AdMob failures reach 10, and manages background WorkManager
 * jobs. onCreate restores the persisted AdMob failure count and builds the billing client.
 * onResume picks the ad network from that count, unless two stored long settings differ by exactly
 * 46,800,000 ms. onResumeHook queues three delayed one-time sync jobs, onStartupHook cancels them
 * together with the periodic sync, and onPause keeps a periodic subscription job queued. The
 * totals menu item reads the current DayFragment through the pager adapter that setupPager
 * installs, then passes its figures to TotalAdActivity as intent extras.
 */
package com.obvolix.caloriefree

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.edit
import androidx.viewpager.widget.ViewPager
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.appodeal.ads.Appodeal
import com.appodeal.ads.BannerView
import com.obvolix.caloriecount.CalorieCount
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.activities.DiaryDayActivity
import com.obvolix.caloriefree.worker.SubscriptionAdWorker
import com.obvolix.caloriefree.worker.SyncAdWorker
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.firebase.auth.FirebaseAuth
import unnamed.AppodealInitListener
import unnamed.Assertions
import unnamed.BackPressHelper
import unnamed.BannerAdListener
import unnamed.MultiPurposeAdapter as BillingListener
import unnamed.BannerAndClickCallbacks
import unnamed.ConstraintsConfig
import com.obvolix.caloriecount.fragment.DayFragment
import unnamed.DayPageTransformer
import unnamed.DiaryDayPageChangeListener
import unnamed.DispatchFunction
import unnamed.FirestoreUserSync
import unnamed.FirestoreUserSyncImpl
import unnamed.ListItemClickListener
import unnamed.LocaleUtils
import unnamed.LongSetting
import unnamed.MobileAdsInitListener
import unnamed.NetworkConstraints
import androidx.work.OneTimeWorkRequest
import unnamed.PeriodicRequestBuilder
import unnamed.WorkScheduler
import java.util.Calendar
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

/**
 * Класс является расширением (наследником) DiaryDayActivity
 * Дневник дня бесплатной версии: показ рекламы AdMob или Appodeal,
 * фоновые задачи синхронизации и проверки подписки.
 */
open class DiaryDayAdActivity : com.obvolix.caloriecount.activities.DiaryDayActivity(),
    View.OnClickListener {

    companion object {

        const val DEFAULT_CODE = 0
        const val initMarker = 0
    }

    /** The diary entry of the day the pager shows, read when a page is selected. */
    var currentEntry: Any? = null

    /** Day totals of the shown page, handed to the totals screen. */
    var cachedProtein = 0f
    var cachedFat = 0f
    var cachedCarbs = 0f
    /**
     * These three fields and pageLimit are filled in onOptionsItemSelected from the fragment's
     * eatenCalories, extraCalories and normValue, and are sent as the polucheno, potracheno and
     * norma calorie extras.
     */
    var cachedProteinPercent = 0f
    var cachedFatPercent = 0f
    var cachedCarbsPercent = 0f
    /**
     * Holds the fragment's waterCount and is sent as the "water.total" extra.
     */
    var pageLimit = 0f

    /**
     * Gives other classes the database that the base activity holds in userDb.
     */
    fun getDatabase() = userDb

    /** Back from the last screen laid over the diary: the diary's toolbar comes back. */
    fun showMainScreen() {
        setupToolbar(languageResources.getString(R.string.ActivityDiaryName))
    }

    /** `AdView` является View, являющимся контейнером для баннера и отображения содержимого рекламы.*/
    var adView: AdView? = null

    /**`AdRequest` объект, который несёт данные о вызываемом рекламном показе.*/
    var adRequest: AdRequest? = null

    /** Общий контейнер рекламы.*/
    var adLayout: LinearLayout? = null

    /** Контейнер для баннера Appodeal.*/
    var appodealAdLayout: LinearLayout? = null

    /** Контейнер для баннера AdMob.*/
    var admobAdLayout: LinearLayout? = null

    /** [lastAdmobRequestTime] - последнее время обновления рекламного баннера.*/
    var lastAdmobRequestTime: Long = 0

    /** [admobFailedCount] - количество неудачных попыток загрузки admob-рекламы.*/
    var admobFailedCount: Int = 0

    /** [admobInitialized] - флаг инициализации admob.*/
    var admobInitialized = false

    var adsEnabled = false

    /** [billingClient] - клиент Google Play Billing.*/
    lateinit var billingClient: BillingClient


    /** [appodealBanner] - баннер appodeal.*/
    var appodealBanner: BannerView? = null

    /** [lastAppodealCacheTime] - время последнего кэширования appodeal-рекламы.*/
    var lastAppodealCacheTime: Long = 0

    /**
     * Ставит одноразовую задачу синхронизации с задержкой [i] минут, либо отменяет уже поставленную,
     * если с её последнего запуска прошло больше 3·[i] минут.
     * @param i - задержка запуска задачи в минутах.
     * @param workName - уникальное имя задачи.
     */
    fun scheduleOneTimeSync(i:Int, workName: String) {
        // Read once, so every comparison in this call measures against the same moment.
        val today = Calendar.getInstance()
        // Staleness threshold: i=5 gives 15 minutes, which is 900,000 ms; i=30 gives 90 minutes,
        // which is 5,400,000 ms.
        val d = TimeUnit.MINUTES.toMillis(3L * i)
        var isEnqueued = false
        val calendar = Calendar.getInstance()
        val lastJobStart = LongSetting(workName)
        // The value loaded here is the time saved further down in this method when the work was
        // last enqueued under the same name.
        calendar.timeInMillis = userDb.settingsDao.getLong(lastJobStart)
        val workInfos = WorkScheduler.getInstance(applicationContext).getWorkInfosForUniqueWork(workName)
        try {
            // get() waits for the query result, and its InterruptedException and
            // ExecutionException are the ones caught at the end of the method.
            for (workInfo in workInfos.future.get()) {
                // Only a state equal to 1 marks the work as queued, and the loop stops at the
                // first such entry.
                if (workInfo.state == 1) {
                    isEnqueued = true
                    break
                }
            }
            val firestoreSync = FirestoreUserSyncImpl(this)
            var syncAvailable = false
            val fbuser = FirebaseAuth.getInstance().currentUser
            // Sync counts as available only for a signed-in Firebase user who has sync enabled or
            // is an admin, so with no user nothing is enqueued.
            if (fbuser != null) {
                if (firestoreSync.syncEnabled || FirestoreUserSync.isAdmin(fbuser)) {
                    syncAvailable = true
                }
            }
            var isEnabled = false
            // abs makes a saved time in the future count too. Example: with i=15, a last start 50
            // minutes ago exceeds 45 minutes, so isEnabled becomes true.
            if (kotlin.math.abs(calendar.timeInMillis - today.timeInMillis) > d) {
                isEnabled = true
            }
            if (!isEnqueued && syncAvailable) {
                // Enqueued only when nothing is queued under this name. KEEP means WorkManager
                // drops this request if unique work with the name already exists.
                val requestBuilder = OneTimeWorkRequest.Builder(SyncAdWorker::class.java).setInitialDelay(i.toLong(), TimeUnit.MINUTES)
                requestBuilder.addTag("sync.ad.worker")
                val syncAdWorkRequest = requestBuilder.build()
                WorkManager.getInstance(applicationContext).beginUniqueWork(workName, ExistingWorkPolicy.KEEP, listOf(syncAdWorkRequest))
                    .enqueue()
                // Saving the enqueue time here is what the staleness test compares against on
                // later calls, and the return skips the cancel branch.
                lastJobStart.value = Calendar.getInstance().timeInMillis
                userDb.settingsDao.putLong(lastJobStart)
                Log.w("sync.ad.worker", "One time work with $i minutes delay is enqueued")
                return
            }
            // Cancels queued work older than 3·i minutes. Example: a job enqueued 20 minutes ago
            // with i=5 is cancelled, and the next call re-enqueues it with a fresh 5-minute delay
            // if sync is still available.
            if (isEnqueued && isEnabled) {
                WorkScheduler.getInstance(applicationContext).cancelUniqueWork(workName)
                Log.w("sync.ad.worker", "One time work with $i minutes delay is cancelled")
            }
        } catch (e: InterruptedException) {
            Log.w("sync.ad.worker", e.message ?: "")
        } catch (e: ExecutionException) {
            Log.w("sync.ad.worker", e.message ?: "")
        }
    }

    /**
     * Отмена работы по имени.
     * @param workName Имя отменяемой работы, включающее package приложения.
     */
    fun cancelWork(workName: String) {
        WorkScheduler.getInstance(applicationContext).cancelUniqueWork(workName)
    }

    /**
     * Cancels exactly the four names that onResumeHook builds, so these strings must match there,
     * including the packageName suffix.
     */
    final override fun onStartupHook() {
        // Отмена всех задач синхронизации
        cancelWork("sync.first.one.time.worker.$packageName")
        cancelWork("sync.second.one.time.worker.$packageName")
        cancelWork("sync.third.one.time.worker.$packageName")
        cancelWork("sync.periodic.worker.$packageName")
    }



    /**
     * Satisfies View.OnClickListener with no action, so clicks routed here do nothing.
     */
    override fun onClick(v: View) {
    }

    /**
     * Дополняет боковое меню, находит контейнеры рекламы, создаёт клиент оплаты
     * и даёт AdMob новую попытку, если с последней неудачи прошло 15 дней.
     * @param bundle Здесь Bundle - сохранённые данные активности.
     */
    final override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Seeds the "interstitial" timestamp only when the key is missing, so the first stored
        // time is never overwritten.
        if ((Assertions.getPreferences(this)!!).contains("interstitial")) {
        } else {
            (Assertions.getPreferences(this)!!).edit {
                putLong("interstitial", Calendar.getInstance().timeInMillis) }
        }

        // The order of these eleven additions is their order in the drawer, and setupDrawer runs
        // only after all of them are added.
        drawerItems.add(languageResources.getString(R.string.MenuProfile)
        )
        drawerItems.add(languageResources.getString(R.string.MenuGraphic)
        )
        drawerItems.add(languageResources.getString(R.string.MenuSync)
        )
        drawerItems.add(languageResources.getString(R.string.MenuNotification)
        )
        drawerItems.add(languageResources.getString(R.string.MenuReserve)
        )
        drawerItems.add(languageResources.getString(R.string.MenuExportCsv)
        )
        drawerItems.add(languageResources.getString(R.string.MenuCleanup)
        )
        drawerItems.add(languageResources.getString(R.string.MenuGoogleFit)
        )
        drawerItems.add(languageResources.getString(R.string.MenuSubscription)
        )
        drawerItems.add(languageResources.getString(R.string.menuCommunity)
        )
        drawerItems.add(languageResources.getString(R.string.MenuSettings)
        )

        setupDrawer()

        adLayout = findViewById(R.id.adLayout)
        // The ad container uses the base activity's navigationBarColor as its background.
        adLayout?.setBackgroundColor(navigationBarColor)
        admobAdLayout = findViewById(R.id.admobAdLayout)

        val pendingPurchasesParams = PendingPurchasesParams.newBuilder()
            .enableOneTimeProducts()
            .build()
        // Pending purchases are enabled for one-time products, and the connection is closed in
        // onDestroy because the client is a lateinit set only here.
        billingClient = BillingClient.newBuilder(this)
            .setListener(BillingListener(20))
            .enablePendingPurchases(pendingPurchasesParams)
            .build()
        // The count persists across launches, and at 10 or more onResume takes the Appodeal path
        // instead of AdMob.
        admobFailedCount = (Assertions.getPreferences(this)!!).getInt("admob.failed.count", 0)
        if (admobFailedCount >= 10) {
            val time = (Assertions.getPreferences(this)!!).getLong("admob.fail.time", 0L)
            val admobFailTime = Calendar.getInstance()
            admobFailTime.timeInMillis=time
            // If no fail time was stored, the default 0 makes the difference huge, so the reset
            // happens at once.
            if (Calendar.getInstance().timeInMillis-admobFailTime.timeInMillis>1296000000L) {
                (Assertions.getPreferences(this)!!).edit {
                    putInt("admob.failed.count", 0)
                }
                // The field is reset along with the preference so that the onResume following this
                // onCreate takes the AdMob path.
                admobFailedCount=0
                Log.w("Admob","Admob did receive a second chance.")
            }
        }
        // Back presses go to DispatchFunction(this, 14), registered on the dispatcher with this
        // activity as lifecycle owner.
        BackPressHelper.addCallback(onBackPressedDispatcher, this, DispatchFunction(this, 14))
    }

    /**
     * Создаёт меню дневника и убирает из него лишние пункты.
     * @param menu [Menu] меню активности.
     * @return Всегда true.
     */
    final override fun onCreateOptionsMenu(menu: Menu): Boolean{
        // Inflating with a context built for the app's chosen language makes the menu titles
        // follow the in-app language rather than the system one.
        val localeContext = LocaleUtils.createLocaleContext(this, (application as CalorieCount).getLanguage())
        MenuInflater(localeContext).inflate(R.menu.diary_menu, menu)
        // Everything else inflated from diary_menu stays, including any totalbgu_m item handled in
        // onOptionsItemSelected.
        menu.removeItem(R.id.diary_m)
        menu.removeItem(R.id.myproduct_m)
        menu.removeItem(R.id.import_m)
        menu.removeItem(R.id.export_m)
        menu.removeItem(R.id.subscription_m)
        menu.removeItem(R.id.profile_m)
        menu.removeItem(R.id.graphic_m)
        menu.removeItem(R.id.notification_m)
        menu.removeItem(R.id.reserve_m)
        menu.removeItem(R.id.export_csv_m)
        menu.removeItem(R.id.cleanup_m)
        menu.removeItem(R.id.settings_m)
        menu.removeItem(R.id.exit_m)
        return true

    }

    final override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy; billingClient must have been set in onCreate or this access
        // throws.
        billingClient.endConnection()
    }

    /**
     * По пункту итогов открывает [TotalAdActivity] с итогами дня, показанного в pager.
     * @param item Выбранный пункт меню.
     * @return true для пункта итогов, иначе результат родительского метода.
     */
    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.totalbgu_m) {
            // The !! throws if the layout has no view with id pager.
            val pager = findViewById<ViewPager>(R.id.pager)!!
            val currentPos = pager.currentItem

            // instantiateItem asks the adapter for the fragment at the shown position. The casts
            // hold because setupPager installs a DayAdPagerAdapter that yields DayFragment pages.
            val fragment = (pager.adapter as DayAdPagerAdapter).instantiateItem(pager, currentPos) as DayFragment
            val singleDayReport = fragment

            cachedProtein = singleDayReport.proteinEaten.toFloat()
            cachedFat = singleDayReport.fatEaten.toFloat()
            cachedCarbs = singleDayReport.carbsEaten.toFloat()
            cachedProteinPercent = singleDayReport.eatenCalories.toFloat()
            cachedFatPercent = singleDayReport.extraCalories.toFloat()
            cachedCarbsPercent = singleDayReport.normValue.toFloat()
            pageLimit = singleDayReport.waterCount.toFloat()
            val timeInMillis = fragment.dayMillis

            if (cachedProteinPercent > 0f && (cachedCarbs > 0f || cachedProtein > 0f || cachedFat > 0f)) {
                val intent = Intent(this, TotalAdActivity::class.java)
                // "weight.total" is put as the Int 0 while the other totals are Floats, so the
                // receiver must read each key with its matching type.
                intent.putExtra("weight.total", 0)
                intent.putExtra("protein.total", cachedProtein)
                intent.putExtra("fat.total", cachedFat)
                intent.putExtra("uglevod.total", cachedCarbs)
                intent.putExtra("polucheno.calorie", cachedProteinPercent)
                intent.putExtra("potracheno.calorie", cachedFatPercent)
                intent.putExtra("norma.calorie", cachedCarbsPercent)
                intent.putExtra("water.total", pageLimit)
                intent.putExtra("time.in.milliseconds", timeInMillis)
                // The colour is forwarded from the intent that started this activity, with
                // statusBarColor as the fallback.
                intent.putExtra("extra.interface.color", getIntent().getIntExtra("extra.interface.color", statusBarColor))
                startActivity(intent)
            } else {
                val intent = Intent(this, TotalAdActivity::class.java)
                intent.putExtra("weight.total", 0)
                intent.putExtra("protein.total", cachedProtein)
                intent.putExtra("fat.total", cachedFat)
                intent.putExtra("uglevod.total", cachedCarbs)
                intent.putExtra("polucheno.calorie", cachedProteinPercent)
                intent.putExtra("potracheno.calorie", cachedFatPercent)
                intent.putExtra("norma.calorie", cachedCarbsPercent)
                intent.putExtra("water.total", pageLimit)
                intent.putExtra("time.in.milliseconds", timeInMillis)
                intent.putExtra("extra.interface.color", getIntent().getIntExtra("extra.interface.color", statusBarColor))
                startActivity(intent)
            }
            return true
        }
        // Any item other than the totals item goes to the parent's handler.
        return super.onOptionsItemSelected(item)
    }


    /**
     * Ставит периодическую задачу подписки, если её нет в очереди,
     * иначе отменяет её, когда сохранённое время расходится с текущим больше чем на 6 000 000 мс.
     */
    final override fun onPause() {
        super.onPause()
        var isEnqueued = false
        // The packageName suffix gives each installed package its own unique work name.
        val subscriptionWorkName = "RfZqMsAVGH.kRNHtGwjIH$packageName"
        val workInfos = WorkScheduler.getInstance(applicationContext).getWorkInfosForUniqueWork(subscriptionWorkName)
        try {
            for (workInfo in workInfos.future.get()) {
                // Unlike scheduleOneTimeSync, this loop does not break, so a log line is written
                // for every entry with state 1.
                if (workInfo.state == 1) {
                    Log.w("RfZqMsAVGH.kRNHtGwjIH", "is already enqueued")
                    isEnqueued = true
                }
            }
            val secondJobFinish = Calendar.getInstance()
            // True when the stored setting and now differ by more than 6,000,000 ms, which is 100
            // minutes; the Double conversion only serves abs and the comparison with 6E06.
            val secondScheduledWork = kotlin.math.abs((userDb.settingsRepo.loadLongSettingOne() - secondJobFinish.timeInMillis).toDouble()) > 6E06
            if (!isEnqueued ) {
                // These are the same constraint arguments that the periodic sync uses in
                // onResumeHook.
                val constraints = ConstraintsConfig(NetworkConstraints(null), 2, false, false, true, false, -1L, -1L, emptySet())
                val requestBuilder = PeriodicRequestBuilder(SubscriptionAdWorker::class.java, 10L, 20L)
                requestBuilder.workSpec.constraints = constraints
                val periodicWorkRequest = requestBuilder.build()
                WorkScheduler.getInstance(applicationContext).enqueuePeriodic(subscriptionWorkName, periodicWorkRequest)
                Log.w("RfZqMsAVGH.kRNHtGwjIH", "is just enqueued")
                return
            }
            // The staleness test matters only when the work is queued, and after a cancel the next
            // onPause enqueues it anew.
            if (isEnqueued && secondScheduledWork) {
                WorkScheduler.getInstance(applicationContext).cancelUniqueWork(subscriptionWorkName)
                Log.w("RfZqMsAVGH.kRNHtGwjIH", "is just cancelled")
            }
        } catch (e: InterruptedException) {
            Log.w("RfZqMsAVGH.kRNHtGwjIH", e.message ?: "")
        } catch (e: ExecutionException) {
            Log.w("RfZqMsAVGH.kRNHtGwjIH", e.message ?: "")
        }
    }

    /**
     * Логика показа рекламы: баннер AdMob, а после 10 неудачных загрузок - баннер Appodeal.
     * Реклама скрывается, если разница сохранённых отметок времени равна 13 часам.
     */
    final override fun onResume() {
        super.onResume()
        // Uses the same threshold of 10 as the reset logic in onCreate.
        val admobIsOk = admobFailedCount < 10
        if (kotlin.math.abs(userDb.settingsRepo.loadLongSettingOne() - userDb.settingsRepo.loadLongSettingTwo()) == 46800000L) {
            adLayout?.visibility = View.GONE
            // Returning here skips all initialisation, so neither ad SDK is started while the
            // condition holds.
            return
        }
        if (admobIsOk) {
            // Initialisation happens once per activity instance, and the flag then stays true for
            // that instance.
            if (!admobInitialized) {
                MobileAds.initialize(this, MobileAdsInitListener())
                adView = findViewById(R.id.adView)
                adRequest = AdRequest.Builder().build()
                adView?.setAdListener(BannerAdListener(this, 0))
                admobInitialized = true
            }
            // 720_00 is 72,000 ms, so a banner loads at most once per 72 seconds of resumes. The
            // initial value 0 lets the first resume load.
            if (System.currentTimeMillis() - lastAdmobRequestTime > 720_00) {
                if (adView != null) {
                    adView!!.visibility = View.VISIBLE
                    adRequest?.let { adView!!.loadAd(it) }
                    lastAdmobRequestTime = System.currentTimeMillis()
                }
            }
        } else if (!admobInitialized) {
            // The null check makes the banner setup and Appodeal.initialize run only once per
            // instance.
            if (appodealBanner == null) {
                appodealAdLayout = findViewById(R.id.appodealAdLayout)
                appodealBanner = Appodeal.getBannerView(this)
                appodealBanner?.id = R.id.appodealDiaryBanner
                appodealAdLayout?.visibility = View.VISIBLE
                adLayout?.visibility = View.VISIBLE
                appodealAdLayout?.addView(appodealBanner)
                // Setting the view id points Appodeal at the banner just added to
                // appodealAdLayout.
                Appodeal.setBannerViewId(R.id.appodealDiaryBanner)
                Appodeal.initialize(this, "YOUR_APPODEAL_APP_KEY", 135, AppodealInitListener())
                Appodeal.setBannerCallbacks(BannerAndClickCallbacks(this, 24))
            }
            // Caching happens at most once per 50,000 ms, and the initial lastAppodealCacheTime of
            // 0 lets the first resume cache.
            if (adLayout != null && lastAppodealCacheTime + 50_000 < System.currentTimeMillis() && appodealBanner != null) {
                appodealAdLayout?.visibility = View.VISIBLE
                adLayout!!.visibility = View.VISIBLE
                Appodeal.cache(this, 4)
                lastAppodealCacheTime = Calendar.getInstance().timeInMillis
            }
        }
    }

    /**
     * Сразу ставит в очередь одноразовую задачу синхронизации.
     */
    final override fun onRefreshHook() {
        // Has no delay, no unique name and no check that sync is available, so each refresh adds
        // another request beside any already queued.
        val requestBuilder = OneTimeWorkRequest.Builder(SyncAdWorker::class.java)
        requestBuilder.addTag("sync.ad.worker")
        val syncAdWorkRequest = requestBuilder.build()
        WorkScheduler.getInstance(applicationContext).enqueue(syncAdWorkRequest)
    }

    /**
     * [setupDrawer] - боковое меню и обработчик нажатий на его пункты.
     */
    final override fun setupDrawer(){
        // Calls super first, then replaces the drawer list's click listener with
        // ListItemClickListener(this, 2).
        super.setupDrawer()
        binding.drawerList
            .setOnItemClickListener(
                ListItemClickListener(this, 2))
    }

    /**
     * Наследованный метод. Pager обслуживает пролистывание дней прошлых, будущих и текущего.
     */
    final override fun setupPager(){
        pagerAdapter = DayAdPagerAdapter(supportFragmentManager)
        // The pager's pages come from createDaysList(-50, 20), and getIndex(0) selects the start
        // page for offset 0.
        pagerAdapter.createDaysList(-50, 20)
        binding.viewPager
            .adapter = pagerAdapter
        // Keeps one page on each side alive, alongside the current page that onOptionsItemSelected
        // reads through instantiateItem.
        binding.viewPager.offscreenPageLimit = 1
        val current = pagerAdapter.getIndex(0)
        binding.viewPager.currentItem = current
        binding.viewPager.addOnPageChangeListener(
            DiaryDayPageChangeListener(this, 1)
        )
        binding.viewPager.setPageTransformer(true, DayPageTransformer(11))
    }

    /**
     * Ставит три одноразовые задачи синхронизации, а на каждый 20-й вызов
     * ставит или отменяет периодическую задачу синхронизации.
     */
    final override fun onResumeHook() {
        // Delays of 5, 15 and 30 minutes give staleness thresholds of 15, 45 and 90 minutes in
        // scheduleOneTimeSync.
        scheduleOneTimeSync(5, "sync.first.one.time.worker.$packageName")
        scheduleOneTimeSync(15, "sync.second.one.time.worker.$packageName")
        scheduleOneTimeSync(30, "sync.third.one.time.worker.$packageName")
        // The periodic check runs only when resumeCount is a multiple of 20, including 0.
        if (resumeCount % 20 == 0) {
            val workName = "sync.periodic.worker.$packageName"
            var isEnqueued = false
            val workInfos = WorkScheduler.getInstance(applicationContext).getWorkInfosForUniqueWork(workName)
            try {
                for (workInfo in workInfos.future.get()) {
                    if (workInfo.state == 1) {
                        Log.w("sync.ad.worker", "Periodic work is already enqueued.")
                        isEnqueued = true
                    }
                }
                var syncAvailable = false
                val firestoreSync = FirestoreUserSyncImpl(this)
                val fbuser = FirebaseAuth.getInstance().currentUser
                if (fbuser != null) {
                    if (firestoreSync.syncEnabled || FirestoreUserSync.isAdmin(
                            fbuser
                        )
                    ) {
                        syncAvailable = true
                    }
                }
                // Enqueues periodic sync, built with arguments 90L and 68L, only if none is queued
                // and the user can sync.
                if (!isEnqueued && syncAvailable) {
                    val constraints = ConstraintsConfig(NetworkConstraints(null), 2, false, false, true, false, -1L, -1L, emptySet())
                    val requestBuilder = PeriodicRequestBuilder(SyncAdWorker::class.java, 90L, 68L)
                    requestBuilder.workSpec.constraints = constraints
                    val periodicWorkRequest = requestBuilder.build()
                    WorkScheduler.getInstance(applicationContext).enqueuePeriodic(workName, periodicWorkRequest)
                    Log.w("sync.ad.worker", "Periodic work is enqueued")
                    return
                }
                // Cancels when the user signed out or turned sync off. When the work is queued and
                // sync is available, nothing changes.
                if (isEnqueued && !syncAvailable) {
                    WorkScheduler.getInstance(applicationContext).cancelUniqueWork(workName)
                    Log.w("sync.ad.worker", "Periodic work is cancelled")
                    return
                }
            } catch (e: InterruptedException) {
                Log.w("sync.ad.worker", e.message ?: "")
            } catch (e: ExecutionException) {
                Log.w("sync.ad.worker", e.message ?: "")
            }
        }

    }
}
