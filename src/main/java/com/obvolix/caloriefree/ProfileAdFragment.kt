/*
 * Profile screen that inherits ProfileFragment unchanged except for opening the formula choice.
 * That choice opens NormSamplesAdFragment, the free-edition sample screen, instead of the
 * parent's, and all other overrides only call super.
 */
package com.obvolix.caloriefree

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obvolix.caloriecount.fragment.ProfileFragment

class ProfileAdFragment: ProfileFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    // Переопределим метод, открывающий фрагмент выбора формулы
    override fun showNormSampleFragment(selectedNormId: Int) {
        // Request code 250 marks the result as coming from the norm sample screen.
        val fragment = NormSamplesAdFragment.newInstance(selectedNormId, interfaceColor)
        fragment.setTargetFragment(this, 250)
        if (fragment.arguments != null) {
            // newInstance already stored this color, so this writes the same value again.
            fragment.arguments!!.putInt("bundle.interface.color", interfaceColor)
        }
        val transaction = parentFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit)
        // Added over fragmentContainer with popup animations, and the back-stack name matches the
        // tag, so back removes it.
        transaction.add(R.id.fragmentContainer, fragment, "norm.sample.fragment")
        transaction.addToBackStack("norm.sample.fragment")
        transaction.commit()
    }

    companion object {
        fun newInstance(): ProfileAdFragment {
            // An empty Bundle, so arguments is never null for callers.
            val args = Bundle()
            val fragment = ProfileAdFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
