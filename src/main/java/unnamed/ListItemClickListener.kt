/*
 * Reacts to taps on list items for several screens, with kind choosing both the branch and the
 * type the target is cast to. Kind 0 sets a date picker's year, kind 1 returns a tapped day's SQL
 * date to the calling activity and closes it, kind 2 opens a drawer menu destination and closes
 * the drawer, and kind 4 opens a weight entry dialog for a tapped product and dismisses the
 * keyboard. A target of the wrong type fails with ClassCastException, and any kind other than 0,
 * 1, 2 or 4 throws IllegalArgumentException.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.SearchView
import androidx.core.os.bundleOf
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.activities.BackupActivity
import com.obvolix.caloriecount.activities.GoogleFitActivity
import com.obvolix.caloriecount.activities.NotificationActivity
import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.fragment.ProductListFragment
import com.obvolix.caloriefree.CleanupAdActivity
import com.obvolix.caloriefree.CommunityAdActivity
import com.obvolix.caloriefree.DiaryDayAdActivity
import com.obvolix.caloriefree.ExportDataAdActivity
import com.obvolix.caloriefree.GraphicAdActivity
import com.obvolix.caloriefree.ProfileAdActivity
import com.obvolix.caloriefree.SettingsAdActivity
import com.obvolix.caloriefree.SubscriptionAdActivity
import com.obvolix.caloriefree.SyncAdActivity
import java.util.Calendar

/**
 * target is held as Any and cast inside each branch, so the target passed at construction must be
 * of the type that its kind's branch expects.
 */
class ListItemClickListener(
    val target: Any,
    val kind: Int
) : AdapterView.OnItemClickListener {

    /**
     * view and id are never read; every branch works from parent and position only.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        when (kind) {
            0 -> {
                val dialogFragment = target as DatePickerDialogFragment
                val calendar = dialogFragment.calendar
                // Adapter items must be Int years or the cast fails; only the year field is set,
                // so the other calendar fields keep their previous values.
                calendar[Calendar.YEAR] = parent.getItemAtPosition(position) as Int
                // The day picker is hidden before the pickers are rebuilt from the dialog's view,
                // and the date texts are refreshed last so they are drawn from the calendar that
                // now holds the new year.
                dialogFragment.setDayPickerVisible(false)
                dialogFragment.setupPickers(dialogFragment.dialogView())
                dialogFragment.updateDateTexts(dialogFragment.dialogView(), calendar)
            }
            1 -> {
                val fragment = target as DaysListFragment
                // Получаем дату из выбранного элемента
                val dayItems = fragment.daysListAdapter.days as ArrayList<DayItem>
                // The adapter's list is cast to ArrayList and stored on the fragment, replacing
                // whatever dayItems held; a list of another class fails the cast.
                fragment.dayItems = dayItems
                // position indexes that same list, so the row order on screen must match the list
                // order.
                val selectedDayItem = dayItems[position]

                // Извлекаем SQL-дату из выбранного элемента
                val sqlDate = selectedDayItem.sqlDate

                // Отправляем SQL-дату обратно
                fragment.requireActivity().setResult(Activity.RESULT_OK, fragment.requireActivity().intent.putExtra("selected_date", sqlDate))
                // setResult has already run, so finishing delivers RESULT_OK with the activity's
                // own launching intent, now carrying selected_date, as the result data.
                fragment.requireActivity().finish() // Закрываем активность
            }
            2 -> {
                val activity = target as DiaryDayAdActivity
                // The adapter items must be menu titles as String; any other item type fails this
                // cast.
                val selectedItem = parent.adapter.getItem(position) as String
                // A menu entry matches by its position or by its title
                when {
                    // Cases are tried top to bottom and the first true one wins: tapping position
                    // 0 opens the profile even if its title matches another entry, and a row
                    // titled MenuGraphic at position 0 still opens the profile. Titles are read
                    // from getLanguageResources, not from the activity's default resources.
                    position == 0 || selectedItem == activity.getLanguageResources()
                        .getString(R.string.MenuProfile) -> {
                        // Every destination receives extra.interface.color, taken from the color
                        // this activity was itself started with or, when that extra is absent,
                        // from statusBarColor.
                        val profileIntent =
                            Intent(activity, ProfileAdActivity::class.java)
                        profileIntent.putExtra(
                            "extra.interface.color",
                            activity.intent.getIntExtra(
                                "extra.interface.color",
                                activity.statusBarColor
                            )
                        )
                        // Profile, backup, cleanup, Google Fit and settings are started through
                        // launchers One, Three, Five, Four and Two, so their results come back to
                        // this activity; the other entries use startActivity and return no result.
                        activity.resultLauncherOne.launch(profileIntent, null)
                    }
                    position == 1 || selectedItem == activity.getLanguageResources()
                        .getString(R.string.MenuGraphic) -> {
                        val graphicIntent =
                            Intent(activity, GraphicAdActivity::class.java)
                        graphicIntent.putExtra(
                            "extra.interface.color",
                            activity.intent.getIntExtra(
                                "extra.interface.color",
                                activity.statusBarColor
                            )
                        )
                        activity.startActivity(graphicIntent)
                    }
                    position == 2 || selectedItem == activity.getLanguageResources()
                        .getString(R.string.MenuSync) -> {
                        val syncIntent =
                            Intent(activity, SyncAdActivity::class.java)
                        syncIntent.putExtra(
                            "extra.interface.color",
                            activity.intent.getIntExtra(
                                "extra.interface.color",
                                activity.statusBarColor
                            )
                        )
                        activity.startActivity(syncIntent)
                    }
                    position == 3 || selectedItem == activity.getLanguageResources()
                        .getString(R.string.MenuNotification) -> {
                        val notificationIntent =
                            Intent(activity, NotificationActivity::class.java)
                        notificationIntent.putExtra(
                            "extra.interface.color",
                            activity.statusBarColor
                        )
                        notificationIntent.putExtra(
                            "extra.interface.color",
                            activity.intent.getIntExtra(
                                "extra.interface.color",
                                activity.statusBarColor
                            )
                        )
                        activity.startActivity(notificationIntent)
                    }
                    position == 4 || selectedItem == activity.getLanguageResources()
                        .getString(R.string.MenuReserve) -> {
                        val backupIntent =
                            Intent(activity, BackupActivity::class.java)
                        backupIntent.putExtra(
                            "extra.interface.color",
                            activity.intent.getIntExtra(
                                "extra.interface.color",
                                activity.statusBarColor
                            )
                        )
                        activity.resultLauncherThree.launch(backupIntent, null)
                    }
                    position == 5 || selectedItem == activity.getLanguageResources()
                        .getString(R.string.MenuExportCsv) -> {
                        val exportIntent =
                            Intent(activity, ExportDataAdActivity::class.java)
                        exportIntent.putExtra(
                            "extra.interface.color",
                            activity.intent.getIntExtra(
                                "extra.interface.color",
                                activity.statusBarColor
                            )
                        )
                        activity.startActivity(exportIntent)
                    }
                    position == 6 || selectedItem == activity.getLanguageResources()
                        .getString(R.string.MenuCleanup) -> {
                        val cleanupIntent =
                            Intent(activity, CleanupAdActivity::class.java)
                        cleanupIntent.putExtra(
                            "extra.interface.color",
                            activity.intent.getIntExtra(
                                "extra.interface.color",
                                activity.statusBarColor
                            )
                        )
                        activity.resultLauncherFive.launch(cleanupIntent, null)
                    }
                    position == 7 || selectedItem == activity.getLanguageResources()
                        .getString(R.string.MenuGoogleFit) -> {
                        val googlefitIntent =
                            Intent(activity, GoogleFitActivity::class.java)
                        googlefitIntent.putExtra(
                            "extra.interface.color",
                            activity.intent.getIntExtra(
                                "extra.interface.color",
                                activity.statusBarColor
                            )
                        )
                        activity.resultLauncherFour.launch(googlefitIntent, null)
                    }
                    position == 8 || selectedItem == activity.getLanguageResources()
                        .getString(R.string.MenuSubscription) -> {
                        val subscriptionIntent =
                            Intent(activity, SubscriptionAdActivity::class.java)
                        subscriptionIntent.putExtra(
                            "extra.interface.color",
                            activity.intent.getIntExtra(
                                "extra.interface.color",
                                activity.statusBarColor
                            )
                        )
                        activity.startActivity(subscriptionIntent)
                    }
                    position == 9 || selectedItem == activity.getLanguageResources()
                        .getString(R.string.menuCommunity) -> {
                        val communityIntent =
                            Intent(activity, CommunityAdActivity::class.java)
                        communityIntent.putExtra(
                            "extra.interface.color",
                            activity.intent.getIntExtra(
                                "extra.interface.color",
                                activity.statusBarColor
                            )
                        )
                        activity.startActivity(communityIntent)
                    }
                    // The eleven cases cover positions 0 through 10; a tap matching none of them
                    // launches nothing, and the drawer is still closed afterwards.
                    position == 10 || selectedItem == activity.getLanguageResources()
                        .getString(R.string.MenuSettings) -> {
                        val settingsIntent =
                            Intent(activity, SettingsAdActivity::class.java)
                        settingsIntent.putExtra(
                            "extra.interface.color",
                            activity.statusBarColor
                        )
                        settingsIntent.putExtra(
                            "extra.interface.color",
                            activity.intent.getIntExtra(
                                "extra.interface.color",
                                activity.statusBarColor
                            )
                        )
                        activity.resultLauncherTwo.launch(settingsIntent, null)
                    }
                }
                // Close the side panel
                activity.binding.drawerLayout.closeDrawer(activity.binding.slidingPane, true)
            }
            4 -> {
                // A tapped product opens a dialog that targets this fragment, and the keyboard is
                // hidden and search focus cleared afterwards whatever the mode.
                val fragment = target as ProductListFragment
                // parent.mode falls back to 0 when the fragment has no arguments or lacks the key;
                // any value other than 0 or 1 opens no dialog.
                when (fragment.arguments?.getInt("parent.mode", 0) ?: 0) {
                    // Mode 1 differs from mode 0 only by sending 4 as bundle.dialogMode.edit
                    // instead of 0.
                    1 -> {
                        // adapter must be set and position must lie within items, or this line
                        // throws.
                        val product = fragment.adapter!!.items[position]
                        // weightAndPlaceLayout 0 chooses CaloriePickerDialog, shown with the tag
                        // weight.and.place.picker.dialog; any other value chooses
                        // WeightAndPlaceDialog, tagged weight.and.place.keyboard.dialog. The
                        // preference is read again from the database instance on every tap.
                        if (SingletonUserDatabase.getWorkInstance(fragment.requireContext()).preferences.weightAndPlaceLayout == 0) {
                            CaloriePickerDialog().apply {
                                // The bundle starts with bundle.calorie 0, an empty
                                // bundle.last.eating and id 0; the lines that follow add the
                                // tapped row's values.
                                arguments = bundleOf("bundle.dialogMode.edit" to 4, "bundle.calorie" to 0).apply {
                                    putString("bundle.last.eating", "")
                                    putInt("id", 0)
                                }
                                // This fragment as target and request code 102 are the same in all
                                // four dialog branches.
                                setTargetFragment(fragment, 102)
                                // The id ends up as the tapped position, replacing the 0 put when
                                // the bundle was built; for example, the third row sends id 2.
                                arguments!!.putInt("id", position)
                                // The product and sqlDate are read at tap time, so the dialog gets
                                // the tapped row's product and the fragment's current date.
                                arguments!!.putSerializable("bundle.product", product)
                                arguments!!.putString("bundle.sql.date", fragment.sqlDate)
                            }.show(fragment.parentFragmentManager, "weight.and.place.picker.dialog")
                        }
                        else {
                            WeightAndPlaceDialog().apply {
                                arguments = bundleOf("bundle.dialogMode.edit" to 4, "bundle.calorie" to 0).apply {
                                    putString("bundle.last.eating", "")
                                    putInt("id", 0)
                                }
                                setTargetFragment(fragment, 102)
                                arguments!!.putInt("id", position)
                                arguments!!.putSerializable("bundle.product", product)
                                arguments!!.putString("bundle.sql.date", fragment.sqlDate)
                            }.show(fragment.parentFragmentManager, "weight.and.place.keyboard.dialog")
                        }
                    }
                    0 -> {
                        // Same as mode 1 except that bundle.dialogMode.edit is 0.
                        val product = fragment.adapter!!.items[position]
                        if (SingletonUserDatabase.getWorkInstance(fragment.requireContext()).preferences.weightAndPlaceLayout == 0) {
                            CaloriePickerDialog().apply {
                                arguments = bundleOf("bundle.dialogMode.edit" to 0, "bundle.calorie" to 0).apply {
                                    putString("bundle.last.eating", "")
                                    putInt("id", 0)
                                }
                                setTargetFragment(fragment, 102)
                                arguments!!.putInt("id", position)
                                arguments!!.putSerializable("bundle.product", product)
                                arguments!!.putString("bundle.sql.date", fragment.sqlDate)
                            }.show(fragment.parentFragmentManager, "weight.and.place.picker.dialog")
                        }
                        else {
                            WeightAndPlaceDialog().apply {
                                arguments = bundleOf("bundle.dialogMode.edit" to 0, "bundle.calorie" to 0).apply {
                                    putString("bundle.last.eating", "")
                                    putInt("id", 0)
                                }
                                setTargetFragment(fragment, 102)
                                arguments!!.putInt("id", position)
                                arguments!!.putSerializable("bundle.product", product)
                                arguments!!.putString("bundle.sql.date", fragment.sqlDate)
                            }.show(fragment.parentFragmentManager, "weight.and.place.keyboard.dialog")
                        }
                    }
                }
                // The soft keyboard is hidden using the window token of the fragment's root view,
                // with flags 0.
                val inputManager = fragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(fragment.rootView.windowToken, 0)
                // ProductSearch is looked up in the hosting activity; when it is absent,
                // findViewById returns null and the safe call skips clearFocus.
                val searchView = fragment.requireActivity().findViewById<SearchView>(R.id.ProductSearch)
                searchView?.clearFocus()
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
