/*
 * A row view that inflates DualProgressBinding into itself, shows a UserProfile's key and full
 * name, and forwards clicks on the row and its two buttons to a ClickDelegate. Each click sends a
 * map of the current partner and mode with the clicked view's id, so the delegate tells the three
 * targets apart by id.
 */
package app.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.model.UserProfile
import com.obvolix.caloriecount.R
import app.databinding.DualProgressBinding

class PartnerModeView(context: Context) : LinearLayout(context) {
	companion object
	var binding: DualProgressBinding
	/**
	 * The initial UserProfile() goes into the backing field without running the setter, which
	 * matters because binding is only assigned in init.
	 */
	var partner: UserProfile = UserProfile()
		set(value) {
			field = value
			binding.totalLabel.setText( partner.userKey )
			binding.leftLabel.setText( partner.firstName + " " + partner.lastName )
		}
	/**
	 * This value is sent as "data.mode" with every click.
	 */
	var mode = 0
	var clickDelegate: ClickDelegate? = null

	private fun setupListeners() {
		val fillColor = ContextCompat.getColor( context, R.color.T )
		val iconColor = ContextCompat.getColor( context, R.color.k )
		binding.leftButton.setImageColor( fillColor )
		binding.leftButton.setStateColors( iconColor, iconColor )
		val rightColor = ContextCompat.getColor( context, R.color.t )
		binding.rightButton.setImageColor( rightColor )
		binding.rightButton.setStateColors( iconColor, iconColor )
		// Row taps go to onPartnerClick, leftButton to onImageClick and rightButton to
		// onModeClick.
		setOnClickListener { view -> onPartnerClick( view ) }
		binding.leftButton.setOnClickListener { view -> onImageClick( view ) }
		binding.rightButton.setOnClickListener { view -> onModeClick( view ) }
	}

	private fun onPartnerClick(view: View) {
		if (view is PartnerModeView) {
			// Only row taps reach here, so clickCount counts row taps and not button taps.
			++view.clickCount
			when (mode) {
				0 -> {}
			}
		}
		val data = HashMap<String, Any>()
		data["data.partner"] = partner
		data["data.mode"] = this@PartnerModeView.mode
		clickDelegate?.onViewClick( view.id, data )
	}

	private fun onImageClick(view: View) {
		val data = HashMap<String, Any>()
		data["data.partner"] = partner
		data["data.mode"] = this@PartnerModeView.mode
		clickDelegate?.onViewClick( view.id, data )
	}

	private fun onModeClick(view: View) {
		val data = HashMap<String, Any>()
		data["data.partner"] = partner
		data["data.mode"] = this@PartnerModeView.mode
		clickDelegate?.onViewClick( view.id, data )
	}

	var clickCount = 0

	init {
		// With attachToParent true, the layout becomes this view's child. This must come before
		// setupListeners, which reads binding.
		binding = DualProgressBinding.inflate( LayoutInflater.from( context ), this@PartnerModeView, true )
		setupListeners()
	}
}
