/*
 * Adapts one function-typed object to many callbacks. Each instance holds a target and a kind
 * code, and invoke casts the target and the argument to the types that kind expects, so a
 * mismatched pair fails with ClassCastException. Most kinds handle a back press by setting
 * RESULT_OK and finishing, or by popping a fragment back stack first. Kind 13 turns a Google Fit
 * read response into activity segments, cleans and merges them in several passes, reconciles them
 * per day with stored rows, deletes stale empty rows and refreshes the pager. Kind 17 marks the
 * status line as OK, and kind 26 returns a deferred result.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback as OnBackCallback
import androidx.core.content.ContextCompat
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.activities.BackupActivity
import com.obvolix.caloriecount.activities.CleanupActivity
import com.obvolix.caloriecount.activities.ClientDiaryActivity
import com.obvolix.caloriecount.activities.CommunityActivity
import com.obvolix.caloriecount.activities.DaysListActivity
import com.obvolix.caloriecount.activities.DiaryDayActivity
import com.obvolix.caloriecount.activities.ExportDataActivity
import com.obvolix.caloriecount.activities.FoodSearchActivity
import com.obvolix.caloriecount.activities.GoogleFitActivity
import com.obvolix.caloriecount.activities.GraphicActivity
import com.obvolix.caloriefree.CommunityAdActivity
import com.obvolix.caloriefree.DiaryDayAdActivity
import com.google.android.gms.fitness.result.DataReadResponse
import java.sql.Date
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * target and kind are fixed at construction; kind picks the branch in invoke, and target must be
 * an instance of the class that branch casts to.
 */
class DispatchFunction(
    private val target: Any?,
    private val kind: Int,
) : (Any?) -> Any? {
    /**
     * Kinds 3, 5, 6, 8 to 10, 13 to 18 and 26 have their own branch; any other kind throws.
     */
    override fun invoke(value: Any?): Any? { return when (kind) {
        3 -> {
            // The cast only checks that the argument is a back-press callback; any other argument
            // throws before the activity is touched.
            val value = value as OnBackCallback
            (target as BackupActivity).setResult(Activity.RESULT_OK, Intent())
            // target is a val, so the cast on the line above smart-casts it here; the branch
            // yields the Unit returned by finish.
            target.finish()
        }

        5 -> {
            val value = value as OnBackCallback
            (target as CleanupActivity).setResult(Activity.RESULT_OK, Intent())
            target.finish()
        }

        6 -> {
            val value = value as OnBackCallback
            (target as ClientDiaryActivity).setResult(Activity.RESULT_OK, Intent())
            target.finish()
        }

        8 -> {
            val value = value as OnBackCallback
            (target as CommunityActivity).setResult(Activity.RESULT_OK, Intent())
            target.finish()
        }

        9 -> {
            val value = value as OnBackCallback
            (target as CommunityAdActivity).setResult(Activity.RESULT_OK, Intent())
            target.finish()
        }

        10 -> {
            val value = value as OnBackCallback
            (target as DaysListActivity).setResult(Activity.RESULT_OK, Intent())
            target.finish()
        }

        13 -> {
            // Both casts must succeed or the whole sync stops before any database work.
            val activity = (target as DiaryDayActivity)
            val dataReadResult = value as DataReadResponse
            // One segment per bucket, kept in bucket order; the neighbour checks below rely on
            // that order.
            val activitySegmentList: ArrayList<ActivitySegment> = ArrayList<ActivitySegment>()
            val buckets = dataReadResult.buckets
            for (bucket in buckets) {
                val segment = ActivitySegment()
                // The bucket's activity string becomes the segment's type, which every later pass
                // compares.
                segment.activityType = bucket.activity
                activitySegmentList.add(segment)
                // Times are epoch milliseconds; day strings and durations below are derived from
                // them.
                segment.startTime = bucket.getStartTime(TimeUnit.MILLISECONDS)
                segment.endTime = bucket.getEndTime(TimeUnit.MILLISECONDS)
                for (dataSet in bucket.dataSets) {
                    dataSet.dataSource.appPackageName
                    for (point in dataSet.dataPoints) {
                        // This is overwritten for every data point, so the segment keeps the
                        // package of the last point read.
                        segment.appPackage = point.originalDataSource.appPackageName.toString()
                        for (field in point.dataType.fields) {
                            if (field == com.google.android.gms.fitness.data.Field.FIELD_CALORIES) {
                                // Calories and steps accumulate over every point of every data set
                                // in the bucket, so two calorie sources in one bucket are added
                                // together.
                                segment.calories += point.getValue(field).asFloat()
                            } else if (field == com.google.android.gms.fitness.data.Field.FIELD_STEPS) {
                                segment.steps += point.getValue(field).asInt()
                            }
                        }
                    }
                }
                // Used only to make the logged start time readable.
                val dateFormat = SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault())
                Log.i(
                    "GoogleFit", "${segment.activityType} " +
                            "${segment.appPackage} " +
                            "${segment.calories} " +
                            "${segment.steps} " +
                            "${dateFormat.format(segment.startTime)} " +
                            "${segment.startTime} " +
                            "${segment.endTime}"
                )
            }

            // A set, so each day is reconciled once; for example, five segments spread over two
            // days give two entries.
            val dateList: HashSet<String> = HashSet()

            for (fitItem in activitySegmentList) {
                // java.sql.Date prints yyyy-mm-dd in the default time zone, the same form used for
                // the day keys, the stored dates and the cleanup cutoff.
                fitItem.date = Date(fitItem.startTime).toString()
                dateList.add(fitItem.date)
            }

            val eatList: ArrayList<ActivitySegment> = ArrayList<ActivitySegment>()
            // Reference list for the selected language; it is passed to matchActivities and later
            // supplies app packages by activity type.
            eatList.addAll(activity.sessionStore.googleFitActivityDao.getByLocale(getSelectedLanguage(activity.userDb)))

            val fitList: ArrayList<ActivitySegment> = ArrayList<ActivitySegment>()
            val inputFitList: MutableList<ActivitySegment> =
                ArrayList<ActivitySegment>()

            inputFitList.clear()
            // inputFitList is the working sequence that each pass below replaces in place.
            inputFitList.addAll(activitySegmentList)
            val dateFormat = SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault())
            for (inputFit in inputFitList) {
                inputFit.normalize()
            }

            Log.i("GoogleFit", " ")

            //Corrects activities with undefined state based on other intervals of the same activity
            for (inputFit in inputFitList) {
                // Example: walking, then unknown lasting 10 minutes, then walking gives the middle
                // segment the type walking, provided both neighbours pass isFilled and neither is
                // standalone; 15 minutes or more, or differing neighbour types, leave it unknown.
                if (inputFit.activityType == "unknown") {
                    var prevFit: ActivitySegment = ActivitySegment()
                    // At the first or last position a fresh placeholder stands in for the missing
                    // neighbour, and the isFilled check decides whether it counts.
                    var indexPrevFit = inputFitList.indexOf(inputFit)
                    if (indexPrevFit > 0) {
                        indexPrevFit -= 1
                        prevFit = inputFitList.get(indexPrevFit)
                    }
                    var nextFit: ActivitySegment = ActivitySegment()
                    var indexNextFit = inputFitList.indexOf(inputFit)
                    indexNextFit += 1
                    if (indexNextFit < inputFitList.size) {
                        nextFit = inputFitList.get(indexNextFit)
                    }
                    //if the previous activity interval is found
                    if (prevFit.isFilled()) {
                        //if the next activity interval is found
                        if (nextFit.isFilled()) {
                            //if less than 15 min
                            if (inputFit.durationMinutes() < 15f) {
                                //if has same state
                                if (prevFit.activityType == nextFit.activityType) {
                                    if ((!prevFit.isStandalone()) && (!nextFit.isStandalone())) {
                                        inputFit.activityType = prevFit.activityType
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Merges runs of the same non-standalone type: walking 10:00–10:05 with 200 steps
            // followed by walking 10:05–10:12 with 300 steps becomes walking 10:00–10:12 with 500
            // steps and summed calories.
            val destFitList: MutableList<ActivitySegment> =
                ArrayList<ActivitySegment>()
            var uniqFit: ActivitySegment = ActivitySegment()
            // The placeholder is listed before it is filled; if the first input is standalone, it
            // is never filled and passes on unchanged.
            destFitList.add(uniqFit)
            for (inputFit in inputFitList) {
                // An empty type marks the unfilled placeholder, which the first non-standalone
                // input fills.
                if ((uniqFit.activityType.length == 0) && (!inputFit.isStandalone())) {
                    // copyTo writes into its argument, so uniqFit, already in destFitList, is
                    // filled in place.
                    inputFit.copyTo(uniqFit)
                } else if ((uniqFit.activityType == inputFit.activityType) && (!inputFit.isStandalone()) && (!uniqFit.isStandalone())) {
                    uniqFit.calories += inputFit.calories.toFloat()
                    uniqFit.steps += inputFit.steps
                    // Only the end moves forward; the start stays that of the first segment in the
                    // run.
                    uniqFit.endTime = inputFit.endTime
                } else {
                    // A type change or a standalone segment on either side starts a new entry, so
                    // standalone segments are never merged.
                    val newFit: ActivitySegment = ActivitySegment()
                    uniqFit = newFit
                    inputFit.copyTo(newFit)
                    destFitList.add(newFit)
                }
            }
            inputFitList.clear()
            inputFitList.addAll(destFitList)

            //Groups consecutive "still" and "unknown" intervals, other activities stay alone
            val stillFitList: MutableList<SegmentGroup> =
                ArrayList<SegmentGroup>()
            // Example: still, unknown, running, still gives [still, still], [running], [still],
            // with a new empty still group opened after each active segment; empty groups add
            // nothing in the next pass.
            var stillFit: SegmentGroup = SegmentGroup()
            stillFitList.add(stillFit)
            for (inputFit in inputFitList) {
                if ((inputFit.activityType != "still") && (inputFit.activityType != "unknown")) {
                    val activeFit = SegmentGroup()
                    activeFit.segments.add(inputFit)
                    stillFitList.add(activeFit)
                    stillFit = SegmentGroup()
                    stillFitList.add(stillFit)
                } else {
                    // Relabelling unknown as still lets the pass below merge the whole run as one
                    // still interval.
                    inputFit.activityType = "still"
                    stillFit.segments.add(inputFit)
                }
            }

            //Merges each group of "still" intervals into one interval
            val mergedFitList: MutableList<ActivitySegment> =
                ArrayList<ActivitySegment>()
            for (stillGroup in stillFitList) {
                val groupSegments = stillGroup.segments
                val firstName = if (groupSegments.size > 0) groupSegments.get(0).activityType else ""
                // Empty groups and single active groups pass through unchanged.
                if ((firstName != "still") && (firstName != "unknown")) {
                    mergedFitList.addAll(groupSegments)
                    continue
                }
                val mergedFit: ActivitySegment = ActivitySegment()
                if (groupSegments.size > 0) {
                    groupSegments.get(0).copyTo(mergedFit)
                    // The copied totals are cleared because the loop below adds the first segment
                    // again along with the rest.
                    mergedFit.calories = 0.0
                    mergedFit.steps = 0
                    stillGroup.startTime = 0L
                    if (groupSegments.size > 0) {
                        stillGroup.startTime = groupSegments.get(0).startTime
                    }
                    mergedFit.startTime = stillGroup.startTime
                    // The start comes from the first segment and the end from the group's endTime.
                    mergedFit.endTime = stillGroup.endTime()
                }
                for (stillSegment in groupSegments) {
                    mergedFit.steps += stillSegment.steps
                    mergedFit.calories += stillSegment.calories
                }
                mergedFitList.add(mergedFit)
            }
            inputFitList.clear()
            inputFitList.addAll(mergedFitList)
            fitList.clear()
            fitList.addAll(inputFitList)

            val mapFitList2: MutableList<SegmentGroup> =
                ArrayList<SegmentGroup>()
            var mapFit2: SegmentGroup = SegmentGroup()
            mapFitList2.add(mapFit2)
            // Splits the sequence at separators. A still segment over 15 minutes, or any
            // in_vehicle segment, closes the current group and is kept in no group, so it never
            // reaches the output. A standalone segment gets a group of its own. Example: walking,
            // cycling, still for 20 minutes, walking gives [walking, cycling] and [walking].
            for (iFit2 in fitList) {

                val d = iFit2.durationMinutes()

                if ((iFit2.activityType == "still") && (d > 15)) {
                    mapFit2 = SegmentGroup()
                    mapFitList2.add(mapFit2)
                } else if (iFit2.activityType == "in_vehicle") {
                    mapFit2 = SegmentGroup()
                    mapFitList2.add(mapFit2)
                } else if (iFit2.isStandalone()){
                    val mapFit3 = SegmentGroup()
                    mapFit3.segments.add(iFit2)
                    mapFitList2.add(mapFit3)
                    mapFit2 = SegmentGroup()
                    mapFitList2.add(mapFit2)
                } else {
                    mapFit2.segments.add(iFit2)
                }
            }

            val destMapFitList: MutableList<SegmentGroup> =
                ArrayList<SegmentGroup>()
            for (mFit2 in mapFitList2) {
                // Called on every group, empty ones included, before the empty-type filter below.
                mFit2.matchActivities(eatList)

                val MapFitList: MutableList<SegmentGroup> =
                    ArrayList<SegmentGroup>()
                val SegmList: MutableList<ActivitySegment> = ArrayList()
                //remove segments without activity
                for (item in mFit2.segments) {
                    if (item.activityType.length > 0) {
                        SegmList.add(item)
                    }
                }
                mFit2.segments.clear()
                mFit2.segments.addAll(SegmList)
                //if more than 1 interval left then compare each other
                if (mFit2.segments.size > 1) {
                    // Scanning the reversed list keeps the last non-empty type seen, which is the
                    // first in normal order; reversing again restores the order for the scan for
                    // the last type.
                    Collections.reverse(mFit2.segments)
                    var eventNameFirst = ""
                    for (item in mFit2.segments) {
                        if (item.activityType.length > 0) {
                            eventNameFirst = item.activityType
                        }
                    }
                    Collections.reverse(mFit2.segments)
                    var eventNameLast = ""
                    for (item in mFit2.segments) {
                        if (item.activityType.length > 0) {
                            eventNameLast = item.activityType
                        }
                    }

                    //if segments is not the same
                    if (eventNameLast != eventNameFirst) {
                        //Looking for two equal act outside
                        var i: Int = 0
                        // Splits a group whose end types differ. For each unclaimed segment i, j
                        // scans back from the end for the farthest segment of the same type, and
                        // i..j become one subgroup. Example: walking, running, walking, cycling
                        // gives [walking, running, walking] and [cycling].
                        while (i < mFit2.segments.size) {
                            val segFirst = mFit2.segments.get(i)
                            if (segFirst.activityType.length > 0) {
                                var j: Int = mFit2.segments.size - 1
                                // At the latest, j stops at i, where the segment matches itself,
                                // so every segment still typed at i ends up in exactly one
                                // subgroup.
                                while (j >= i) {
                                    val segLast = mFit2.segments.get(j)
                                    if (segLast.activityType == segFirst.activityType) {
                                        val fitG = SegmentGroup()
                                        var k: Int = i
                                        while (k <= j) {
                                            val copySeg = ActivitySegment()
                                            mFit2.segments.get(k).copyTo(copySeg)
                                            fitG.segments.add(copySeg)
                                            // Blanking the original after copying it makes later
                                            // values of i skip claimed segments, while the copies
                                            // keep their types.
                                            mFit2.segments.get(k).activityType = ""
                                            k++
                                        }
                                        fitG.matchActivities(eatList)
                                        MapFitList.add(fitG)
                                        break
                                    }
                                    j--
                                }
                            }
                            i++
                        }
                        // The original group is emptied because its segments now live only in the
                        // subgroups.
                        mFit2.segments.clear()
                    } else {
                        // When the first and last types match, the group is kept whole.
                        MapFitList.add(mFit2)
                    }
                } else {
                    MapFitList.add(mFit2)
                }

                destMapFitList.addAll(MapFitList)
            }

            val destFitList2: ArrayList<ActivitySegment> =
                ArrayList<ActivitySegment>()
            //Uniting Segment objects of each group into one (uniqFit) and adding it to the output (destFitList2) array
            for (mFit3 in destMapFitList) {
                // For an empty group uniqFit3 stays fresh with start 0, so its date string is the
                // day of epoch zero.
                val uniqFit3: ActivitySegment = ActivitySegment()
                val listFit2 = mFit3.segments
                if (!listFit2.isEmpty()) {
                    listFit2.get(0).copyTo(uniqFit3)
                }
                var sumSteps = 0
                for (fit2 in listFit2) {
                    sumSteps += fit2.steps
                }
                uniqFit3.steps = sumSteps
                // Calories come from the group's totalCalories, while steps are summed directly
                // here.
                uniqFit3.calories = mFit3.totalCalories()
                mFit3.startTime = 0L
                if (mFit3.segments.size > 0) {
                    mFit3.startTime = mFit3.segments.get(0).startTime
                }
                uniqFit3.startTime = mFit3.startTime
                uniqFit3.endTime = mFit3.endTime()
                uniqFit3.date =
                    Date(uniqFit3.startTime).toString()

                // Standalone results are kept at any length; others only when longer than 3
                // minutes, so a 2-minute walking group is dropped.
                if (uniqFit3.isStandalone()) {
                    destFitList2.add(uniqFit3)
                } else if (uniqFit3.durationMinutes() > 3) {
                    destFitList2.add(uniqFit3)
                }
            }

            for (uniqFit in destFitList2) {
                // The first reference entry with the same type supplies the package; if none
                // matches, the package from the grouped segment stays.
                for (segmGroup in eatList) {
                    if (uniqFit.activityType == segmGroup.activityType) {
                        uniqFit.appPackage = segmGroup.appPackage
                        break
                    }
                }
                if (uniqFit.durationMinutes() > 3) {
                    uniqFit.normalize()
                }
            }

            for (dateStr in dateList) {

                var segm_db = ArrayList<ActivitySegment>()
                segm_db = activity.userDb.notificationRepo.getFitActivitiesByDate(dateStr)

                var segm_serv = ArrayList<ActivitySegment>()
                val destFitServer = ArrayList<ActivitySegment>()
                destFitServer.clear()
                // Rebuilt from destFitList2 for every day.
                destFitServer.addAll(destFitList2)

                for (uniqFit in destFitServer) {
                    // Keeps this day's results unless start, end and calories are all zero.
                    if ((uniqFit.date == dateStr) && ((uniqFit.startTime != 0L) || (uniqFit.endTime != 0L) || (uniqFit.calories != 0.0))) {
                        segm_serv.add(uniqFit)
                    }
                }

                // Pads the shorter list with blank segments dated this day so both lists pair by
                // index. Example: 5 stored rows and 3 results add 2 blanks to the results, so
                // stored rows 4 and 5 are overwritten with blanks. With 2 stored rows and 4
                // results, 2 blank rows are added to the stored side.
                if (segm_db.size > segm_serv.size) {
                    for (i in 0 until (abs((segm_db.size - segm_serv.size).toDouble()).toInt())) {
                        val segmObjEmpty: ActivitySegment = ActivitySegment()
                        segmObjEmpty.date = dateStr
                        segm_serv.add(segmObjEmpty)
                    }
                } else if (segm_db.size < segm_serv.size) {
                    for (i in 0 until (abs((segm_db.size - segm_serv.size).toDouble()).toInt())) {
                        val segmObjEmpty: ActivitySegment = ActivitySegment()
                        segmObjEmpty.date = dateStr
                        segm_db.add(segmObjEmpty)
                    }
                }

                // Pairs by position, not by time, so one extra segment early in the day shifts
                // every later pair and marks those rows changed.
                for (i in 0 until segm_db.size) {
                    val kt_temp_db = segm_db.get(i)
                    val kt_temp_serv = segm_serv.get(i)

                    if ((kt_temp_db.activityType != kt_temp_serv.activityType) ||
                        (kt_temp_db.startTime != kt_temp_serv.startTime) ||
                        (kt_temp_db.endTime != kt_temp_serv.endTime) ||
                        (kt_temp_db.steps != kt_temp_serv.steps) ||
                        (kt_temp_db.calories != kt_temp_serv.calories) ||
                        (kt_temp_db.date != kt_temp_serv.date) ||
                        (kt_temp_db.calories != kt_temp_serv.calories)
                    ) {

                        // The stored row keeps its id but takes every other value from the result,
                        // and status 1 flags it for the update below.
                        val oldID = kt_temp_db.id
                        kt_temp_serv.copyTo(kt_temp_db)
                        kt_temp_db.id = oldID
                        kt_temp_db.updateStatus(1)
                    }
                }

                // More than 50 rows for one day ends the whole branch at once, skipping later
                // days, the stale-row cleanup and the pager refresh.
                if (segm_db.size > 50) {
                    return Unit
                }

                // Rows with a positive id are written only when flagged with status 1; all other
                // rows, including padded ones, are inserted.
                for (segmFromDb in segm_db) {
                    if (segmFromDb.id > 0) {
                        if (segmFromDb.status == 1) {
                            activity.userDb.notificationRepo.updateFitActivity(segmFromDb)
                        }
                    } else {
                        activity.userDb.notificationRepo.insertFitActivity(segmFromDb)
                    }
                }
            }

            //Delete invalid activities
            val googleFitTable = activity.userDb.notificationRepo
            // The cutoff is five days before now; yyyy-mm-dd strings compare in date order, so
            // Date <= ? selects that day and older.
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_YEAR, -5)
            val selectionArgs = arrayOf(
                Date(calendar.timeInMillis).toString(),
                "0",
                "0",
                "0",
                "2"
            )
            // Selects at most 100 rows up to the cutoff whose start, end and calorie values are
            // zero and whose Action is not 2, oldest date first.
            val cursor: Cursor = googleFitTable.dbHelper.writableDatabase.query(
                "GoogleFit",
                GoogleFitColumns.columns,
                "Date <= ? AND StartTime = ? AND EndTime = ? AND Calorie = ? AND Action != ?",
                selectionArgs,
                null,
                null,
                "Date",
                "100"
            )
            if (cursor.moveToFirst()) {
                val count = cursor.count
                for (i in 0 until count) {
                    // Each row is checked again after being read, and only rows with all three
                    // values zero are removed.
                    val invalidFit = NutritionDao.readFitActivity(cursor)
                    if (invalidFit.startTime == 0L && invalidFit.endTime == 0L && invalidFit.calories == 0.0) {
                        googleFitTable.removeFitActivity(invalidFit)
                    }
                    // Advances after each read; the loop starts from the first row and runs count
                    // times.
                    cursor.moveToNext()
                }
            }
            // Closed whether or not any row matched.
            cursor.close()

            // Reached only when no day took the early return above.
            activity.pagerAdapter.updateList(3)
            Unit
        }

        14 -> {
            val value = value as OnBackCallback
            // With an empty back stack, the task moves to the background instead of finishing.
            // With one entry, the main screen is shown before the last fragment is popped. Deeper
            // stacks just pop.
            if (((target as DiaryDayAdActivity).supportFragmentManager.backStackEntryCount == 0)) {
                target.moveTaskToBack(true)
            } else if ((target.supportFragmentManager.backStackEntryCount == 1)) {
                target.showMainScreen()
                (target.supportFragmentManager.popBackStack())
            } else {
                (target.supportFragmentManager.popBackStack())
            }
            Unit
        }

        15 -> {
            val value = value as OnBackCallback
            (target as ExportDataActivity).setResult(Activity.RESULT_OK, Intent())
            target.finish()
        }

        16 -> {
            val value = value as OnBackCallback
            // Finishes only when no fragment is on the back stack; the new-recipe button's
            // listener is cleared first, and !! throws if that view is missing.
            if (((target as FoodSearchActivity).supportFragmentManager.backStackEntryCount == 0)) {
                target.setResult(Activity.RESULT_OK, Intent())
                target.findViewById<View>(R.id.ButtonAddNewRecipe)!!.setOnClickListener(null)
                target.finish()
            } else {
                (target.supportFragmentManager.popBackStack())
            }
            Unit
        }

        17 -> {
            // Once a read response arrives, the status line is made visible in green with a fixed
            // OK text.
            val googleFitAPI = target as GoogleFitActivity
            val response = value as DataReadResponse

            (googleFitAPI.binding.statusText as TextView).visibility = View.VISIBLE
            (googleFitAPI.binding.statusText as TextView).setTextColor(
                ContextCompat.getColor(
                    googleFitAPI,
                    R.color.text_norma_green
                )
            )
            (googleFitAPI.binding.statusText as TextView).setText("Google Fit API: OK")
        }

        18 -> {
            val value = value as OnBackCallback
            // With an empty back stack, the activity finishes without setting a result, unlike
            // kinds 3 and 16; otherwise one fragment is popped.
            if (((target as GraphicActivity).supportFragmentManager.backStackEntryCount == 0)) {
                target.finish()
            } else {
                (target.supportFragmentManager.popBackStack())
            }
            Unit
        }

        // Returns whatever the deferred result holds; the argument is ignored.
        26 -> (target as DeferredResult<*>).result
        else -> throw IllegalArgumentException("kind $kind")
    }
    }
}
