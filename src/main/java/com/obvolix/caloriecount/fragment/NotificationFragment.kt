/*
 * Shows the stored notifications in a list and lets the user add, edit, enable, disable or delete
 * them, keeping each one's alarm in step with its database row. Adding and editing both open
 * CreateNotificationDF with the time and text in its arguments bundle, target this fragment with
 * request code 10 and use the tag "createNotificationDF". On OK, onActivityResult reads that
 * bundle back, inserts or updates the row, schedules the alarm and reloads. The adapter holds the
 * same list object as notifications, so reloads refill that list in place. Context menu positions
 * index into it.
 */
package com.obvolix.caloriecount.fragment

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.activity.result.contract.ActivityResultContracts
import com.obvolix.caloriecount.NotificationAlarmReceiver
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.RepeatAlarmReceiver
import com.obvolix.caloriecount.view.ColoredImageButton
import java.text.DecimalFormat
import java.util.Calendar
import unnamed.AddNotificationClickListener
import unnamed.BaseFragment
import unnamed.ColorAdapter
import androidx.core.content.ContextCompat
import com.obvolix.caloriecount.dialog.CreateNotificationDF as CreateNotificationDialog
import unnamed.FormatUtils
import unnamed.ItemClickListener
import unnamed.MultiPurposeAdapter
import unnamed.NotificationEntry
import unnamed.NotificationPermissionCallback
import unnamed.TestNotificationClickListener
import unnamed.UserDatabase

class NotificationFragment: BaseFragment() {
    lateinit var rootView: View
    lateinit var adapter: ColorAdapter
    /**
     * Handed to the adapter as its items in onCreateView, so it must be cleared and refilled,
     * never replaced. Context menu positions are indexes into this list.
     */
    val notifications = ArrayList<NotificationEntry>()
    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the fragment is started, as registerForActivityResult requires.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), NotificationPermissionCallback(1))
    // Nothing launches it; the result needs no handling.
    val alarmResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    /**
     * Needs adapter, so it must not run before onCreateView. It clears the list, refills it from
     * the repository, then tells the adapter to redraw.
     */
    fun reloadNotifications() {
        notifications.clear()
        notifications.addAll(requireUserDatabase().deletedRepo.getNotifications())
        adapter.notifyDataSetChanged()
    }

    /**
     * Seeds the dialog with the current time and empty text. With no "notification.id", the result
     * later takes the insert path. For example, at 14:05 it passes hours 14 and minutes 5.
     */
    fun showCreateNotificationDialog() {
        val bundle: Bundle = Bundle()
        val fragment: CreateNotificationDialog = CreateNotificationDialog()
        fragment.setArguments(bundle)

        val calendar: Calendar = Calendar.getInstance()
        val hours: Int = calendar.get(Calendar.HOUR_OF_DAY)
        val minutes: Int = calendar.get(Calendar.MINUTE)

        // The dialog's edits are read back later from this same bundle.
        fragment.getArguments()!!.putInt("hours", hours)
        fragment.getArguments()!!.putInt("minutes", minutes)
        fragment.getArguments()!!.putString("text", "")

        fragment.setTargetFragment(this, 10)
        fragment.show(getFragmentManager()!!, "createNotificationDF")
    }

    /**
     * Reads the result from the dialog's arguments, not from data. It needs the dialog still
     * findable under its tag, because a null result would make the cast throw.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            val fragment: CreateNotificationDialog =
                getFragmentManager()!!.findFragmentByTag("createNotificationDF") as CreateNotificationDialog
            val hours = fragment.getArguments()!!.getInt("hours")
            val minutes = fragment.getArguments()!!.getInt("minutes")
            val text = fragment.getArguments()!!.getString("text")
            // A missing id defaults to 0, so dialogs opened for a new entry fall into the insert
            // branch below.
            val id = fragment.getArguments()!!.getInt("notification.id", 0)
            val notification: NotificationEntry = NotificationEntry()

            notification.id = id
            // Stored as minutes since midnight, for example 7:30 gives 7 * 60 + 30 = 450.
            notification.startTime = (hours * 60 + minutes)
            notification.text = (text!!)
            notification.enabled = (true)

            val repo = UserDatabase.getInstance(requireContext()).deletedRepo
            // A zero id means the notification is new and has to be inserted
            if (notification.id == 0) {
                val values = ContentValues()
                values.put("Text", notification.text)
                values.put("StartTime", notification.startTime)
                values.put("Enabled", notification.enabled)
                // SQLiteDatabase.insert returns the new row id, or -1 on failure. It is stored on
                // the entry so the alarm below is scheduled under that id.
                notification.id = repo.dbHelper.getWritableDatabase().insert("Notification", null, values).toInt()
            } else {
                repo.updateNotification(notification)
            }
            notification.startTime = (hours * 60 + minutes)
            // Runs after the database write, so a newly inserted entry already carries its row id
            // here.
            NotificationAlarmReceiver().scheduleAlarm(requireContext(), notification)
            RepeatAlarmReceiver()
            RepeatAlarmReceiver.setRepeatAlarm(requireContext())

            // Refreshes the list so it shows the saved row.
            reloadNotifications()
        }
    }

    /**
     * The position indexes notifications as it was when the menu opened. Every branch still
     * returns whatever super returns.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val menuInfo = item.menuInfo as AdapterView.AdapterContextMenuInfo
        val pos = menuInfo.position
        val notification = notifications[pos]
        if (item.itemId == R.id.enable_m) {
            notification.enabled = (true)
            requireUserDatabase().deletedRepo.updateNotification(notification)
            // The row is saved before scheduling, so the stored state and the alarm agree.
            NotificationAlarmReceiver().scheduleAlarm(requireContext(), notification)
            reloadNotifications()
        } else if (item.itemId == R.id.disable_m) {
            notification.enabled = (false)
            requireUserDatabase().deletedRepo.updateNotification(notification)
            NotificationAlarmReceiver().cancelAlarm(requireContext(), notification)
            reloadNotifications()
        } else if (item.itemId == R.id.delete_m) {
            // The alarm is cancelled first, using the entry still held in memory, before its row
            // is removed.
            NotificationAlarmReceiver().cancelAlarm(requireContext(), notification)

            val c = requireUserDatabase().deletedRepo
            // Deletes by primary key, so only this entry's row is removed.
            c.dbHelper.getWritableDatabase().delete("Notification", "_id = ?", arrayOf(
                notification.id.toString()
            ))
            reloadNotifications()
        } else if (item.itemId == R.id.edit_m) {
            val bundle: Bundle = Bundle()
            val fragment: CreateNotificationDialog = CreateNotificationDialog()
            fragment.setArguments(bundle)

            // Splits the stored minutes back into hours and minutes, for example 450 gives 7 hours
            // and 30 minutes.
            val total: Int = notification.startTime
            val hours: Int = total / 60
            val minutes: Int = total % 60
            val text: String = notification.text

            fragment.getArguments()!!.putInt("hours", hours)
            fragment.getArguments()!!.putInt("minutes", minutes)
            fragment.getArguments()!!.putString("text", text)
            // Passing the id sends the result into the update branch instead of insert.
            fragment.getArguments()!!.putInt("notification.id", notification.id)

            fragment.setTargetFragment(this, 10)
            fragment.show(getFragmentManager()!!, "createNotificationDF")
        }
        return super.onContextItemSelected(item)
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        // Applies only to the list. After inflating, the item that matches the entry's current
        // state is removed, so an enabled entry only offers "disable" and a disabled one only
        // offers "enable".
        if (v.id == R.id.list) {
            MenuInflater(requireContext()).inflate(R.menu.notification_context_menu, menu)
            val menuInfo = menuInfo as AdapterView.AdapterContextMenuInfo
            val pos = menuInfo.position
            val n = notifications[pos]
            if (n.enabled) {
                menu.removeItem(R.id.enable_m)
            } else {
                menu.removeItem(R.id.disable_m)
            }
        }
    }

    /**
     * Sets up both buttons and the list, then performs the first load. It must run before any call
     * to reloadNotifications.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        userDatabase = UserDatabase.getInstance(requireContext())

        var view = inflater.inflate(R.layout.fragment_notification, container, false)
        rootView = view
        val iconColor: Int = getButtonTintColor()
        val bg = ContextCompat.getColor(requireContext(), R.color.background_white)
        val bgClick: Int = ContextCompat.getColor(requireContext(), R.color.background_divider_search)
        var btn = rootView.findViewById<ColoredImageButton>(R.id.addNotification)!!
        btn.setImageColor(iconColor)
        btn.setButtonColorsWithRatio(0.2f, bg, bgClick)
        // The listener receives this fragment.
        btn.setOnClickListener(AddNotificationClickListener(this))

        btn = rootView.findViewById<ColoredImageButton>(R.id.testNotification)!!
        // Kept hidden, but it is still styled and given a listener.
        btn.visibility = View.INVISIBLE
        btn.setImageColor(iconColor)
        btn.setButtonColorsWithRatio(0.2f, bg, bgClick)
        btn.setOnClickListener(TestNotificationClickListener(this))

        userDatabase = UserDatabase.getInstance(requireContext())
        val notificationAdapter = ColorAdapter()
        notificationAdapter.context = requireContext()
        // Passes the fragment's own list, not a copy, which is why reloadNotifications can refresh
        // the adapter in place.
        notificationAdapter.items = notifications
        DecimalFormat("0.0", FormatUtils.getDecimalSymbols('.'))
        adapter = notificationAdapter

        val list = rootView.findViewById<ListView>(R.id.list)!!
        list.setAdapter(adapter)
        list.onItemClickListener = ItemClickListener(1)
        // Long presses on the list are routed to onCreateContextMenu, and the chosen item goes to
        // onContextItemSelected.
        registerForContextMenu(list)

        // Fills the list once the adapter is attached, so the first draw shows stored entries.
        reloadNotifications()

        // Prevent clicks under the view to be processed
        rootView.isClickable = true

        return rootView
    }
}
