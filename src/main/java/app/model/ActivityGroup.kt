/*
 * Keeps an ordered list of fitness sessions, derives totals and summaries from it, and reshapes it
 * by merging consecutive sessions, collapsing still and unknown runs, relabelling short unknown
 * gaps and cutting it into sub-groups with matching end names. Start and end times come from the
 * first and last positions, so results depend on list order. Several methods replace the list in
 * place and also rename or blank the session objects themselves.
 */
package app.model

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Locale

open class ActivityGroup {

  private var startTime: Long = 0
  private var endTime: Long = 0
  val activities: ArrayList<FitnessSession> = arrayListOf()

  fun getTotalDistance(): Float {
    var distance = 0f
    for (item in activities) {
        distance += item.distance.toFloat()
    }
    return distance
  }

  fun getTotalCount(): Int {
    var count = 0
    for (item in activities) {
      count += item.steps
    }
    return count
  }

  fun getFirstActivityName(): String {
    if (activities.size > 0) {
      return activities[0].activityName
    }
    return ""
  }

  /**
   * Returns the entry after the first element equal to summary, or a new empty FitnessSession past
   * the end, so callers never get null.
   */
  private fun nextActivity(summary : FitnessSession): FitnessSession {
    val dummy = FitnessSession()
    val index = activities.indexOf(summary)
    return if (index + 1 < activities.size) {
      activities[index + 1]
    } else {
      dummy
    }
  }

  private fun previousActivity(summary : FitnessSession): FitnessSession {
    val dummy = FitnessSession()
    val index = activities.indexOf(summary)
    return if (index > 0) {
      activities[index - 1]
    } else {
      dummy
    }
  }

  fun addActivity(item: FitnessSession) {
    activities.add(item)
  }

  /**
   * Seeds the summary from the first session via copyTo, then overwrites totals and the span from
   * first start to last end; an empty group gives zeros.
   */
  fun summarize(): FitnessSession {
    val summary = FitnessSession()
    if (activities.isNotEmpty()) {
      activities[0].copyTo(summary)
    }
    summary.steps = getTotalCount()
    summary.distance = getTotalDistance().toDouble()
    summary.startTime = getStartTime()
    summary.endTime = getEndTime()
    summary.updateDate()

    return summary

  }

  /**
   * Matches the date string exactly; the new list holds the same session objects, not copies.
   */
  fun filterByDate(date: String): ArrayList<FitnessSession> {
    val filtered = arrayListOf<FitnessSession>()
    for (item in activities) {
      if ((item.date == date) && item.isNotBlank()) {
        filtered.add(item)
      }
    }
    return filtered
  }

  fun getEndTime(): Long {
    endTime = 0
    // Reversing twice reads the last element and leaves the list in its former order.
    activities.reverse()
    if (activities.size > 0) {
      endTime = activities[0].endTime
    }
    activities.reverse()
    return endTime
  }

  fun getStartTime(): Long {
    startTime = 0
    if (activities.size > 0) {
      startTime = activities[0].startTime
    }
    return startTime
  }

  /**
   * Unlike summarize, distance is summed as Double rather than through Float, and updateDate is
   * not called.
   */
  fun mergeIntoOne(): FitnessSession {
    val summary = FitnessSession()
    if (activities.size > 0) {
      activities[0].copyTo(summary)
      summary.distance = 0.0
      summary.steps = 0
      summary.startTime = getStartTime()
      summary.endTime = getEndTime()
    }
    for (item in activities) {
      summary.steps += item.steps
      summary.distance += item.distance
    }
    return summary
  }

  /**
   * Output order follows HashSet iteration, not input order. The first matching session is copied
   * in while isComplete is false; later matches add steps and distance and pass their times to
   * adjustEndTime.
   */
  fun groupByName(): ArrayList<FitnessSession> {
    val result = arrayListOf<FitnessSession>()
    val names = hashSetOf<String>()
    for (item in activities) {
      names.add(item.activityName)
    }
    for (name in names) {
      val item = FitnessSession()
      item.activityName = name
      result.add(item)
    }

    for (item in result) {
      for (act in activities) {
        if (item.activityName == act.activityName) {
          if (item.isComplete()) {
            item.addSteps(act.steps)
            item.addDistance(act.distance.toFloat())
            item.adjustEndTime(act.startTime, act.endTime)
          } else {
            act.copyTo(item)
          }
        }
      }
    }

    return result
  }

  /**
   * Example with walk, walk, run, none with whole seconds: the first walk is copied into the seed
   * summary, the second adds distance and steps and moves the end time, and run starts a new
   * entry, leaving two sessions. A session with whole seconds always starts its own entry.
   */
  fun mergeConsecutive() {
    val result = mutableListOf<FitnessSession>()
    var summary = FitnessSession()
    result.add(summary)

    for (item in activities) {
      if ((summary.activityName.isEmpty()) && !item.hasWholeSeconds()) {
        item.copyTo(summary)
      } else if (summary.activityName == item.activityName && !item.hasWholeSeconds() && !summary.hasWholeSeconds()) {
        // merge and update the end time
        summary.addDistance(item.distance.toFloat())
        summary.addSteps(item.steps)
        summary.endTime = item.endTime
      } else {
        summary = FitnessSession()
        item.copyTo(summary)
        result.add(summary)
      }
    }
    activities.clear()
    activities.addAll(result)
  }

  /**
   * Each non-still session gets its own group, followed by a fresh group that collects the still
   * entries after it. Example: still, unknown, walk, still gives [still, still], [walk], [still];
   * the still groups collapse through mergeIntoOne into three sessions. Unknown sessions are
   * renamed on the original objects.
   */
  fun splitByStill() {
    val groups = mutableListOf<ActivityGroup>()
    var group = ActivityGroup()
    groups.add(group)
    var stillActivity = FitnessSession()

    for (item in activities) {
      // still and unknown are collected in the current group
      if ((item.activityName == "still" || item.activityName == "unknown")) {
        item.activityName = "still"
        group.addActivity(item)
      } else {
        group = ActivityGroup()
        group.addActivity(item)
        groups.add(group)
        // start a new group
        group = ActivityGroup()
        groups.add(group)
      }
    }

    // now merge all still groups into one session
    val result = arrayListOf<FitnessSession>()
    for (g in groups) {
      // Empty groups report an empty first name and take this branch, adding nothing.
      if (g.getFirstActivityName() != "still" && g.getFirstActivityName() != "unknown") {
        result.addAll(g.activities)
      } else {
        result.add(g.mergeIntoOne())
      }
    }

    activities.clear()
    activities.addAll(result)

  }

  /**
   * An unknown session under 15 minutes takes its neighbours' name when both pass isComplete,
   * share a name and lack whole seconds; at either end the neighbour is an empty session.
   */
  fun fillUnknown() {
    for (activity in activities) {
      if (activity.activityName == "unknown") {
        // check the time frame of the neighbouring activities
        val previous = previousActivity(activity)
        val after = nextActivity(activity)
        if (previous.isComplete()) {
          if (after.isComplete() && activity.durationMinutes < 15) {
            if (previous.activityName == after.activityName
                && !previous.hasWholeSeconds() && !after.hasWholeSeconds()) {
              // if less than 15 minute and identical activities, let's set this
              activity.activityName = previous.activityName
            }
          }
        }
      }
    }
  }

  fun logActivities() {
    val formatter = SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault())
    for (item in activities) {
      item.logSummary()
    }
    Log.i("GoogleFit", " ")
  }

  fun setActivities(rawSummary: ArrayList<FitnessSession>) {
    activities.clear()
    activities.addAll(rawSummary)
  }

  /**
   * Drops unnamed sessions; when the first and last names differ, each remaining named session
   * starts a span reaching the furthest later session with the same name, and copies of that span
   * become a group trimmed by trimEdges. Example: walk, still, walk, run gives [walk, still, walk]
   * and [run]. Blanking copied originals makes later indexes skip them, and the list ends empty.
   * With matching ends or fewer than two items, the result holds only this group.
   */
  fun trimToValid(knownActivities: ArrayList<FitnessSession>): ArrayList<ActivityGroup> {
    val groups = arrayListOf<ActivityGroup>()
    val normal = arrayListOf<FitnessSession>()
    for (a in activities) {
      if (a.activityName.isNotEmpty()) {
        normal.add(a)
      }
    }
    activities.clear()
    activities.addAll(normal)

    // more than one item
    // examine if there are multiple identical activities that are equal
    if (activities.size > 1) {
      activities.reverse()
      var left = ""
      for (a in activities) {
        if (a.activityName.isNotEmpty()) {
          left = a.activityName
          break
        }
      }
      activities.reverse()
      var right = ""
      for (a in activities) {
        if (a.activityName.isNotEmpty()) {
          right = a.activityName
          break
        }
      }

      if (right != left) {
        for (idx in 0 until activities.size) {
          val a = activities[idx]
          if (a.activityName.isNotEmpty()) {
            // starting from left side, find same item on the right
            for (jdx in activities.size - 1 downTo idx) {
              val b = activities[jdx]
              if (b.activityName == a.activityName) {
                // group between idx and jdx
                val group = ActivityGroup()
                // remember the activities ...
                for (kdx in idx..jdx) {
                  val temp = FitnessSession()
                  activities[kdx].copyTo(temp)
                  group.addActivity(temp)
                  // ... and drop the items that are in sub group already
                  activities[kdx].activityName = ""
                }
                group.trimEdges(knownActivities)
                groups.add(group)
                break
              }
            }
          }
        }
        // remove all that are still left
        activities.clear()
        return groups
      }
      // otherwise add the entire activity
      groups.add(this)
      return groups
    }
    groups.add(this)
    return groups
  }

  /**
   * Blanks sessions from the end until one named in knownActivities, then from the start until a
   * known one lasting over 3 minutes; blanked items stay in the list. The trailing pass clears
   * times, the leading pass distance and steps.
   */
  fun trimEdges(knownActivities: ArrayList<FitnessSession>) {
    var found = false
    activities.reverse()
    // clear all trailing items until one is found in the known list
    for (a in activities) {
      // go through known list to test of match
      for (k in knownActivities) {
        if (a.activityName == k.activityName) {
          found = true
          break
        }
      }
      if (found) {
        break
      }
      a.activityName = ""
      a.startTime = 0
      a.endTime = 0
      a.source = ""
    }

    // clear all leading items until one is found in the known list that lasts more than 3 minutes
    found = false
    // Restores the original order so the leading pass walks from the start.
    activities.reverse()
    for (a in activities) {
      // go through known list to test of match
      for (k in knownActivities) {
        if (a.activityName == k.activityName && a.durationMinutes > 3) {
          found = true
          break
        }
      }
      if (found) {
        break
      }
      a.activityName = ""
      a.distance = 0.0
      a.steps = 0
      a.source = ""
    }
  }

  companion object {
    var maxSize = 50
      private set
  }

}
