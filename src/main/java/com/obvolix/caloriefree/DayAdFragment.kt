/*
 * Free-edition day screen built on DayFragment. The add-food button opens FoodSearchAdActivity,
 * and the edit item of a meal's context menu opens TareAdFragment over the day. Every onResume
 * reads the subscription state from preferences into isValidSubscription and then calls
 * updateInterface. updateInterface uses that flag to show or hide the fiber and salt block, then
 * scrolls the list to the end of the totals block.
 */
package com.obvolix.caloriefree

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.obvolix.caloriecount.fragment.DayFragment

class DayAdFragment: DayFragment() {
    /**
     * Overwritten in every onResume before updateInterface reads it, so this starting value is
     * never used by updateInterface.
     */
    private var isValidSubscription = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // super builds binding and its handlers first; its returned view is ignored and
        // binding.root is returned instead, and the listener set below replaces any the parent put
        // on the add-food button.
        super.onCreateView(inflater, container, savedInstanceState)

        val fragment = this

        binding.addFoodButton.setOnClickListener {
            // Открываем поиск продуктов бесплатной версии
            val intent = Intent(fragment.context, FoodSearchAdActivity::class.java)
            // The date is passed as text; the search result comes back through
            // startFoodSearch.
            intent.putExtra("sql.date", sqlDate.toString())
            // The result comes back through the parent's startFoodSearch launcher rather than
            // through a direct call.
            intent.putExtra("extra.interface.color", color)
            startFoodSearch.launch(intent)
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Узнаем, есть ли подписка
        val preferences = userDb.preferences
        // Either flag is enough to unlock the block.
        isValidSubscription = preferences.isValidSubscription || preferences.isHaveAlternative
        // После проверки подписки вызываем обновление интерфейса
        updateInterface()
    }

    // Обработка пункта изменения продукта в контекстном меню приёма пищи
    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Сначала убедимся, что меню вызвано из текущего фрагмента
        if (requireArguments().getInt("clicked.view.id", -1) == -1) {
            // Returning false lets the context item pass on to other fragments, since a
            // context-menu selection is offered to every fragment in turn.
            return false
        }
        // Any other item id falls through to the parent's handling.
        if (item.itemId == R.id.r7) {
            // Открываем фрагмент для изменения продукта
            val id = requireArguments().getInt("clicked.item.id", 0)
            // A missing "clicked.item.id" gives 0, which is then looked up like any other id.
            val eating = userDb.eatingStore.getEntryById(id)
            // newInstance always attaches a Bundle, so the null check below passes for fragments
            // made here.
            val fragment = TareAdFragment.newInstance()
            // This fragment becomes the target with request code 118, which marks the result as a
            // meal edit.
            fragment.setTargetFragment(this, 118)
            val arguments = fragment.arguments
            if (arguments != null) {
                arguments.putInt("item.id", eating.amount)
                arguments.putInt("bundle.interface.color", color)
                // The shown day and today are passed as epoch milliseconds.
                arguments.putLong("time.milliseconds", dayCalendar.anchor.timeInMillis)
                arguments.putLong("today.milliseconds", todayCalendar.timeInMillis)
            }
            // When fragmentManager is null no screen opens, but the args are still cleared and
            // true is returned.
            val fragmentManager = fragmentManager
            if (fragmentManager != null) {
                val fragmentTransaction = fragmentManager.beginTransaction()
                    fragmentTransaction.addToBackStack("tareFragment")
                    // Added on top of the day rather than replacing it; back pops it by the
                    // "tareFragment" name.
                    fragmentTransaction.add(R.id.fragmentContainer, fragment, "tareFragment")
                    fragmentTransaction.commit()
            }
            clearClickedArgs()
            return true
        }
        return super.onContextItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // Без подписки скрываем блок клетчатки и соли,
    // затем прокручиваем список к концу блока итогов
    private fun updateInterface() {
        // Skips the work when the fragment is detached or its view binding is gone.
        if (isAdded && bindingOrNull != null) {
            // GONE frees the block's space, so the totals block's bottom changes and the scroll
            // target below must be read after layout.
            binding.nutrientDetails.fiberSalt.visibility = if (isValidSubscription) View.VISIBLE else View.GONE


            val scrollView = binding.scrollView1
            // Before layout the bottom would still be stale, so the scroll waits for the next
            // layout pass; the listener removes itself so it runs once.
            if (!scrollView.isLaidOut || scrollView.isLayoutRequested) {
                scrollView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
                    ) {
                        scrollView.removeOnLayoutChangeListener(this)
                        val totalBguView = binding.nutrientSummary.root
                        // Example: totals bottom 600, scrollPosition 200, no meals gives
                        // scrollTo(0, 599); with meals it gives scrollTo(0, 600); with meals and
                        // scrollPosition 700 nothing scrolls.
                        if (eatingsCount == 0) {
                            // Прокручиваем на одну точку выше низа блока итогов
                            if (scrollPosition < totalBguView.bottom)
                                binding.scrollView1.scrollTo(0, totalBguView.bottom - 1)
                        } else if (eatingsCount > 0) {
                            if (scrollPosition <= totalBguView.bottom)
                                binding.scrollView1.scrollTo(0, totalBguView.bottom)
                            else scrollPosition
                        }

                    }
                })
            } else {
                // Already laid out, so the same scroll rule runs at once.
                val totalBguView = binding.nutrientSummary.root
                if (eatingsCount == 0) {
                    // Прокручиваем на одну точку выше низа блока итогов
                    if (scrollPosition < totalBguView.bottom)
                        binding.scrollView1.scrollTo(0, totalBguView.bottom - 1)
                } else if (eatingsCount > 0) {
                    if (scrollPosition <= totalBguView.bottom)
                        binding.scrollView1.scrollTo(0, totalBguView.bottom)
                    else scrollPosition
                }
            }
        }
    }

    companion object {
        fun newInstance(difference: Int): DayAdFragment {
            val args = Bundle()
            // The day offset is stored under "bundle.deviation".
            args.putInt("bundle.deviation", difference)
            val fragment = DayAdFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
