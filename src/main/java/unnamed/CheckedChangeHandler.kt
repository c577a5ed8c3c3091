package unnamed

import android.widget.CompoundButton
import androidx.core.content.contentValuesOf
import com.obvolix.caloriecount.fragment.SyncFragment

/**
 * One listener serves several targets; kind selects the branch, and target must be of the type
 * that branch casts to, or the cast throws.
 */
class CheckedChangeHandler(
    val target: Any,
    val kind: Int
    ) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            else -> {
                (target as SyncFragment).apply {
                    daoHolder().nutritionDao.apply {
                        val nameTable = "Preferences"
                        val columnName = "Name"
                        val columnType = "Type"
                        val columnValue = "Value"
                        val columnAction = "Action"
                        val nameSetting = "firestore.manager.enable.sync"
                        // Name and Type identify the row being written; Value and Action are added
                        // below.
                        val cv = contentValuesOf(
                                columnName to nameSetting,
                                columnType to "Boolean",
                        )
                        with(dbHelper.writableDatabase) {
                            // The flag is stored as the text "true" or "false", with Action always
                            // set to 1.
                            cv.put(columnValue, isChecked.toString()).also {
                                cv.put(columnAction, 1)
                            }
                            // Update first and insert only when no row matched, so the setting
                            // never gets a second row.
                            if (update(nameTable, cv, "$columnName = ?", arrayOf(nameSetting)) == 0) {
                                insert(nameTable, null, cv)
                            }
                        }
                    }
                    // The label is refreshed after the preference is written.
                    updateSwitchLabel(buttonView)
                }
            }
        }
    }


}
