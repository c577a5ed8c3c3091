/*
 * Shows the stored norms in a grid with an add button and lets the user select, edit or delete
 * one. When it closes, it hands the selected id back to its target fragment. onCreateView builds
 * the adapter around normList, and reloadNorms refills that list from the norm database, so the
 * adapter must exist before any reload. Child screens report back through onActivityResult:
 * request 10 carries an item action told apart by result code, 11 follows an edit and 12 confirms
 * a deletion. The toolbar title is replaced in onCreateView and restored in onDestroy through the
 * "old.title" argument.
 */
package unnamed

import android.content.ContentValues
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.obvolix.caloriecount.CalorieCount
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.ColoredImageButton
import `in`.srain.cube.views.GridViewWithHeaderAndFooter
import java.sql.Date
import java.text.DecimalFormat
import java.util.Calendar

open class NormSampleFragment : BaseFragment() {

    lateinit var sampleView: View

    lateinit var gridView: GridViewWithHeaderAndFooter
    lateinit var currentNorm: Norm

    /**
     * This is the same list object the adapter reads as items, so it is refilled in place.
     * Assigning a new list here would leave the adapter on the old one.
     */
    val normList = ArrayList<Norm>()

    lateinit var normAdapter: NormAdapter

    /**
     * Reads the first norm and all norms fresh on each call, then redraws. normAdapter is
     * lateinit, so calling this before onCreateView sets it throws.
     */
    fun reloadNorms() {
        currentNorm = repository.normDatabase.loadFirstNorm()
        normList.clear()
        normList.addAll(repository.normDatabase.getAllItems())
        normAdapter.color = currentNorm.color
        normAdapter.notifyDataSetChanged()
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without an Intent are dropped before the request code is checked, so even
        // request 11 then reloads nothing.
        if (data == null) return
        val itemId: Int
        var targetItemId: Int
        when (requestCode) {
            10 -> {
                when (resultCode) {
                    100 -> {
                        // A missing id defaults to 1. Selecting only redraws the grid and saves
                        // nothing.
                        itemId = data.getIntExtra("bundle.item.id", 1)
                        normAdapter.selectedId = itemId
                        normAdapter.notifyDataSetChanged()
                    }
                    120 -> {
                        itemId = data.getIntExtra("bundle.item.id", 1)
                        val args = Bundle()
                        args.putInt("bundle.norm.id", itemId)
                        args.putInt("bundle.interface.color", interfaceColor())
                        val fragment = NewNormFragment()
                        fragment.arguments = args
                        // Request code 11 routes the edit screen's result to the branch that
                        // reloads the list.
                        fragment.setTargetFragment(this, 11)
                        val manager = fragmentManager
                        manager!!.beginTransaction()
                            .setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit)
                            .addToBackStack("new.norm.fragment")
                            .add(R.id.fragmentContainer, fragment, "new.norm.fragment")
                            .commit()
                    }
                    110 -> {
                        itemId = data.getIntExtra("bundle.item.id", 1)
                        val dialog = AlertDialogFragment.newInstance(itemId)
                        val dialogArgs = dialog.arguments
                        dialogArgs!!.putString("bundle.message", appResources.getString(R.string.messageDeleteNorm))
                        // Request code 12 sends the dialog's confirmation, with the item id in its
                        // Intent, to the deletion branch below.
                        dialog.setTargetFragment(this, 12)
                        dialog.show(fragmentManager!!, "alert.dialog.fragment")
                    }
                }
            }
            11 -> {
                reloadNorms()
            }
            12 -> {
                // Here a missing id defaults to 0, unlike the 1 used under request 10.
                targetItemId = data.getIntExtra("bundle.item.id", 0)
                val normDao = repository.normDatabase
                val norm = normDao.getNormById(targetItemId)
                // A norm with an empty name goes through deleteNormIfInactive. A named norm keeps
                // its row and only gets its Action column set to 2 in the Norm table.
                if (norm.name.isEmpty()) {
                    normDao.deleteNormIfInactive(norm)
                } else {
                    val values = ContentValues()
                    values.put("Action", 2)
                    val selection = "_id = ?"
                    val selectionArgs = arrayOf(norm.id.toString())
                    val db = normDao.dbHelper.writableDatabase
                    val updateTable = "Norm"
                    db.update(updateTable, values, selection, selectionArgs)
                }
                val diaryDao = repository.diaryDatabase
                val ids = HashSet<String>()
                val entries = ArrayList<DiaryEntry>()
                // java.sql.Date prints as yyyy-mm-dd, so loadDiaryFrom receives today's date in
                // that text form.
                val today = Date(Calendar.getInstance().timeInMillis)
                val dateStr = today.toString()
                entries.addAll(diaryDao.loadDiaryFrom(dateStr))
                val iterator = entries.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    // Matches entries by the category literal and by portions equal to the norm
                    // id. Collecting their dates in a set clears each date once: three matches on
                    // two dates give two passes.
                    if (entry.category == "Дополнение нормы калорий" &&
                        entry.portions == norm.id
                    ) {
                        ids.add(entry.date)
                    }
                }
                // For each date, both the norm diary entry and the extra norm entry are removed.
                for (id in ids) {
                    var te = diaryDao.loadNormDiary(id)
                    diaryDao.removeDiaryEntry(te)
                    te = diaryDao.loadExtraNormEntry(id)
                    diaryDao.removeDiaryEntry(te)
                }
                // Both linked formulas are removed whichever path the norm row took above.
                repository.formulaDatabase.removeFormula(norm.formulaId)
                repository.formulaDatabase.removeFormula(norm.secondFormulaId)
                // If the deleted norm was selected, the selection falls back to id 1 so the grid
                // does not mark a removed item.
                if (normAdapter.selectedId == targetItemId) {
                    normAdapter.selectedId = 1
                }
                reloadNorms()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // repository must be set first, because everything below reads it, including the Norm
        // objects given to the header and footer.
        repository = (requireActivity().application as CalorieCount).userDatabase

        sampleView = inflater.inflate(R.layout.fragment_norm_sample, container, false)

        // The preselected id defaults to 1, and the interface color falls back to the first norm's
        // color when its argument is absent. arguments must be non-null or this throws.
        val selectedId = arguments!!.getInt("bundle.current.norm.id", 1)
        currentNorm = repository.normDatabase.loadFirstNorm()
        setInterfaceColor(arguments!!.getInt("bundle.interface.color", currentNorm.color))

        val active = interfaceColor()
        val iconColor = ContextCompat.getColor(requireContext(), R.color.background_white)
        val pressed = ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed)
        sampleView.findViewById<ColoredImageButton>(R.id.addNorm).run {
            setImageColor(iconColor)
            setButtonColorsWithRatio(.4f, active, pressed)
            setOnClickListener(AddNormClickListener(this@NormSampleFragment))
        }

        val ctx = requireContext()
        val res = appResources
        // selectedId -1 and color 0 are placeholders: selectedId is set two lines below, and color
        // is set by reloadNorms at the end of this method.
        normAdapter = NormAdapter().apply {
            selectedId = -1
            color = 0
            context = ctx
            items = normList
            resources = res
            val symbols = FormatUtils.decimalSymbols('.')
            // "0.0" keeps one decimal place and "0" none, so 12.34 shows as 12.3 and as 12.
            decimalFormat = DecimalFormat("0.0", symbols)
            intFormat = DecimalFormat("0", symbols)
            res.getString(R.string.defaultCalorieNormName)
        }
        normAdapter.fragment = this
        normAdapter.selectedId = selectedId

        gridView = sampleView.findViewById<GridViewWithHeaderAndFooter>(R.id.list).run {
            verticalSpacing

            val density = fragmentResources().displayMetrics.density
            // Thin spacer above the grid items
            val dummyHeader1 = View(requireContext()).apply {
                setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent_white_background))
                minimumHeight = 1
                minimumWidth = 1
            }
            // The header gets a Norm as its data and false, so it is not selectable like a grid
            // item.
            addHeaderView(dummyHeader1, Norm(repository.mainDatabase), false)

            // Spacer below the grid items so the last row clears the add button
            val verticalSpacing = verticalSpacing
            val dummyFooter = View(requireContext()).apply {
                setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent_white_background))
                // The footer's minimum size is seven times the grid's vertical spacing: a spacing
                // of 8 px gives 56 px in both dimensions.
                minimumHeight = verticalSpacing * 7
                minimumWidth = verticalSpacing * 7
            }
            addFooterView(dummyFooter, Norm(repository.mainDatabase), false)
            this
        }
        gridView.setAdapter(normAdapter)
        gridView.setOnItemClickListener(GridItemClickListener(0))
        registerForContextMenu(gridView)

        with(requireActivity().findViewById<Toolbar>(R.id.toolbar)) {
            // The current title is saved into arguments before it is replaced, so onDestroy can
            // put it back.
            arguments!!.putString("old.title", title.toString())
            title = appResources.getString(R.string.titleNormSampleFragment)
            (requireActivity() as AppCompatActivity).setSupportActionBar(this)
            if ((requireActivity() as AppCompatActivity).getSupportActionBar() != null) {
                (requireActivity() as AppCompatActivity).getSupportActionBar()!!.m(true)
                (requireActivity() as AppCompatActivity).getSupportActionBar()!!.n()
            }
            // The navigation drawable must be an AnimationDrawable, because the cast on the next
            // line throws otherwise. start then runs its frames.
            setNavigationIcon(R.drawable.frame_by_frame)
            (navigationIcon as AnimationDrawable).start()
        }

        // Runs last, once normAdapter and the grid both exist.
        reloadNorms()

        setupView(sampleView)
        return sampleView
    }

    override fun onDestroy() {
        super.onDestroy()

        with(requireActivity().findViewById<Toolbar>(R.id.toolbar)) {
            // The title falls back to "" when no old title was saved.
            val title = arguments!!.getString("old.title", "")
            setTitle(title)
            (requireActivity() as AppCompatActivity).setSupportActionBar(this)
        }

        // The id is reported only while the target fragment is still added. Result code -1 matches
        // Activity.RESULT_OK.
        if (targetFragment != null && targetFragment!!.isAdded) {
            with(Intent()) {
                putExtra("extra.current.norm.id", normAdapter.selectedId)
                targetFragment!!.onActivityResult(targetRequestCode, -1, this)
            }
        }
    }
}
