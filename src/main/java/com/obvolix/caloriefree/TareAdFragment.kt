/*
 * Tare screen on top of TareFragment that adds lock buttons to the add control. isHaveSubscription
 * is refreshed from preferences on each onResume, and onTareChanged is then called. onTareChanged
 * shows the lock when that flag is false and the tare list has three or more entries. Both buttons
 * are looked up in the parent's rootView.
 */
package com.obvolix.caloriefree

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.obvolix.caloriecount.fragment.TareFragment
import com.obvolix.caloriecount.view.ColoredImageButton

class TareAdFragment: TareFragment() {
    /**
     * Stays true until the first onResume, so no lock is shown before then.
     */
    private var isHaveSubscription = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // super builds rootView; its return value is ignored and rootView is returned.
        super.onCreateView(inflater, container, savedInstanceState)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Узнаем, есть ли подписка
        val preferences = userDb.preferences
        isHaveSubscription =
            preferences.isValidSubscription || preferences.isHaveAlternative
        // После проверки подписки вызываем обновление интерфейса
        onTareChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // Делаем замочки, если нет подписки, а тар уже 3 или больше
    override fun onTareChanged() {
        // Returns when detached, since colors need a context.
        val context = context ?: return
        val addNorm = rootView.findViewById<ColoredImageButton>(R.id.addNormLock)!!
        val addNormCircle = rootView.findViewById<ColoredImageButton>(R.id.addNormLockCircle)!!
        // Example: no subscription with 3 tares shows the lock; 2 tares, or a subscription with 5,
        // hides it.
        if ((!isHaveSubscription && tareAdapter.count >= 3)) {
            // -- Сначала настраиваем состояние плюс
            val gold = ContextCompat.getColor(context, R.color.gold)
            val transparentWhite = ContextCompat.getColor(context,
                R.color.transparent_white_background)
            // Главная кнопка
            addNorm.visibility = View.VISIBLE
            addNorm.imageColor = gold
            addNorm.setDefaultButtonColor(transparentWhite)
            addNorm.setPressedButtonColor(transparentWhite)
            // An empty listener replaces any other click handling on the lock.
            addNorm.setOnClickListener { }
            // Пунктирный кружок
            addNormCircle.visibility = View.INVISIBLE
            addNormCircle.imageColor = gold
            addNormCircle.setDefaultButtonColor(transparentWhite)
            addNormCircle.setPressedButtonColor(transparentWhite)
        } else {
            // INVISIBLE keeps the buttons' layout space while hiding them.
            addNorm.visibility = View.INVISIBLE
            addNormCircle.visibility = View.INVISIBLE
        }
    }

    companion object {
        fun newInstance(): TareAdFragment {
            val args = Bundle()
            val fragment = TareAdFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
