/*
 * Runs one of four background jobs on an AsyncTask, chosen by taskType, each against the object
 * passed as target: day statistics for DayStatsFragment (0), a refresh of two home-screen widget
 * providers from DiaryDayActivity (1), a table-by-table merge of an import database into the app
 * database for ImportDialogFragment (2), and a sport search for SportSearchActivity (3 or any
 * other value). doInBackground picks the job, and onPostExecute and onProgressUpdate pick the
 * main-thread follow-up by the same taskType. Results travel mostly through fields and lists of
 * target. The private helpers at the end supply query columns and match keys.
 */
package unnamed

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.AsyncTask
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.WidgetOneProvider
import com.obvolix.caloriecount.WidgetTwoProvider
import com.obvolix.caloriecount.activities.DiaryDayActivity
import com.obvolix.caloriecount.activities.SportSearchActivity
import com.obvolix.caloriecount.fragment.SportListFragment
import com.obvolix.caloriecount.view.DiagramView
import java.sql.Date
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.Objects

/**
 * target is kept as Any and cast inside each job, so it must be an instance of the class that
 * belongs to taskType or the cast throws ClassCastException. taskType is fixed at construction, so
 * one instance always runs the same job, and AsyncTask lets an instance be executed only once.
 */
class ImportTask(
    val target: Any,
    val taskType: Int
) : AsyncTask<Any?, Any?, Any?>() {

    /**
     * Runs on the worker thread. Only the import and the search read params: the import ignores
     * them apart from the cast of target, and the search takes params[0] as the raw query text.
     * The value returned here is handed to onPostExecute unchanged.
     */
    override fun doInBackground(vararg params: Any?): Any? {
        return when (taskType) {
            // Returns null; the statistics are written into target's fields, which
            // onPostCalculateFillDayList reads on the main thread after this returns.
            0 -> calculateFillDayList()
            1 -> restartLastWidget()
            // Returns Boolean true once every import stage has run, whether or not the task was
            // cancelled on the way.
            2 -> importData(params)
            else -> setFirstFavoriteSports(params)
        }
    }

    /**
     * AsyncTask calls this on the main thread only when the task was not cancelled, so an import
     * or search that was cancelled never reaches the handlers below. taskType 1 has no follow-up
     * and falls through to the base method.
     */
    override fun onPostExecute(result: Any?) {
        when (taskType) {
            0 -> onPostCalculateFillDayList()
            // The cast is safe for taskType 2 because importData always returns Boolean true.
            2 -> onPostImportData(result as Boolean)
            // For taskType 3 the result is the normalized query string returned by
            // setFirstFavoriteSports.
            3 -> onPostSetFirstFavoriteSports(result as String?)
            else -> super.onPostExecute(result)
        }
    }

    /**
     * Only the import publishes progress; every other job leaves progress to the base method.
     */
    override fun onProgressUpdate(vararg values: Any?) {
        when (taskType) {
            2 -> onProgressImport(values)
            else -> super.onProgressUpdate(*values)
        }
    }

    /**
     * Lets the import stages publish their progress. Each call passes a stage code, a zero-based
     * position and a total, which onProgressImport turns into a label on the main thread.
     */
    fun reportProgress(vararg integers: Int?) {
        publishProgress(*integers)
    }

    /**
     * Builds the list of days between startCalendar and endCalendar that have diary data, and a
     * combined averageDay. Most nutrient fields of averageDay stay as sums over the filled days,
     * while the percent norms and the three nutrient norms are divided into per-day averages. The
     * display code relies on that mix, dividing the sums by the filled-day count itself.
     */
    private fun calculateFillDayList(): Any? {
        val target = target as DayStatsFragment
        // A separate Calendar is used so that stepping day by day leaves target.startCalendar
        // unchanged.
        val minTimestamp = Calendar.getInstance()
        minTimestamp.timeInMillis = target.startCalendar.timeInMillis

        // Counts the days from start to end inclusive, for example start on the 1st and end on the
        // 3rd of a month: i1=0 gives 1, i1=1 gives 2, and at i1=2 the dates match and the count
        // becomes 3. If end is earlier than start or more than 5000 days later, the loop ends
        // without a match and the count stops at 5000.
        var fillDaysCount = 0
        // не более 5000 дней
        for (i1 in 0..4999) {
            // Days are compared by day of year and year rather than by timestamp, so the time of
            // day held by either Calendar does not matter.
            if (minTimestamp[Calendar.DAY_OF_YEAR] == target.endCalendar[Calendar.DAY_OF_YEAR] && minTimestamp[Calendar.YEAR] == target.endCalendar[Calendar.YEAR]) {
                fillDaysCount = i1 + 1
                break
            }
            fillDaysCount = i1 + 1
            minTimestamp.add(Calendar.DATE, 1)
        }

        // составляем лист только с заполненными днями
        target.filledDays = ArrayList()
        // Rewinds the working Calendar to the start day so the second pass walks the same days
        // that were just counted.
        minTimestamp.timeInMillis = target.startCalendar.timeInMillis
        for (i in 0 until fillDaysCount) {
            // A new DayItem per day, filled from the database by DaysListAdapter.fillDayItem at
            // that day's timestamp. Days for which isEmpty() returns true are dropped, so
            // filledDays holds only days with data and its size can be anything from 0 to
            // fillDaysCount.
            val dayValue = DayItem()
            val t = minTimestamp.timeInMillis
            dayValue.timestamp = t
            DaysListAdapter.fillDayItem(dayValue, target.database)
            if (!dayValue.isEmpty()) {
                target.filledDays.add(dayValue)
            }
            minTimestamp.add(Calendar.DATE, 1)
        }
        // averageDay is rebuilt on every run, so the sums below always start from a fresh DayItem.
        target.averageDay = DayItem()
        // The three percent norms are summed into local floats rather than into averageDay, and
        // are divided by the day count afterwards.
        var proteinCaloriesAverage = 0f
        var fatCaloriesAverage = 0f
        var uglevodCaloriesAverage = 0f

        // проходим по всем заполненным дням
        for (i in target.filledDays.indices) {
            val prov_item = target.filledDays[i]
            target.averageDay.entryCount += prov_item.entryCount
            target.averageDay.baseNorm += prov_item.baseNorm
            target.averageDay.calories += prov_item.calories.toFloat()
            // The bonus norm is taken from computeBonusNorm() for each day, not from a stored
            // field, and adds into averageDay's own bonusNorm.
            target.averageDay.bonusNorm += prov_item.computeBonusNorm().toFloat()
            target.averageDay.protein += prov_item.protein.toFloat()
            target.averageDay.fat += prov_item.fat.toFloat()
            target.averageDay.uglevod += prov_item.uglevod.toFloat()
            target.averageDay.proteinNorm += prov_item.proteinNorm
            target.averageDay.fatNorm += prov_item.fatNorm
            target.averageDay.uglevodNorm += prov_item.uglevodNorm
            proteinCaloriesAverage += prov_item.proteinPercentNorm
            fatCaloriesAverage += prov_item.fatPercentNorm
            uglevodCaloriesAverage += prov_item.uglevodPercentNorm
        }

        //проценты средние по всем дням (зависит от нормы)
        target.averageDay.proteinPercentNorm = proteinCaloriesAverage / target.filledDays.size
        target.averageDay.fatPercentNorm = fatCaloriesAverage / target.filledDays.size
        target.averageDay.uglevodPercentNorm = uglevodCaloriesAverage / target.filledDays.size

        //нормы средние по всем дням (зависит от нормы)
        target.averageDay.proteinNorm = target.averageDay.proteinNorm / target.filledDays.size
        target.averageDay.fatNorm = target.averageDay.fatNorm / target.filledDays.size
        target.averageDay.uglevodNorm = target.averageDay.uglevodNorm / target.filledDays.size
        return null
    }

    /**
     * Main-thread half of taskType 0. It hides the progress view and either shows the "no filled
     * days" message or fills the diagram and its labels from averageDay. The "diagram.mode"
     * fragment argument selects energy shares (0) or weight shares (1); any other mode leaves the
     * diagram views as they were. Calorie density is handled after both modes. When the fragment
     * has no view, only the progress view changes.
     */
    private fun onPostCalculateFillDayList() {
        super.onPostExecute(null as Void?)
        val target = target as DayStatsFragment
        // показываем или убираем список
        target.progressView.visibility = View.INVISIBLE
        val v = target.view
        // An empty filledDays list hides the diagram, title, legend and density row and shows the
        // noFillDays view instead.
        if (target.filledDays.size == 0 && v != null) {
            v.findViewById<View>(R.id.diagramBGUenergy)!!.visibility = View.GONE
            v.findViewById<View>(R.id.averageTitle)!!.visibility = View.GONE
            v.findViewById<View>(R.id.legend)!!.visibility = View.GONE
            v.findViewById<View>(R.id.noFillDays)!!.visibility = View.VISIBLE
            v.findViewById<View>(R.id.calorieDensity)!!.visibility = View.GONE
        } else if (v != null) {
            v.findViewById<View>(R.id.diagramBGUenergy)!!.visibility = View.VISIBLE
            v.findViewById<View>(R.id.averageTitle)!!.visibility = View.VISIBLE
            v.findViewById<View>(R.id.legend)!!.visibility = View.VISIBLE
            v.findViewById<View>(R.id.noFillDays)!!.visibility = View.GONE
            v.findViewById<View>(R.id.calorieDensity)!!.visibility = View.VISIBLE

            // arguments!! throws when the fragment was created without arguments; a missing
            // "diagram.mode" key means mode 0.
            val diagramMode = target.arguments!!
                .getInt("diagram.mode", 0)

            if (diagramMode == 0) {
                target.diagram.setVisibility(View.VISIBLE)
                target.diagramHeader.setVisibility(View.VISIBLE)
                target.diagramFooter.setVisibility(View.VISIBLE)

                val filledCount = target.filledDays.size

                // Средние значения kcal
                val averageKcal: Double =
                    target.averageDay.baseNorm + target.averageDay.computeBonusNorm()
                // Средний процент БЖУ из настроек за период
                val proteinPercent = target.averageDay.proteinPercentNorm
                val fatPercent = target.averageDay.fatPercentNorm
                val uglevodPercent = target.averageDay.uglevodPercentNorm

                // Коэффициенты ккал в 1 г продукта
                val value = TypedValue()
                target.dimenResources().getValue(R.dimen.protein_calorie, value, true)
                val proteinCoeff = value.float
                target.dimenResources().getValue(R.dimen.fat_calorie, value, true)
                val fatCoeff = value.float
                target.dimenResources().getValue(R.dimen.uglevod_calorie, value, true)
                val uglevodCoeff = value.float

                // Теоретический % в ккал
                val proteinGramm = proteinPercent * averageKcal / 100.0
                val fatGramm = fatPercent * averageKcal / 100.0
                val uglevodGramm = uglevodPercent * averageKcal / 100.0

                // Расчёт фактических ккал
                var realProteinKcal = target.averageDay.protein * proteinCoeff
                var realFatKcal = target.averageDay.fat * fatCoeff
                var realUglevodKcal = target.averageDay.uglevod * uglevodCoeff
                val realKcal = realProteinKcal + realFatKcal + realUglevodKcal

                // Фактические % ккал
                val proteinKcalPercent = realProteinKcal * 100f
                var realProteinFact = proteinKcalPercent / realKcal
                val fatKcalPercent = realFatKcal * 100f
                var realFatFact = fatKcalPercent / realKcal
                val uglevodKcalPercent = realUglevodKcal * 100f
                var realUglevodFact = uglevodKcalPercent / realKcal
                val totalKcal = target.averageDay.calories
                // если фактические ккал не меньше общих ккал
                if (realKcal >= totalKcal) {
                    target.diagram.setProteinPercent(realProteinFact)
                    target.diagram.setFatPercent(realFatFact)
                    target.diagram.setUglevodPercent(realUglevodFact)
                    target.diagram.setGreyPercent(0f)
                    realProteinKcal = realProteinFact * totalKcal / 100f
                    realUglevodKcal = totalKcal * realUglevodFact / 100f
                    realFatKcal = realFatFact * totalKcal / 100f
                } else if (realKcal < totalKcal) {
                    realProteinFact = proteinKcalPercent / totalKcal
                    realFatFact = fatKcalPercent / totalKcal
                    realUglevodFact = uglevodKcalPercent / totalKcal

                    target.diagram.setProteinPercent(realProteinFact)
                    target.diagram.setFatPercent(realFatFact)
                    target.diagram.setUglevodPercent(realUglevodFact)
                    val realGrayFact = 100f - realProteinFact - realFatFact - realUglevodFact
                    // A grey of 1 percent or less is drawn as 0, but any positive grey still shows
                    // the grey labels below. So between 0 and 1 percent the labels appear without
                    // a grey slice in the diagram.
                    if (realGrayFact > 1f)
                        target.diagram.setGreyPercent(realGrayFact)
                    else
                        target.diagram.setGreyPercent(0f)

                    if (realGrayFact > 0f) {
                        v.findViewById<LinearLayout>(R.id.TitleLayout)!!.visibility = View.GONE
                        v.findViewById<LinearLayout>(R.id.GreyEnergyLayout)!!.visibility =
                            View.VISIBLE

                        var textview =
                            v.findViewById<TextView>(R.id.GreyPercentEnergy)!!
                        var text =
                            StringBuilder(
                                target.percentFormat.format(realGrayFact.toDouble())
                            )
                        text.append(" %")
                        textview.text = text.toString()
                        textview = v.findViewById<TextView>(R.id.GreyWeightEnergy)!!
                        // The grey energy per day is the recorded calories left after the three
                        // nutrient energies, divided by the number of filled days.
                        text =
                            StringBuilder(
                                target.weightFormat.format(
                                    ((target.averageDay.calories - realProteinKcal - realFatKcal - realUglevodKcal
                                            ) / filledCount).toDouble()
                                )
                            )
                        textview.text = text.toString()
                    }
                } else {
                    realProteinKcal = 0f
                    realFatKcal = 0f
                    realUglevodKcal = 0f
                }

                // The percent labels show whichever shares the branch above chose, formatted by
                // percentFormat with " %" appended.
                var textView: TextView = v.findViewById<TextView>(R.id.ProteinPercentEnergy)!!
                var realEnergy =
                    StringBuilder(
                        target.percentFormat.format(realProteinFact.toDouble())
                    )
                realEnergy.append(" %")
                textView.text = realEnergy.toString()

                textView = v.findViewById<TextView>(R.id.FatPercentEnergy)!!
                realEnergy = StringBuilder(
                    target.percentFormat.format(realFatFact.toDouble())
                )
                realEnergy.append(" %")
                textView.text = realEnergy.toString()

                textView = v.findViewById<TextView>(R.id.UglevodPercentEnergy)!!
                realEnergy =
                    StringBuilder(
                        target.percentFormat.format(realUglevodFact.toDouble())
                    )
                realEnergy.append(" %")
                textView.text = realEnergy.toString()

                val filledCountFloat = filledCount.toFloat()
                val filledCountDouble = filledCount.toDouble()

                textView = v.findViewById<TextView>(R.id.ProteinWeightEnergy)!!
                // Per-day nutrient energy against the per-day norm from proteinGramm. A value
                // above the norm turns the text red.
                val proteinWeight = (realProteinKcal / filledCountFloat).toDouble()
                textView.text = target.weightFormat.format(proteinWeight)
                val proteinNorm = proteinGramm / filledCountDouble
                if (proteinWeight > proteinNorm)
                    textView.setTextColor(
                        ContextCompat.getColor(
                            target.requireContext(),
                            R.color.text_norma_red
                        )
                    )
                textView = v.findViewById<TextView>(R.id.FatWeightEnergy)!!
                val fatWeight = (realFatKcal / filledCountFloat).toDouble()
                textView.text = target.weightFormat.format(fatWeight)
                val fatNorm = fatGramm / filledCountDouble
                if (fatWeight > fatNorm)
                    textView.setTextColor(
                        ContextCompat.getColor(
                            target.requireContext(),
                            R.color.text_norma_red
                        )
                    )
                textView = v.findViewById<TextView>(R.id.UglevodWeightEnergy)!!
                val uglevodWeight = (realUglevodKcal / filledCountFloat).toDouble()
                textView.text = target.weightFormat.format(uglevodWeight)
                val uglevodNorm = uglevodGramm / filledCountDouble
                if (uglevodWeight > uglevodNorm)
                    textView.setTextColor(
                        ContextCompat.getColor(
                            target.requireContext(),
                            R.color.text_norma_red
                        )
                    )

                // The norm labels show the per-day norm energies used for the red comparisons
                // above.
                textView = v.findViewById<TextView>(R.id.normProteinEnergy)!!
                textView.text = target.weightFormat.format(proteinNorm)

                textView = v.findViewById<TextView>(R.id.normFatEnergy)!!
                textView.text = target.weightFormat.format(fatNorm)

                textView = v.findViewById<TextView>(R.id.normUglevodEnergy)!!
                textView.text = target.weightFormat.format(uglevodNorm)
            } else if (diagramMode == 1) {
                target.diagram.setVisibility(View.VISIBLE)
                target.diagramHeader.setVisibility(View.VISIBLE)
                target.diagramFooter.setVisibility(View.VISIBLE)

                val filledCount = target.filledDays.size

                // Средние значения в г
                val averageProtein = target.averageDay.protein
                val averageFat = target.averageDay.fat
                val averageUglevod = target.averageDay.uglevod

                val averageAll = averageProtein + averageFat + averageUglevod

                // Фактические % по весу
                val realProteinFact = averageProtein * 100f / averageAll
                val realFatFact = averageFat * 100f / averageAll
                val realUglevodFact = averageUglevod * 100f / averageAll

                with(v) {
                    // target.diagram is looked up again from the view here before the shares are
                    // set.
                    target.diagram = findViewById<DiagramView>(R.id.diagramBGUenergy)!!
                    target.diagram.setProteinPercent(realProteinFact)
                    target.diagram.setFatPercent(realFatFact)
                    target.diagram.setUglevodPercent(realUglevodFact)
                    target.diagram.setGreyPercent(0f)

                    var textView =
                        findViewById<TextView>(R.id.ProteinPercentEnergy)!!
                    var realEnergy =
                        StringBuilder(target.percentFormat.format(realProteinFact.toDouble()))
                    realEnergy.append(" %")
                    textView.text = realEnergy.toString()

                    textView = findViewById<TextView>(R.id.FatPercentEnergy)!!
                    realEnergy = StringBuilder(
                        target.percentFormat.format(realFatFact.toDouble())
                    )
                    realEnergy.append(" %")
                    textView.text = realEnergy.toString()

                    textView = findViewById<TextView>(R.id.UglevodPercentEnergy)!!
                    realEnergy =
                        StringBuilder(target.percentFormat.format(realUglevodFact.toDouble()))
                    realEnergy.append(" %")
                    textView.text = realEnergy.toString()

                    textView = findViewById<TextView>(R.id.ProteinWeightEnergy)!!
                    // In this mode the weight labels show grams per filled day plus the localized
                    // gram label, and each is compared with the per-day average norm computed in
                    // calculateFillDayList, turning red when above it.
                    val gramLabel = target.textResources.getString(R.string.g)
                    val filledCountFloat = filledCount.toFloat()
                    realEnergy = StringBuilder()
                        .append(
                            target.percentFormat.format((target.averageDay.protein / filledCountFloat).toDouble())
                        )
                        .append(" ")
                        .append(gramLabel)
                    textView.text = realEnergy.toString()
                    if (target.averageDay.protein / filledCountFloat > target.averageDay.proteinNorm)
                        textView.setTextColor(
                            ContextCompat.getColor(
                                target.requireContext(),
                                R.color.text_norma_red
                            )
                        )

                    textView = findViewById<TextView>(R.id.FatWeightEnergy)!!
                    realEnergy = StringBuilder()
                        .append(
                            target.percentFormat.format((target.averageDay.fat / filledCountFloat).toDouble())
                        )
                        .append(" ")
                        .append(gramLabel)
                    textView.text = realEnergy.toString()
                    if (target.averageDay.fat / filledCountFloat > target.averageDay.fatNorm)
                        textView.setTextColor(
                            ContextCompat.getColor(
                                target.requireContext(),
                                R.color.text_norma_red
                            )
                        )

                    textView = findViewById<TextView>(R.id.UglevodWeightEnergy)!!
                    realEnergy = StringBuilder()
                        .append(
                            target.percentFormat.format((target.averageDay.uglevod / filledCountFloat).toDouble())
                        )
                        .append(" ")
                        .append(gramLabel)
                    textView.text = realEnergy.toString()
                    if (target.averageDay.uglevod / filledCountFloat > target.averageDay.uglevodNorm)
                        textView.setTextColor(
                            ContextCompat.getColor(
                                target.requireContext(),
                                R.color.text_norma_red
                            )
                        )

                    textView = findViewById<TextView>(R.id.normProteinEnergy)!!
                    realEnergy = StringBuilder()
                        .append(target.percentFormat.format(target.averageDay.proteinNorm.toDouble()))
                        .append(" ")
                        .append(gramLabel)
                    textView.text = realEnergy.toString()

                    textView = findViewById<TextView>(R.id.normFatEnergy)!!
                    realEnergy = StringBuilder()
                        .append(target.percentFormat.format(target.averageDay.fatNorm.toDouble()))
                        .append(" ")
                        .append(gramLabel)
                    textView.text = realEnergy.toString()

                    textView = findViewById<TextView>(R.id.normUglevodEnergy)!!
                    realEnergy = StringBuilder()
                        .append(target.percentFormat.format(target.averageDay.uglevodNorm.toDouble()))
                        .append(" ")
                        .append(gramLabel)
                    textView.text = realEnergy.toString()

                    // In mode 1 the WeightLineEnergy label is given the R.string.WeightLine text.
                    textView = findViewById<TextView>(R.id.WeightLineEnergy)!!
                    textView.text =
                        target.textResources.getString(R.string.WeightLine)
                }
            }
            val textv =
                v.findViewById<TextView>(R.id.calorieDensityHeader)!!
            val textvalue =
                v.findViewById<TextView>(R.id.calorieDensityValue)!!
            // The density row is shown only for a positive calorieDensity(); zero, negative or NaN
            // values hide both views.
            if (target.averageDay.calorieDensity() > 0.0) {
                textv.visibility = View.VISIBLE
                textv.text = target.textResources
                    .getString(R.string.calorieDensity)
                textvalue.text = target.densityFormat
                    .format(target.averageDay.calorieDensity())
                textvalue.visibility = View.VISIBLE
            } else {
                textv.visibility = View.GONE
                textvalue.visibility = View.GONE
            }
        }
    }

    /**
     * Merges the import database into the app database stage by stage, one database table per
     * stage, and each stage runs only when its table exists in the import file. Most stages check
     * isCancelled before starting, and some also inside their loops. The five ImportDialogFragment
     * helpers and the final preference resets run regardless. Progress goes through reportProgress
     * with a stage code that indexes importNames.
     */
    private fun importData(params: Array<out Any?>): Any? {
        try {
            // Waits one second before starting; an interrupt only prints the stack trace and the
            // import goes on.
            Thread.sleep(1000)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        var target = target as ImportDialogFragment
        val context = target.appContext
        // fallbackInstance is created and read under the UserDatabase.Instances lock, so
        // concurrent users of that lock see either no instance or the one opened on "Import.db".
        // The same lock clears it at the end of the import, so the next import opens the file
        // again.
        synchronized(UserDatabase.Instances) {
            if (UserDatabase.fallbackInstance == null) {
                val file = UserDatabase.getUserDatabaseFile(context, "", "Import.db")
                UserDatabase.fallbackInstance =
                    UserDatabase(context, Objects.requireNonNull(file.path))
            }
            target.importDatabase = UserDatabase.fallbackInstance!!
        }

        // Preferences ru-en
        target = this.target as ImportDialogFragment
        // Looks up the Preferences row of Type "String" with the given Name; the cursor is closed
        // whether or not a row was found.
        val isViewUnitTable = target.importDatabase.tableExists("Preferences")
        if (isViewUnitTable) {
            val preferencesRepository = target.importDatabase.settingsRepo
            val selection = "Type = ? AND Name = ?"
            val columns = PreferenceColumns.ALL_COLUMNS
            val selectionArgs = arrayOf<String?>("String", "Localizer.Current.Language")
            val db = preferencesRepository.dbHelper.readableDatabase
            val cursor = db.query(
                "Preferences",
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null
            )
            if (cursor.moveToFirst()) {
                cursor.getString(cursor.getColumnIndexOrThrow("Value"))
            }
            cursor.close()
        }

        // Measurement
        target = this.target as ImportDialogFragment
        val isMeasurementTable = target.importDatabase.tableExists("Measurement")
        if (isMeasurementTable) {
            // Cancellation here is checked through the fragment's importTask reference.
            if (!target.importTask!!.isCancelled) {
                val measurementList = ArrayList<Measurement>()
                measurementList.addAll(target.importDatabase.portionDao.loadAllMeasurements())
                // Measurements in the import database are renamed by position: the i-th loaded
                // measurement takes the i-th entry of the MeasurementNames array, and measurements
                // beyond the array's length keep their names. Correct results rely on
                // loadAllMeasurements returning rows in the order the array was written for.
                val productNameValue = target.resources
                    .getStringArray(R.array.MeasurementNames)
                // заменить сокращения со старых русских на новые английские
                for (i in measurementList.indices) {
                    val measurement = measurementList[i]
                    if (i < productNameValue.size) {
                        target.importDatabase.portionDao.updateMeasurementName(
                            measurement.id,
                            productNameValue[i]
                        )
                    }
                }

                measurementList.clear()
                // The same list is reused for the app database's measurements, and each is passed
                // to the import database's mealsDao.updateMeasurementAction.
                measurementList.addAll(target.appDatabase.portionDao.loadAllMeasurements())
                for (i in measurementList.indices) {
                    val measurement = measurementList[i]
                    target.importDatabase.mealsDao.updateMeasurementAction(measurement)
                }

                target.importDatabase.mealsDao.setPhysicalAndStrengthMeals()
            }
        }

        // Products + Portions + favorite products
        target = this.target as ImportDialogFragment
        val allProductCharacteristics =
            ProductColumns.PRODUCT_COLUMNS
        // Products are imported only when the import database has both a Product and a Recipe
        // table.
        val writableDatabase = target.importDatabase
        val isProductsTable = writableDatabase.tableExists("Product")
        val isRecipesTable = writableDatabase.tableExists("Recipe")
        if (isProductsTable && isRecipesTable) {
            if (!isCancelled) {

                // продукты из базы для импорта
                val productsOnlyInImport =
                    target.importDatabase.productsDao.loadAllProductsTable()

                // основные характеристики продуктов из базы для импорта
                val productsFromBase =
                    target.importDatabase.productsDao
                val productsWithoutPortionIntoDb =
                    ArrayList<ImportKey>()

                // The raw Product rows are read as text into ImportKey match keys; NULL columns
                // become "". The unassigned getString calls fetch columns whose values are not
                // used.
                val mDb = (productsFromBase.database as UserDatabase).writableDatabase
                val cursor = mDb.query(
                    "Product",
                    allProductCharacteristics,
                    null,
                    null,
                    null,
                    null,
                    null
                )
                if (cursor.moveToFirst()) {
                    val count = cursor.count
                    for (i in 0 until count) {
                        val productKey = ImportKey()
                        productKey.name = ""
                        productKey.protein = ""
                        productKey.fat = ""
                        productKey.uglevod = ""
                        productKey.calorie = ""
                        cursor.getString(cursor.getColumnIndexOrThrow("_id"))
                        val productName = cursor.getString(cursor.getColumnIndexOrThrow("Name")) ?: ""
                        val proteins = cursor.getString(cursor.getColumnIndexOrThrow("Protein")) ?: ""
                        val fats = cursor.getString(cursor.getColumnIndexOrThrow("Fat")) ?: ""
                        val uglevods = cursor.getString(cursor.getColumnIndexOrThrow("Uglevod")) ?: ""
                        val calories = cursor.getString(cursor.getColumnIndexOrThrow("Calorie")) ?: ""
                        val nameSearch = cursor.getString(cursor.getColumnIndexOrThrow("NameSearch")) ?: ""
                        cursor.getString(cursor.getColumnIndexOrThrow("Barcode"))
                        cursor.getString(cursor.getColumnIndexOrThrow("Fiber"))
                        cursor.getString(cursor.getColumnIndexOrThrow("Salt"))
                        cursor.getString(cursor.getColumnIndexOrThrow("Document"))
                        cursor.getString(cursor.getColumnIndexOrThrow("Action"))
                        cursor.getString(cursor.getColumnIndexOrThrow("ReservedDocument"))

                        // Only the name is trimmed, of every character up to and including space,
                        // so keys match the trimmed names used in the app database lookup below.
                        productKey.name = productName.trim { it <= ' ' }
                        productName.lowercase(Locale.getDefault())

                        productKey.protein = proteins
                        productKey.fat = fats
                        productKey.uglevod = uglevods
                        productKey.calorie = calories
                        nameSearch.lowercase(Locale.getDefault())

                        productsWithoutPortionIntoDb.add(productKey)
                        cursor.moveToNext()
                    }
                }
                cursor.close()

                var productsWithoutPortionIntoDb2 = ArrayList<RecipeItem>()

                // проходимся по продуктам из базы для импорта
                for (i in productsOnlyInImport.indices) {
                    if (isCancelled)
                        break
                    val product = productsOnlyInImport[i] as Product
                    // The product is marked as belonging to "User.db" before its portions, rating,
                    // favorite and last entries are looked up, so those lookups use that database
                    // name.
                    product.databaseName = "User.db"
                    // забираем все порции для этого продукта
                    val portions =
                        target.importDatabase.editedRepo.getPortionsForProduct(entryOf(product))
                    // Рейтинг и Синхронизация
                    val productRating =
                        target.importDatabase.ratingRepo.getRatingForProduct(entryOf(product))
                    // Избранный продукт
                    val favoriteProduct =
                        target.importDatabase.favoritesDao.loadFavoriteProduct(
                            product
                        )
                    // Последний продукт
                    val lastProduct =
                        target.importDatabase.lastDao.loadLastProduct(product)

                    var shouldImportProduct = true

                    // ищем в имеющейся базе продукт с тем же именем, ккал, белками, жирами и углеводами
                    val productKey = productsWithoutPortionIntoDb[i]
                    // A product counts as already present when an app product with the same name
                    // also has the same protein, fat, uglevod and calorie text. The values are
                    // compared as strings, so "12" and "12.0" differ and such a product is
                    // imported again.
                    val selectionArgs: Array<String> = arrayOf<String>(productKey.name)
                    val mCursor = (target.appDatabase.productsDao.database as UserDatabase).writableDatabase
                        .query(
                            "Product",
                            allProductCharacteristics,
                            "Name = ?",
                            selectionArgs,
                            null,
                            null,
                            "NameSearch"
                        )
                    if (mCursor.moveToFirst()) {
                        val count = mCursor.count
                        for (j in 0 until count) {
                            val i1 = mCursor.getString(
                                mCursor.getColumnIndexOrThrow("Name")
                            ) ?: ""
                            val i2 = mCursor.getString(
                                mCursor.getColumnIndexOrThrow("Protein")
                            ) ?: ""
                            val i3 = mCursor.getString(
                                mCursor.getColumnIndexOrThrow("Fat")
                            ) ?: ""
                            val i4 = mCursor.getString(
                                mCursor.getColumnIndexOrThrow("Uglevod")
                            ) ?: ""
                            val i5 = mCursor.getString(
                                mCursor.getColumnIndexOrThrow("Calorie")
                            ) ?: ""

                            // The cursor is advanced before the comparison so that a break still
                            // leaves it in a valid state; the compared values were read
                            // beforehand.
                            mCursor.moveToNext()
                            if (i1 == productKey.name && i2 == productKey.protein
                                && i3 == productKey.fat && i4 == productKey.uglevod
                                && i5 == productKey.calorie
                            ) {
                                shouldImportProduct = false
                                break
                            }
                        }
                    }
                    mCursor.close()

                    if (shouldImportProduct) {
                        // Recipe items come from the import database. For a recipe imported for a
                        // different user, the product and each of its items get action 4.
                        productsWithoutPortionIntoDb2.clear()
                        productsWithoutPortionIntoDb2 =
                            target.importDatabase.recipeDao.loadRecipeItems(
                                product
                            )

                        if (product.isRecipe() && target.isDifferentUser()) {
                            product.setAction(4)

                            for (p in productsWithoutPortionIntoDb2.indices) {
                                val portion = productsWithoutPortionIntoDb2[p] as RecipeItem
                                portion.action = 4
                            }
                        }
                        val size = productsWithoutPortionIntoDb2.size
                        // More than one item is saved as a recipe with its items inside one app
                        // database transaction. Otherwise the product is inserted alone and takes
                        // the new row id.
                        if (size > 1) {
                            target.appDatabase.writableDatabase.beginTransaction()
                            target.appDatabase.recipeDao.saveRecipe(
                                product,
                                productsWithoutPortionIntoDb2
                            )
                            target.appDatabase.writableDatabase.setTransactionSuccessful()
                            target.appDatabase.writableDatabase.endTransaction()
                        } else {
                            val productReserveId = target.appDatabase.productsDao.insertProduct(product)
                            product.id = productReserveId.toInt()
                        }

                        // Portions are inserted after the product so that entryOf picks up the
                        // product's id and database name in the app database.
                        for (k in portions.indices) {
                            val portion = portions[k] as PortionItem
                            if (product.isRecipe() && target.isDifferentUser())
                                portion.action = 4

                            target.appDatabase.editedRepo.insertPortionFromProduct(portion, entryOf(product))
                        }
                        // Rating + synchro
                        if (productRating.id > 0) {
                            productRating.itemId = product.id
                            productRating.setDatabaseName(product.databaseName)
                            productRating.setSourceDocument(product.document)
                            target.appDatabase.ratingRepo.saveRating(productRating)
                        }
                        // favorite_products
                        if (favoriteProduct.id > 0) {
                            favoriteProduct.id = product.id
                            favoriteProduct.setDatabaseName(product.databaseName)
                            favoriteProduct.setReserved_document(product.document)
                            target.appDatabase.favoritesDao.saveFavoriteProduct(
                                favoriteProduct
                            )
                        }
                        // lastproduct
                        if (lastProduct.id > 0) {
                            lastProduct.id = product.id
                            lastProduct.setDatabaseName(product.databaseName)
                            lastProduct.setReserved_document(product.document)
                            val style = Calendar.getInstance()
                            // java.sql.Date.toString() gives the date as yyyy-mm-dd text, which is
                            // the form passed to saveLastProduct.
                            val toDate = Date(style.timeInMillis)
                            target.appDatabase.lastDao.saveLastProduct(
                                lastProduct,
                                toDate.toString()
                            )
                        }
                    }

                    if (productsOnlyInImport.size > 0)
                        reportProgress(1, i, productsOnlyInImport.size)
                }
            }
        }

        // Portion
        target = this.target as ImportDialogFragment
        val isPortionTable = target.importDatabase.tableExists("Portion")
        // Portions from databases whose names start with "Info" are copied unless the app already
        // has one with the same name, product id, weight and database name. existingPortions is
        // loaded once, so portions inserted here are not part of the check.
        if (isPortionTable && !isCancelled) {
            val existingPortions = ArrayList<PortionItem>()
            existingPortions.addAll(target.appDatabase.editedRepo.getAllItems().map { it as PortionItem })
            val importPortions = ArrayList<PortionItem>()
            importPortions.addAll(target.importDatabase.editedRepo.getAllItems().map { it as PortionItem })

            // переносим порции из Info баз, которых ещё нет в имеющейся базе
            for (portion in importPortions) {
                if (portion.databaseName.startsWith("Info")) {
                    var portionExists = false
                    for (existingPortion in existingPortions) {
                        if (portion.name == existingPortion.name && portion.productId == existingPortion.productId
                            && portion.weight == existingPortion.weight && portion.databaseName == existingPortion.databaseName
                        ) {
                            portionExists = true
                            break
                        }
                    }
                    if (!portionExists)
                        target.appDatabase.editedRepo.insertPortion(portion)
                }
                // Progress position comes from indexOf, which returns the first equal entry's
                // index.
                reportProgress(11, importPortions.indexOf(portion), importPortions.size)
            }
        }

        // Sport
        target = this.target as ImportDialogFragment
        val allSportNames = DiaryColumns2.SPORT_COLUMNS
        val isSportTable = target.importDatabase.tableExists("Sport")
        if (isSportTable) {
            if (!isCancelled) {
                // виды спорта из Импорт базы
                val sportsOnlyInImport = target.importDatabase.sportDao.loadSportItems()
                val sportRepository =
                    target.importDatabase.sportDao
                val sportsInDb = ArrayList<ImportKey>()

                // записываем имена и калорийность видов спорта из Импорт базы
                val mDb = (sportRepository.database as UserDatabase).writableDatabase
                val mCursor = mDb.query(
                    "Sport",
                    allSportNames,
                    null,
                    null,
                    null,
                    null,
                    "NameSearch"
                )
                if (mCursor.moveToFirst()) {
                    val count = mCursor.count
                    for (asd in 0 until count) {
                        mCursor.getString(mCursor.getColumnIndexOrThrow("_id"))
                        val sportName =
                            mCursor.getString(mCursor.getColumnIndexOrThrow("Name"))
                        val sportCalories =
                            mCursor.getString(mCursor.getColumnIndexOrThrow("Calorie"))
                        mCursor.getString(mCursor.getColumnIndexOrThrow("NameSearch"))

                        val activity = ImportKey()
                        activity.calorie = ""
                        activity.name = sportName
                        sportName.lowercase(Locale.getDefault())
                        activity.calorie = sportCalories

                        sportsInDb.add(activity)
                        mCursor.moveToNext()
                    }
                }
                mCursor.close()

                // проходимся по всем видам спорта из Импорт базы
                for (i in sportsInDb.indices) {
                    if (isCancelled)
                        break

                    val sportToDelete = sportsOnlyInImport[i]
                    var sportFound = false

                    // проверка на одинаковое имя и калорийность в имеющейся базе
                    val selectionArgs: Array<String> =
                        arrayOf<String>(sportsInDb[i].name.trim { it <= ' ' })
                    val mCursor2 = (target.appDatabase.sportDao.database as UserDatabase).writableDatabase
                        .query(
                            "Sport",
                            allSportNames,
                            "Name = ?",
                            selectionArgs,
                            null,
                            null,
                            "NameSearch"
                        )
                    if (mCursor2.moveToFirst()) {
                        val count = mCursor2.count
                        for (x in 0 until count) {
                            val sportName =
                                mCursor2.getString(mCursor2.getColumnIndexOrThrow("Name"))
                            val i1 =
                                mCursor2.getString(mCursor2.getColumnIndexOrThrow("Calorie"))

                            mCursor2.moveToNext()

                            if (sportName == sportsInDb[i].name.trim { it <= ' ' } && i1 == sportsInDb[i].calorie) {
                                sportFound = true
                            }
                        }
                    }
                    mCursor2.close()

                    // если нет совпадения с имеющейся базой
                    if (!sportFound)
                        target.appDatabase.sportDao.insertSportItem(sportToDelete)

                    // Progress is published only on even positions, halving the number of
                    // main-thread updates.
                    if (sportsOnlyInImport.size > 0 && i % 2 == 0)
                        reportProgress(2, i, sportsInDb.size)
                }
            }
        }

        // Meals
        target = this.target as ImportDialogFragment
        val isMealsTable = target.importDatabase.tableExists("Meals")
        if (isMealsTable) {
            if (!isCancelled) {
                // сначала активные
                //1. найти совпадения между новыми и старыми приёмами
                val activeOldMeals = target.appDatabase.formulaRepo.getActiveMeals()
                val newMeals = target.importDatabase.formulaRepo.getActiveMeals()
                for (oldMeal in activeOldMeals) {
                    for (newMeal in newMeals) {
                        // если совпадение между старым приёмом и новым
                        if ((newMeal.id == oldMeal.id) && newMeal.alias.isNotEmpty()) {
                            oldMeal.setAlias(newMeal.alias)
                            break
                        }
                    }
                }

                // записываем в БД имеющиеся с совпадениями
                target.appDatabase.formulaRepo.updateMeals(activeOldMeals)

                // теперь неактивные
                //1. найти совпадения между новыми и старыми приёмами
                val oldMeals = target.appDatabase.formulaRepo.getInactiveMeals()
                val inactiveMeals = target.importDatabase.formulaRepo.getInactiveMeals()
                for (oldMeal in oldMeals) {
                    for (newMeal in inactiveMeals) {
                        // если совпадение между старым приёмом и новым
                        if (newMeal.diaryName == oldMeal.diaryName) {
                            if (newMeal.alias.isNotEmpty())
                                oldMeal.setAlias(newMeal.alias)

                            inactiveMeals.remove(newMeal)
                            break
                        }
                    }
                }

                // записываем в БД имеющиеся с совпадениями
                target.appDatabase.formulaRepo.updateMeals(oldMeals)

                // переименовываем в базе импорта приёмы, для которых найден приём того же типа
                val mealsToRenamePair1 = target.appDatabase.formulaRepo.getInactiveMeals()
                val mealsToRenamePair = ArrayList<MealRecord>()
                for (oldMeal in inactiveMeals) {
                    for (existingMeal in mealsToRenamePair1) {
                        if (oldMeal.getName() == existingMeal.getName()) {
                            val oldName = oldMeal.diaryName
                            val newName = existingMeal.diaryName
                            target.importDatabase.mealsDao.renameMeal(
                                oldName,
                                newName
                            )
                            target.importDatabase.normRepo.renameEating(oldName, newName)
                            mealsToRenamePair1.remove(existingMeal)
                            mealsToRenamePair.add(oldMeal)
                            break
                        }
                    }
                }
                // Meals paired by name are removed afterwards, outside the loop that walks
                // inactiveMeals.
                for (meal in mealsToRenamePair) {
                    inactiveMeals.remove(meal)
                }

                // вставляем в имеющиеся оставшиеся неактивные приёмы
                for (meal in inactiveMeals) {
                    // записываю имя для удалённого приёма, чтобы переименовать
                    val oldName = meal.diaryName

                    meal.id = target.appDatabase.formulaRepo.nextMealId()
                    target.appDatabase.formulaRepo.insertMeal(meal)

                    val newName = meal.diaryName
                    target.importDatabase.mealsDao.renameMeal(
                        oldName,
                        newName
                    )
                    target.importDatabase.normRepo.renameEating(oldName, newName)
                }

                // применить положение в списке путём сортировки
                val systemBreakfastCheck =
                    target.appDatabase.formulaRepo.getAllItems()

                // Every app meal is sorted into one of three groups: fixed meals, meals with a
                // positive startTime, and the rest. The casts keep the same objects, so positions
                // set below reach the items written back from systemBreakfastCheck.
                val buffActiveTakings = ArrayList<Meal>()
                buffActiveTakings.addAll(systemBreakfastCheck.map { it as Meal })

                val buffSystem = ArrayList<Meal>()
                val buffTiming = ArrayList<Meal>()
                val buffCustom = ArrayList<Meal>()
                for (item in buffActiveTakings) {
                    if (item.isFixed())
                        buffSystem.add(item)
                    else if (item.startTime > 0)
                        buffTiming.add(item)
                    else
                        buffCustom.add(item)
                }
                val comparator = Meal.comparator
                Collections.sort(buffSystem, comparator)
                Collections.sort(buffTiming, comparator)
                // добавляем по таймингу
                val tempBuff = ArrayList<Meal>(buffSystem)
                for (timingItem in buffTiming) {
                    var added = false
                    for (i in tempBuff.indices) {
                        // если свой таймер меньше чем у итерируемого
                        if (tempBuff[i].startTime > timingItem.startTime) {
                            if (i < tempBuff.size) {
                                tempBuff.add(i, timingItem)
                                added = true
                            } else {
                                tempBuff.add(timingItem)
                                added = true
                            }

                            break
                        }
                    }
                    // если не добавили никуда, значит должны быть в конце
                    if (!added) {
                        tempBuff.add(timingItem)
                    }
                }
                // добавляем свои приёмы пищи
                tempBuff.addAll(buffCustom)
                buffActiveTakings.clear()
                buffActiveTakings.addAll(tempBuff)

                // проставить позиции
                for (i in buffActiveTakings.indices) {
                    val item = buffActiveTakings[i]
                    item.position = i
                }

                // записываем итоговое положение в базу
                for (item in systemBreakfastCheck) {
                    target.appDatabase.formulaRepo.updateMealAction(item as MealRecord)
                }
            }
        }

        // Eatings
        target = this.target as ImportDialogFragment
        val isEatingsTable = target.importDatabase.tableExists("Eatings")
        if (isEatingsTable) {
            if (!isCancelled) {
                val eatingDao = target.importDatabase.normRepo
                val eatingList = ArrayList<FoodItem>()

                // Eating rows are read ordered by Date through NutritionDao.readEating and saved
                // into the app database by number, name and date.
                val mDb = eatingDao.dbHelper.writableDatabase
                val cursor = mDb.query(
                    "Eatings",
                    EatingColumns.columns,
                    null,
                    null,
                    null,
                    null,
                    "Date"
                )

                if (cursor.moveToFirst()) {
                    val count = cursor.count
                    for (i in 0 until count) {
                        val foodItem = NutritionDao.readEating(cursor)
                        eatingList.add(foodItem)
                        cursor.moveToNext()
                    }
                }

                cursor.close()

                for (i in eatingList.indices) {
                    val eatingEntry = eatingList[i]
                    target.appDatabase.normRepo.saveEating(
                        eatingEntry.number,
                        eatingEntry.name,
                        eatingEntry.date
                    )
                }
            }
        }

        // MeasurementAction
        target = this.target as ImportDialogFragment
        // This stage runs after the renaming stage above, so measurements copied into the app
        // database already carry the names from MeasurementNames.
        val isMeasurementActionTable = target.importDatabase.tableExists("Measurement")
        if (isMeasurementActionTable) {
            if (!isCancelled) {

                val measurementActionList = ArrayList<Measurement>()

                measurementActionList.addAll(target.importDatabase.portionDao.loadAllMeasurements())
                Date(Calendar.getInstance().timeInMillis)
                for (i in measurementActionList.indices) {
                    if (isCancelled)
                        break
                    val measurementAction = measurementActionList[i]
                    target.appDatabase.portionDao.saveMeasurement(measurementAction)

                    if (measurementActionList.size > 0)
                        reportProgress(3, i, measurementActionList.size)
                }
            }
        }

        // DeletedProducts
        target = this.target as ImportDialogFragment
        val isDeletedProductTable = target.importDatabase.tableExists("DeletedProduct")
        if (isDeletedProductTable && !isCancelled) {
            val deletedProductDao = target.importDatabase.deletedRepo

            val deletedProducts = ArrayList<FoodEntry>()
            val mDb = deletedProductDao.dbHelper.writableDatabase
            // Deleted products are read ordered by NameSearch and each is saved into the app
            // database, with progress after every row.
            val cursor = mDb.query(
                "DeletedProduct",
                StringUtils.deletedProductColumns,
                null,
                null,
                null,
                null,
                "NameSearch"
            )

            if (cursor.moveToFirst()) {
                val count = cursor.count
                for (i in 0 until count) {
                    val product = NutritionDao.readDeletedProduct(cursor)
                    deletedProducts.add(product)
                    cursor.moveToNext()
                }
            }

            cursor.close()

            val targetDeletedProductDao = target.appDatabase.deletedRepo
            for (i in deletedProducts.indices) {
                val product = deletedProducts[i]
                targetDeletedProductDao.saveDeletedProduct(product)
                reportProgress(4, i, deletedProducts.size)
            }
        }

        // EditedProduct
        target = this.target as ImportDialogFragment
        val isEditedProductTable = target.importDatabase.tableExists("EditedProduct")
        if (isEditedProductTable && !isCancelled) {
            // изменённые продукты из Импорт базы
            val changedProducts = target.importDatabase.eatingsDao.loadAllProducts().map { it as Product }

            for (i in changedProducts.indices) {
                val changedProduct = changedProducts[i]
                if (changedProduct.isSearchable())
                    target.appDatabase.productsDao.saveEditedProduct(changedProduct)

                if (i % 20 == 0)
                    reportProgress(5, i, changedProducts.size)
            }
        }

        // CloudProduct
        target = this.target as ImportDialogFragment
        val isCloudProductTable = target.importDatabase.tableExists("CloudProduct")
        if (isCloudProductTable && !isCancelled) {
            // продукты из Импорт базы
            val cloudProducts = target.importDatabase.diaryDao.loadAllProducts().map { it as Product }
            // продукты из имеющейся базы
            val cloudProductsAvailableDb =
                target.appDatabase.diaryDao.loadAllProducts().map { it as Product }

            // проходимся по продуктам из базы для импорта
            for (i in cloudProducts.indices) {
                // Portions, edited product, rating, favorite and last entries are looked up under
                // the product's import id, which is why they are all loaded before the id is reset
                // to 0.
                val cloudProduct = cloudProducts[i]

                // забираем все порции для этого продукта
                val portions =
                    target.importDatabase.editedRepo.getPortionsForProduct(entryOf(cloudProduct))

                // Редактируемые
                val productEdited = target.importDatabase.productsDao.loadEditedProduct(
                    cloudProduct
                )
                // Рейтинг и Синхронизация
                val productRatingDao =
                    target.importDatabase.ratingRepo
                val productRating =
                    productRatingDao.getRatingForProduct(entryOf(cloudProduct))
                // Избранный продукт
                val favoriteProduct =
                    target.importDatabase.favoritesDao.loadFavoriteProduct(
                        cloudProduct
                    )
                // Последний продукт
                val lastProduct =
                    target.importDatabase.lastDao.loadLastProduct(cloudProduct)

                // ищем такой же продукт в имеющейся базе
                cloudProduct.id = 0
                for (j in cloudProductsAvailableDb.indices) {
                    val productTemp = cloudProductsAvailableDb[j]
                    // && binds tighter than ||. An equal non-empty barcode is enough on its own;
                    // otherwise name, databaseName and country must all be equal.
                    if (!productTemp.barcode.isNullOrEmpty() && productTemp.barcode == cloudProduct.barcode || productTemp.name == cloudProduct.name && productTemp.databaseName == cloudProduct.databaseName && productTemp.locale == cloudProduct.locale) {
                        cloudProduct.id = productTemp.id
                        break
                    }
                }

                // A matched product is updated under the app id; otherwise it is inserted and
                // takes the new row id.
                if (cloudProduct.id > 0) {
                    target.appDatabase.diaryDao.updateCloudProduct(cloudProduct)
                } else
                    cloudProduct.id = target.appDatabase.diaryDao.insertProduct(cloudProduct).toInt()

                // The app's portions for this product and database name are deleted and replaced
                // by the import's, so the portions end up as in the import, not merged.
                target.appDatabase.writableDatabase.delete("Portion", "ProductId = ? AND DatabaseName = ?", arrayOf(cloudProduct.id.toString(), cloudProduct.databaseName))

                for (j in portions.indices) {
                    val cloudPortion = portions[j]
                    target.appDatabase.editedRepo.insertPortionFromProduct(cloudPortion as PortionItem, entryOf(cloudProduct))
                }

                // Редактируемые
                if (productEdited.id > 0) {
                    productEdited.id = cloudProduct.id
                    target.appDatabase.productsDao.saveEditedProduct(productEdited)
                }

                // Rating + synchro
                if (productRating.id > 0) {
                    productRating.itemId = cloudProduct.id
                    productRating.setDatabaseName(cloudProduct.databaseName)
                    productRating.setSourceDocument(cloudProduct.document)
                    target.appDatabase.ratingRepo.saveRating(productRating)
                }
                // favorite_products
                if (favoriteProduct.id > 0) {
                    favoriteProduct.id = cloudProduct.id
                    favoriteProduct.setDatabaseName(cloudProduct.databaseName)
                    favoriteProduct.setReserved_document(cloudProduct.document)
                    target.appDatabase.favoritesDao.saveFavoriteProduct(favoriteProduct)
                }
                // lastproduct
                if (lastProduct.id > 0) {
                    lastProduct.id = cloudProduct.id
                    lastProduct.setDatabaseName(cloudProduct.databaseName)
                    lastProduct.setReserved_document(cloudProduct.document)
                    val style = Calendar.getInstance()
                    val toDate = Date(style.timeInMillis)
                    target.appDatabase.lastDao.saveLastProduct(lastProduct, toDate.toString())
                }

                reportProgress(13, cloudProducts.indexOf(cloudProduct), cloudProducts.size)
            }
        }

        // Rating
        target = this.target as ImportDialogFragment
        val isRatingTable = target.importDatabase.tableExists("Rating")
        if (isRatingTable && !isCancelled) {
            // Rating rows come from importDatabase.deletedRepo.getAllItems() cast to RatingEntry;
            // only those whose databaseName starts with "Info" are saved into the app's rating
            // repository.
            val ratingList = target.importDatabase.deletedRepo.getAllItems().map { it as RatingEntry }
            val ratingRepo = target.appDatabase.ratingRepo

            // проходимся по всем рейтингам для импорта
            for (productRating in ratingList) {
                val info = productRating.databaseName
                if (info.startsWith("Info")) {
                    ratingRepo.saveRating(productRating)
                }

                reportProgress(12, ratingList.indexOf(productRating), ratingList.size)
            }
        }

        // Избранные продукты
        target = this.target as ImportDialogFragment
        val isLastProductTable = target.importDatabase.tableExists("FavoriteProduct")
        if (isLastProductTable && !isCancelled) {
            // избранные продукты из Импорт базы
            val lastProducts = ArrayList<Product>(target.importDatabase.favoritesDao.loadAllProducts().map { it as Product })

            for (i in lastProducts.indices) {
                val lastProduct = lastProducts[i]

                if (lastProduct.isSearchable())
                    target.appDatabase.favoritesDao.saveFavoriteProduct(lastProduct)

                reportProgress(7, i, lastProducts.size)
            }
        }

        // Последние продукты
        target = this.target as ImportDialogFragment
        val isLastFavoriteProductTable = target.importDatabase.tableExists("LastProduct")
        if (isLastFavoriteProductTable && !isCancelled) {
            // последние продукты из Импорт базы
            val lastFavoriteProducts = ArrayList<Product>()

            // ищем последние продукты за последние 15 дней
            val calendar = Calendar.getInstance()
            val currentDate = Date(calendar.timeInMillis)
            calendar.add(Calendar.DAY_OF_YEAR, -15)
            val pastDate = Date(calendar.timeInMillis)

            lastFavoriteProducts.addAll(
                target.importDatabase.lastDao.loadLastProductsBetween(
                    currentDate.toString(), pastDate.toString()
                )
            )

            // проходимся по последним продуктам за 15 дней из базы для импорта
            for (i in lastFavoriteProducts.indices) {
                val favoriteProduct = lastFavoriteProducts[i]

                // сохраняем последний продукт указывая дату
                if (favoriteProduct.isSearchable())
                    target.appDatabase.lastDao.saveLastProduct(favoriteProduct, currentDate.toString())

                reportProgress(8, i, lastFavoriteProducts.size)
            }
        }

        // Последние виды спорта
        target = this.target as ImportDialogFragment
        val isLastFavoriteSport = target.importDatabase.tableExists("LastSport")
        if (isLastFavoriteSport && !isCancelled) {
            // последние виды спорта из Импорт базы
            val lastFavoriteSports = ArrayList<SportItem>()

            // ищем последние виды спорта за последние 15 дней
            val calendar = Calendar.getInstance()
            val currentDate = Date(calendar.timeInMillis)
            calendar.add(Calendar.DAY_OF_YEAR, -15)
            val pastDate = Date(calendar.timeInMillis)

            lastFavoriteSports.addAll(
                target.importDatabase.normRepo.getFitActivitiesBetween(currentDate.toString(), pastDate.toString())
            )

            // проходимся по последним видам спорта за 15 дней из базы для импорта
            for (i in lastFavoriteSports.indices) {
                val favoriteSport = lastFavoriteSports[i]

                // сохраняем последний вид спорта указывая дату
                target.appDatabase.normRepo.saveLastSport(favoriteSport, currentDate.toString())

                reportProgress(10, i, lastFavoriteSports.size)
            }
        }

        // These five ImportDialogFragment stages run in this order after the table stages, receive
        // the fragment and this task, and do not check isCancelled here.
        ImportDialogFragment.importFavoriteSports(this.target as ImportDialogFragment, this)
        ImportDialogFragment.importPreferences(this.target as ImportDialogFragment, this)
        ImportDialogFragment.importGoogleFit(this.target as ImportDialogFragment, this)
        ImportDialogFragment.importNorms(this.target as ImportDialogFragment, this)
        ImportDialogFragment.importDiary(this.target as ImportDialogFragment, this)

        // сбрасываем состояние воркера определения идентификаторов продуктов
        target = this.target as ImportDialogFragment
        // Each of the two Preferences rows below is upserted by name: update first and insert only
        // when no row changed. The counter row is reset to "0" and the flag row to "false", both
        // with Action 1.
        val preferencesRepository2 = target.appDatabase.settingsRepo
        val selection2 = "Name = ?"
        val selectionArgs2 =
            arrayOf<String?>("product.identifiers.resolve.worker.start.count")
        val values2 = FirestoreProvider.contentValuesOf("Name", "product.identifiers.resolve.worker.start.count", "Type", "Integer")
        values2.put("Value", 0.toString())
        values2.put("Action", 1)

        val db2 = preferencesRepository2.dbHelper.writableDatabase
        val rowsAffected = db2.update(
            "Preferences",
            values2,
            selection2,
            selectionArgs2
        )

        if (rowsAffected == 0) {
            db2.insert("Preferences", null, values2)
        }

        target = this.target as ImportDialogFragment
        val preferencesRepository3 = target.appDatabase.settingsRepo
        val selection3 = "Name = ?"
        val selectionArgs3 =
            arrayOf<String?>("product.identifiers.resolve.worker.finished")
        val values3 = FirestoreProvider.contentValuesOf("Name", "product.identifiers.resolve.worker.finished", "Type", "Boolean")
        values3.put("Value", false.toString())
        values3.put("Action", 1)

        val db3 = preferencesRepository3.dbHelper.writableDatabase
        val rowsAffected3 = db3.update(
            "Preferences",
            values3,
            selection3,
            selectionArgs3
        )

        if (rowsAffected3 == 0) {
            db3.insert("Preferences", null, values3)
        }

        // Clearing fallbackInstance under the lock means the next import opens "Import.db" afresh.
        synchronized(UserDatabase.Instances) {
            UserDatabase.fallbackInstance = null
        }

        return true
    }

    /**
     * Main-thread end of the import: a long toast when the result is true, then RESULT_OK with an
     * empty Intent to the target fragment under the fragment's targetRequestCode, then the dialog
     * closes. targetFragment!! throws if the dialog was shown without a target fragment.
     */
    private fun onPostImportData(result: Boolean) {
        val target = target as ImportDialogFragment

        super.onPostExecute(result)
        if (result) {
            val res = target.res
            val text = res.getString(R.string.ToastImportDone)
            val duration = Toast.LENGTH_LONG
            val toast = Toast.makeText(target.activity, text, duration)
            toast.show()
        }

        //Возвращаем фрагменту отчет об удачно проделанной работе
        target.targetFragment!!.onActivityResult(target.targetRequestCode, Activity.RESULT_OK, Intent())
        // The run may end while the screen is stopped and its state saved.
        target.dismissAllowingStateLoss()
    }

    /**
     * Builds the label "<importNames[stage]> (<position>/<total>)". Example: reportProgress(1, 4,
     * 120) shows importNames[1] followed by (4/120). The position is zero-based, so the first row
     * shows 0.
     */
    private fun onProgressImport(progress: Array<out Any?>) {
        super.onProgressUpdate(*progress)
        val pos = progress[0] as Int
        val importTarget = target as ImportDialogFragment
        val productNameFull = StringBuilder()
            .append(importTarget.importNames[pos])
            .append(" ")
            .append("(")
            .append(progress[1])
            .append("/")
            .append(progress[2])
            .append(")")
            .toString()
        importTarget.nameView.text = productNameFull
    }

    /**
     * Sends ACTION_APPWIDGET_UPDATE to each of the two providers, with the ids of all their placed
     * widgets, so every instance is asked to redraw. With no widgets placed the id array is empty
     * and the broadcast is still sent. Returns null, and taskType 1 has no post step.
     */
    private fun restartLastWidget(): Any? {
        val activity = target as DiaryDayActivity

        val intent = Intent(activity, WidgetOneProvider::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        val ids = AppWidgetManager.getInstance(activity).getAppWidgetIds(
            ComponentName(activity, WidgetOneProvider::class.java)
        )
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        activity.sendBroadcast(intent)

        val intent2 = Intent(activity, WidgetTwoProvider::class.java)
        intent2.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        val ids2 = AppWidgetManager.getInstance(activity).getAppWidgetIds(
            ComponentName(activity, WidgetTwoProvider::class.java)
        )
        intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2)
        activity.sendBroadcast(intent2)
        return null
    }

    /**
     * Searches sports for a query. The query is trimmed, lower-cased in the default locale and
     * passed through LocaleUtils.normalizeSearch before being split into words. The first word
     * drives SQL LIKE queries on the user's Sport table and on the info database for every
     * supported locale. All words then filter the combined results in memory. An empty query lists
     * everything instead. The normalized query is returned for the post step.
     */
    private fun setFirstFavoriteSports(params: Array<out Any?>): String {
        val searchActivity = target as SportSearchActivity
        val splitPattern = searchActivity.WORD_SPLIT_REGEX
        var query: String = params[0] as String
        query = query.trim { it <= ' ' }.lowercase(Locale.getDefault())
        query = LocaleUtils.normalizeSearch(query)

        // Trailing empty pieces are dropped, so an empty query gives no words. A leading separator
        // still gives an empty first word; then neither branch below runs and both result lists
        // stay cleared.
        val words = Regex(splitPattern).split(query).dropLastWhile { it.isEmpty() }
            .toTypedArray()

        // Both lists are cleared here, on the worker thread, and refilled before
        // onPostSetFirstFavoriteSports copies them on the main thread.
        searchActivity.searchResults.clear()
        searchActivity.favoriteResults.clear()
        val comparator = SportItem.DEFAULT_LOOKUP
        if (words.size > 0 && words[0].isNotEmpty()) {
            if (!isCancelled) {
                // виды спорта пользователя
                val sportDao = searchActivity.sportRepository.sportDao
                val userSports = ArrayList<SportItem>()
                val db = (sportDao.database as UserDatabase).writableDatabase
                // Only the first word goes into the LIKE pattern, as %word%; the other words are
                // applied by the in-memory filter further down.
                val selectionArgs = arrayOf("%" + words[0] + "%")
                val cursor = db.query(
                    "Sport",
                    DiaryColumns2.SPORT_COLUMNS,
                    "NameSearch LIKE ?",
                    selectionArgs,
                    null,
                    null,
                    "NameSearch"
                )
                if (cursor.moveToFirst()) {
                    val count = cursor.count
                    for (k in 0 until count) {
                        val sportId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
                        val sportName = cursor.getString(cursor.getColumnIndexOrThrow("Name")) ?: ""
                        val calorie = cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie"))
                        val nameSearch = cursor.getString(cursor.getColumnIndexOrThrow("NameSearch")) ?: ""
                        val sport = CalorieSport()
                        sport.id = sportId
                        sport.setName(sportName)
                        sport.setNameSearch(nameSearch)
                        sport.calorie = calorie
                        // User sports are marked as coming from "User.db", while info sports below
                        // take "Info_" plus their Locale column plus ".db".
                        sport.databaseName = "User.db"
                        userSports.add(sport)
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                searchActivity.searchResults.addAll(userSports)
                // User results are sorted with SportItem.DEFAULT_LOOKUP before any info results
                // are added, so info results follow them unsorted, grouped by locale and ordered
                // by NameSearch within each group.
                Collections.sort(searchActivity.searchResults, comparator)
            }

            //Избранное
            Locale.getDefault()
            val currentLocale = LocaleUtils.getLanguage(
                searchActivity.sportRepository
            )
            val infoDatabase = searchActivity.infoDatabase
            val firstWord = words[0]
            val infoSports = ArrayList<SportItem>()

            // текущая локаль ищется первой
            val locales = ArrayList<String>()
            locales.addAll(InfoDatabaseHelper.supportedLanguages.asList())
            val localeCount = locales.size
            for (k in 0 until localeCount) {
                val locale = locales[k]
                if (locale == currentLocale) {
                    locales.remove(locale)
                    locales.add(0, locale)
                }
            }
            // localeCount was taken before the reordering, which leaves the size unchanged, so
            // every supported locale is queried exactly once.
            for (k in 0 until localeCount) {
                val locale = locales[k]

                val stopwatchDao = infoDatabase
                val stopwatchSports = ArrayList<SportItem>()
                val stopwatchDb = stopwatchDao.readableDatabase
                val stopwatchArgs = arrayOf("%" + firstWord + "%", locale)
                val cursor = stopwatchDb.query(
                    "SportStopwatch",
                    STOPWATCH_COLUMNS,
                    "NameSearch LIKE ? AND Locale = ?",
                    stopwatchArgs,
                    null,
                    null,
                    "NameSearch"
                )
                // Stopwatch sports become CalorieSport entries whose id is the row's ItemId; the
                // _id value is read but not kept.
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    val count = cursor.count
                    for (n in 0 until count) {
                        cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
                        val sportName = cursor.getString(cursor.getColumnIndexOrThrow("Name"))
                        val calorie = cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie"))
                        val nameSearch = cursor.getString(cursor.getColumnIndexOrThrow("NameSearch"))
                        val itemId = cursor.getInt(cursor.getColumnIndexOrThrow("ItemId"))
                        val databaseName = "Info_" + cursor.getString(cursor.getColumnIndexOrThrow("Locale")) + ".db"
                        val sport = CalorieSport()
                        sport.id = itemId
                        sport.setName(sportName)
                        sport.calorie = calorie
                        sport.setNameSearch(nameSearch)
                        sport.databaseName = databaseName
                        stopwatchSports.add(sport)
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                infoSports.addAll(stopwatchSports)

                val powerDao = infoDatabase
                val powerSports = ArrayList<SportItem>()
                val powerCursor = powerDao.readableDatabase
                    .query(
                        "SportPower",
                        POWER_COLUMNS,
                        "NameSearch LIKE ? AND Locale = ?",
                        arrayOf("%" + firstWord + "%", locale),
                        null,
                        null,
                        "NameSearch"
                    )
                // Power sports become PowerSportData entries: ItemId goes to mode, Name to
                // rawName, NameSearch to text, and the database name to label.
                if (powerCursor.moveToFirst()) {
                    val count = powerCursor.count
                    for (n in 0 until count) {
                        powerCursor.getInt(powerCursor.getColumnIndexOrThrow("_id"))
                        val sportName = powerCursor.getString(powerCursor.getColumnIndexOrThrow("Name"))
                        val nameSearch = powerCursor.getString(powerCursor.getColumnIndexOrThrow("NameSearch"))
                        val efficiency = powerCursor.getInt(powerCursor.getColumnIndexOrThrow("Efficiency"))
                        val length = powerCursor.getInt(powerCursor.getColumnIndexOrThrow("Length"))
                        val weight = powerCursor.getInt(powerCursor.getColumnIndexOrThrow("Weight"))
                        val itemId = powerCursor.getInt(powerCursor.getColumnIndexOrThrow("ItemId"))
                        val databaseName = "Info_" + powerCursor.getString(powerCursor.getColumnIndexOrThrow("Locale")) + ".db"
                        val sport = PowerSportData()
                        sport.mode = itemId
                        sport.rawName = sportName
                        sport.text = nameSearch
                        sport.efficiency = efficiency
                        sport.length = length
                        sport.weight = weight
                        sport.label = databaseName
                        powerSports.add(sport)
                        powerCursor.moveToNext()
                    }
                }
                powerCursor.close()
                infoSports.addAll(powerSports)
            }

            // favoriteResults keeps every info hit, while searchResults gets a copy of them after
            // the user sports. Only searchResults is filtered below.
            searchActivity.favoriteResults.addAll(infoSports)
            searchActivity.searchResults.addAll(searchActivity.favoriteResults)

            // проходимся по названиям
            var i = 0
            // A result stays only when every search word is a substring of at least one word of
            // its trimmed text. Example: query "run fast" against "running" matches "run" but not
            // "fast", so the count is 1 against 2 and the result is removed. After a removal i is
            // stepped back so the next item is not skipped. A cancellation stops the loop and
            // leaves later items unfiltered.
            while (i < searchActivity.searchResults.size && !isCancelled) {
                val product = searchActivity.searchResults[i]

                // трим на случай добавления в дб таблицу продукта с пробелами в имени
                // The words are matched against the lower-case search name (NameSearch), as the query is.
                val trim = product.getTrimmedText().trim { it <= ' ' }

                // разбиваем наименование на массив слов
                val textNameRead = Regex(splitPattern).split(trim).dropLastWhile { it.isEmpty() }
                    .toTypedArray()

                // ищем совпадения по именам
                var match = 0
                for (j in words.indices) {
                    if (isCancelled)
                        break
                    for (nameWord in textNameRead) {
                        // Each search word contained in some name word adds one. A result is
                        // dropped when that count is below the number of search words.
                        if (words[j] in nameWord) {
                            match++
                            break
                        }
                    }
                }

                // если не все слова поиска влезают в переборы по наименованию - удаляем
                if (match < words.size) {
                    searchActivity.searchResults.removeAt(i)
                    i--
                }
                i++
            }
            return query
        }
        // For an empty query every user sport is loaded and sorted, followed by every info sport
        // of every locale, current language first, with no word filter.
        if (query.isEmpty()) {
            if (!isCancelled) {
                searchActivity.searchResults.addAll(searchActivity.sportRepository.sportDao.loadSportItems())
                Collections.sort(searchActivity.searchResults, comparator)
            }

            Locale.getDefault()
            val currentLocale = LocaleUtils.getLanguage(
                searchActivity.sportRepository
            )
            val infoDatabase = searchActivity.infoDatabase
            val infoSports = ArrayList<SportItem>()

            // текущая локаль ищется первой
            val locales = ArrayList<String>()
            locales.addAll(InfoDatabaseHelper.supportedLanguages.asList())
            val localeCount = locales.size
            for (k in 0 until localeCount) {
                val locale = locales[k]
                if (locale == currentLocale) {
                    locales.remove(locale)
                    locales.add(0, locale)
                }
            }
            for (k in 0 until localeCount) {
                val locale = locales[k]

                val stopwatchDao = infoDatabase
                val stopwatchSports = ArrayList<SportItem>()
                val cursor = stopwatchDao.readableDatabase
                    .query(
                        "SportStopwatch",
                        STOPWATCH_COLUMNS,
                        "Locale = ?",
                        arrayOf(locale),
                        null,
                        null,
                        "NameSearch"
                    )
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    val count = cursor.count
                    for (n in 0 until count) {
                        cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
                        val sportName = cursor.getString(cursor.getColumnIndexOrThrow("Name"))
                        val calorie = cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie"))
                        val nameSearch = cursor.getString(cursor.getColumnIndexOrThrow("NameSearch"))
                        val itemId = cursor.getInt(cursor.getColumnIndexOrThrow("ItemId"))
                        val databaseName = "Info_" + cursor.getString(cursor.getColumnIndexOrThrow("Locale")) + ".db"
                        val sport = CalorieSport()
                        sport.id = itemId
                        sport.setName(sportName)
                        sport.calorie = calorie
                        sport.setNameSearch(nameSearch)
                        sport.databaseName = databaseName
                        stopwatchSports.add(sport)
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                infoSports.addAll(stopwatchSports)

                val powerDao = infoDatabase
                val powerSports = ArrayList<SportItem>()
                val powerArgs = arrayOf(locale)
                val powerCursor = powerDao.readableDatabase
                    .query(
                        "SportPower",
                        POWER_COLUMNS,
                        "Locale = ?",
                        powerArgs,
                        null,
                        null,
                        "NameSearch"
                    )
                if (powerCursor.moveToFirst()) {
                    val count = powerCursor.count
                    for (n in 0 until count) {
                        powerCursor.getInt(powerCursor.getColumnIndexOrThrow("_id"))
                        val sportName = powerCursor.getString(powerCursor.getColumnIndexOrThrow("Name"))
                        val nameSearch = powerCursor.getString(powerCursor.getColumnIndexOrThrow("NameSearch"))
                        val efficiency = powerCursor.getInt(powerCursor.getColumnIndexOrThrow("Efficiency"))
                        val length = powerCursor.getInt(powerCursor.getColumnIndexOrThrow("Length"))
                        val weight = powerCursor.getInt(powerCursor.getColumnIndexOrThrow("Weight"))
                        val itemId = powerCursor.getInt(powerCursor.getColumnIndexOrThrow("ItemId"))
                        val databaseName = "Info_" + powerCursor.getString(powerCursor.getColumnIndexOrThrow("Locale")) + ".db"
                        val sport = PowerSportData()
                        sport.mode = itemId
                        sport.rawName = sportName
                        sport.text = nameSearch
                        sport.efficiency = efficiency
                        sport.length = length
                        sport.weight = weight
                        sport.label = databaseName
                        powerSports.add(sport)
                        powerCursor.moveToNext()
                    }
                }
                powerCursor.close()
                infoSports.addAll(powerSports)
            }

            searchActivity.favoriteResults.addAll(infoSports)
            searchActivity.searchResults.addAll(searchActivity.favoriteResults)
        }
        return query
    }

    /**
     * Copies the search results into userResults on the main thread and hands them to the
     * SportListFragment in R.id.searchSportList. When that fragment is not attached nothing is
     * shown, although userResults is still updated.
     */
    private fun onPostSetFirstFavoriteSports(result: String?) {
        super.onPostExecute(result)
        val searchActivity = target as SportSearchActivity
        searchActivity.userResults.clear()
        searchActivity.userResults.addAll(searchActivity.searchResults)
        val listFragment: SportListFragment? = searchActivity.supportFragmentManager.findFragmentById(
            R.id.searchSportList) as SportListFragment?
        listFragment?.replaceItems(searchActivity.userResults)
    }
}

/** The Info.db columns the sport search reads from SportStopwatch and SportPower. */
private val STOPWATCH_COLUMNS = arrayOf("_id", "Name", "Calorie", "NameSearch", "ItemId", "Locale")
private val POWER_COLUMNS = arrayOf("_id", "Name", "NameSearch", "Efficiency", "Length", "Weight", "ItemId", "Locale")

/** The product as the portion and rating tables reference it: id, source database and document. */
private fun entryOf(product: Product): FoodEntry {
    // The fields are copied when the call is made, so a FoodEntry built before a product gets its
    // new id keeps the old one; the import calls this only after the id is assigned.
    val entry = FoodEntry()
    entry.id = product.id
    entry.databaseName = product.databaseName
    entry.document = product.document
    return entry
}

/** Name and nutrient values of a product or sport row as text, for matching rows between the two databases. */
private class ImportKey {
    /**
     * Values hold raw column text and are compared with ==, so a NULL column, stored as "",
     * matches only another NULL or empty value.
     */
    var name = ""
    var protein = ""
    var fat = ""
    var uglevod = ""
    var calorie = ""
}
