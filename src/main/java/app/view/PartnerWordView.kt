/*
 * An open row view that inflates ProgressItemBinding into itself and shows a UserProfile's name,
 * key and a line of three labelled values. A tap on the row hides the action button and reports
 * the partner under this view's id. A long press reveals the button, and tapping the button
 * reports the partner under the button's id. The button starts hidden, so it can only be used
 * after a long press.
 */
package app.view

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.databinding.ProgressItemBinding
import app.model.UserProfile
import app.model.isEmptyText
import app.model.toText
import com.obvolix.caloriecount.R

open class PartnerWordView(context: Context) : LinearLayout(context) {
	/**
	 * Reads its three strings once from the given Resources.
	 */
	class WordLabels(localized: Resources) {
		val firstLabel = localized.getString( R.string.i3 )
		val secondLabel = localized.getString( R.string.e3 )
		val thirdLabel = localized.getString( R.string.h3 )
	}
	/**
	 * This must be assigned before partner is set, because the setter reads word and would throw
	 * UninitializedPropertyAccessException otherwise.
	 */
	lateinit var word: WordLabels
	var binding: ProgressItemBinding
	open var partner = UserProfile()
		set(value) {
			field = value
			binding.valueText.setText( partner.fullName )
			binding.unitText.setText( partner.userKey )
			// Each pair is written as label, " = ", value and a space, so the text ends with a
			// trailing space.
			binding.labelText.setText(
				word.firstLabel + " = " + toText( value.height ) + " " +
				word.secondLabel + " = " + toText( value.age ) + " " +
				word.thirdLabel + " = " + toText( value.weight ) + " "
			)
			// GONE removes the name from the layout.
			binding.valueText.visibility = if( partner.fullName.isEmptyText() ) View.GONE else View.VISIBLE
			// INVISIBLE keeps the label's space. Its visibility follows address, not the three
			// values it shows.
			binding.labelText.visibility = if( partner.address.isEmptyText() ) View.INVISIBLE else View.VISIBLE
		}
	var clickDelegate: ClickDelegate? = null

	private fun setupListeners() {
		val fillColor = ContextCompat.getColor( context, R.color.k )
		val vonColor = ContextCompat.getColor( context, R.color.t )
		val fromColor = ContextCompat.getColor( context, R.color.F )
		binding.actionButton.setImageColor( vonColor )
		binding.actionButton.setStateColors( fillColor, fromColor )
		// The button starts hidden until a long press.
		binding.actionButton.visibility = View.INVISIBLE
		setOnClickListener { view -> onPartnerClick( view ) }
		binding.actionButton.setOnClickListener { view -> onImageClick( view ) }
		setOnLongClickListener { view -> onLongClick( view ) }
	}

	private fun onPartnerClick(view: View) {
		binding.actionButton.visibility = View.INVISIBLE
		val data = HashMap<String, Any>()
		data["data.partner"] = partner
		// The row's own id is reported here, while onImageClick reports the button's id.
		clickDelegate?.onViewClick( this@PartnerWordView.id, data )
	}

	private fun onImageClick(view: View) {
		val data = HashMap<String, Any>()
		data["data.partner"] = partner
		clickDelegate?.onViewClick( view.id, data )
	}

	// A long press reveals the action button
	private fun onLongClick(view: View): Boolean {
		binding.actionButton.visibility = View.VISIBLE
		// Returning true marks the long press as handled, so the row's click listener does not
		// also fire and hide the button again.
		return true
	}

	init {
		// Binding must exist before setupListeners runs, since it configures the action button.
		binding = ProgressItemBinding.inflate( LayoutInflater.from( context ), this@PartnerWordView, true )
		setupListeners()
	}
}
