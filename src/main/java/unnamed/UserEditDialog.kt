/*
 * A dialog fragment for editing two names and an identifier. onCreateDialog inflates the layout,
 * resolves each required child view into a UserEditBinding and builds the dialog. onResume depends
 * on that binding being set: it styles the headers and buttons, attaches the save, cancel and name
 * listeners, and fills the three edit fields. Stored values come from the partner database's
 * secondary entity. When no first name is stored but an account email exists, the part of the
 * email before the first @ is shown, and any empty second name or identifier is read from the
 * Preferences table instead.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.ColoredImageButton

class UserEditDialog : BaseDialogFragment() {
	@JvmField var binding: UserEditBinding? = null
	@JvmField var firstName: String = ""
	@JvmField var secondName: String = ""
	@JvmField var uniqueId: String = ""
	/**
	 * Matches one or more lowercase letters, digits or dots.
	 */
	@JvmField val validationRegex = "[a-z0-9.]+"
	@JvmField var isNameEditable: Boolean = true
	@JvmField var deviceId: String = ""

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		// Inflated without a parent; the view is attached later through setView on the dialog
		// builder.
		val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_user, null, false)
		// Every child view is looked up; the first missing one is reported by its id
		var viewId = R.id.buttons
		// A missing view leaves the run block early with viewId still naming that view, so control
		// drops to the failure call below.
		run {
			val buttons = ViewBindings.findChildViewById(dialogView, viewId) as LinearLayout? ?: return@run
			viewId = R.id.cancel
			val cancel = ViewBindings.findChildViewById(dialogView, viewId) as ColoredImageButton? ?: return@run
			// The root is cast rather than looked up, so a root that is not a LinearLayout throws
			// ClassCastException instead of reaching the failure path.
			val root = dialogView as LinearLayout
			viewId = R.id.delete
			val delete = ViewBindings.findChildViewById(dialogView, viewId) as ColoredImageButton? ?: return@run
			viewId = R.id.doubleStarMeaning
			// The two star-meaning text views must exist but are not kept in the binding.
			if (ViewBindings.findChildViewById(dialogView, viewId) as TextView? == null) return@run
			viewId = R.id.familyName
			val familyName = ViewBindings.findChildViewById(dialogView, viewId) as EditText? ?: return@run
			viewId = R.id.familyNameHeader
			val familyNameHeader = ViewBindings.findChildViewById(dialogView, viewId) as TextView? ?: return@run
			viewId = R.id.givenName
			val givenName = ViewBindings.findChildViewById(dialogView, viewId) as EditText? ?: return@run
			viewId = R.id.givenNameHeader
			val givenNameHeader = ViewBindings.findChildViewById(dialogView, viewId) as TextView? ?: return@run
			viewId = R.id.identifier
			val identifier = ViewBindings.findChildViewById(dialogView, viewId) as EditText? ?: return@run
			viewId = R.id.identifierHeader
			val identifierHeader = ViewBindings.findChildViewById(dialogView, viewId) as TextView? ?: return@run
			viewId = R.id.paddingLine
			val paddingLine = ViewBindings.findChildViewById<View>(dialogView, viewId) ?: return@run
			viewId = R.id.save
			val save = ViewBindings.findChildViewById(dialogView, viewId) as ColoredImageButton? ?: return@run
			viewId = R.id.singleStarMeaning
			if (ViewBindings.findChildViewById(dialogView, viewId) as TextView? == null) return@run
			viewId = R.id.title
			val title = ViewBindings.findChildViewById(dialogView, viewId) as TextView? ?: return@run
			binding = UserEditBinding(
				buttons, cancel, root, delete, familyName, familyNameHeader, givenName, givenNameHeader,
				identifier, identifierHeader, paddingLine, save, title
			)

			// Returning here skips the failure call; onResume dereferences binding with !!, so it
			// must be assigned before this point.
			return DialogBuilder(requireActivity()).apply {
				setView(binding!!.root)
			}
			.create()
		}
		// Reached only when a lookup returned null; getResourceName turns the id into its resource
		// name for the message.
		return BindingErrors.fail("Missing required view with ID: " + dialogView.resources.getResourceName(viewId))
	}

	override fun onResume() {
		super.onResume()
		// Read once and reused by both Preferences queries below.
		val preferenceColumns = PreferenceColumns.columns
		binding!!.apply {
			// The identifier header gets one star and both name headers get two.
			uniqueIdHeader.setTextWithMarker(appResources.getString(R.string.uniqueId), " *")
			firstNameHeader.setTextWithMarker(appResources.getString(R.string.firstName), " **")
			secondNameHeader.setTextWithMarker(appResources.getString(R.string.secondName), " **")
			titleView.setTextColor(contentColor)
			paddingLine.setBackgroundColor(contentColor)
			buttons.setBackgroundColor(surfaceColor)
			saveButton.apply {
				setButtonColors(surfaceColor, ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed))
				setImageColor(contentColor)
				setOnClickListener(SaveClickListener(this@UserEditDialog))
			}
			cancel.apply {
				setButtonColors(surfaceColor, ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed))
				setImageColor(contentColor)
				setOnClickListener(CancelClickListener(this@UserEditDialog))
			}
			delete.apply {
				setButtonColors(surfaceColor, ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed))
				setImageColor(ContextCompat.getColor(requireContext(), R.color.bar_negative_color))
				// INVISIBLE hides the delete button but keeps its space in the layout.
				visibility = View.INVISIBLE
			}
			val nameFilter = NameInputFilter(this@UserEditDialog)
			// Filters run in array order: the name filter first, then input is capped at 30
			// characters.
			val maxLengthFilter = InputFilter.LengthFilter(30)
			firstNameEdit.apply {
				// In this method, only the first-name field gets these filters and the text
				// watcher.
				filters = arrayOf(nameFilter, maxLengthFilter)
				addTextChangedListener(TextWatcherAdapter(this@UserEditDialog, 1))
			}
			val secondaryEntity = AppDatabases.provider.getPartnerDatabase(requireContext()).secondary
			firstName = secondaryEntity.userName
			secondName = secondaryEntity.givenName
			uniqueId = secondaryEntity.familyName
			deviceId = NutritionRepository.instance.loadFirestoreUser()
			val email = NutritionRepository.instance.loadAccountMail()
			// When a first name is stored, or no email exists, the stored first name is shown as
			// it is.
			if (firstName.isEmpty() && email.isNotEmpty()) {
				// Only the edit text receives the part before the first @; the firstName field
				// itself stays empty.
				firstNameEdit.setText(email.split("@").first())
				if (secondName.isEmpty()) {
					val repository = NutritionRepository.instance
					// Reads the stored given name from the String preferences; only the first
					// matching row is used.
					val cursor = repository.dbHelper.readableDatabase.query(
						"Preferences", preferenceColumns, "Type = ? AND Name = ?",
						arrayOf("String", "user.given.name"), null, null, null
					)
					// A missing or null value counts as empty
					val value = if (cursor.moveToFirst()) {
						cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: ""
					} else {
						""
					}
					cursor.close()
					secondName = value
				}
				if (uniqueId.isEmpty()) {
					val repository = NutritionRepository.instance
					// Same lookup as above for the family name; its value fills uniqueId.
					val cursor = repository.dbHelper.readableDatabase.query(
						"Preferences", preferenceColumns, "Type = ? AND Name = ?",
						arrayOf("String", "user.family.name"), null, null, null
					)
					val value = if (cursor.moveToFirst()) {
						cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: ""
					} else {
						""
					}
					cursor.close()
					uniqueId = value
				}
			} else {
				firstNameEdit.setText(firstName)
			}
			// Places the cursor after whichever text was set, whether the stored name or the email
			// prefix.
			firstNameEdit.setSelection(firstNameEdit.text.length)
			secondNameEdit.setText(secondName)
			// Places each cursor after the text just set, using the length of the same string.
			secondNameEdit.setSelection(secondName.length)
			uniqueIdEdit.setText(uniqueId)
			uniqueIdEdit.setSelection(uniqueId.length)
		}
	}
}
