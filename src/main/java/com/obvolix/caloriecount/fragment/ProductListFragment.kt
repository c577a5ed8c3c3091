/*
 * Drives one product list on the food search screens: it shows FoodEntry rows, builds a per-row
 * context menu, and runs the chosen action. Each action goes through db() repositories such as
 * favorites, lastProducts, recipes and recipeTemp. The host is cast to SearchHost in onAttach and
 * then to FoodSearchActivity to refresh its other lists. onResume must run before a product comes
 * back from search, because it loads sqlDate and listIndex. onActivityResult then writes the
 * product either into the diary (parent.mode 0) or into the recipe draft table (parent.mode 1) and
 * closes the activity.
 */
package com.obvolix.caloriecount.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.SearchView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.activities.FoodSearchActivity
import com.obvolix.caloriecount.activities.RecipeActivity
import com.obvolix.caloriecount.activities.RecipeFoodSearchActivity
import com.obvolix.caloriecount.view.InlineMessageLayout

import java.sql.Date
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import unnamed.AppServices
import unnamed.BaseFragment
import unnamed.DeleteConfirmListener
import unnamed.DismissListener
import unnamed.FoodEntry
import unnamed.toProduct
import unnamed.toFoodEntry
import unnamed.FoodItem
import unnamed.ListItemClickListener
import unnamed.RecipeLink
import unnamed.MealList
import unnamed.MessageActionListener
import unnamed.MessageCloseListener
import unnamed.NoOpClickListener
import unnamed.PartnerDatabaseHelper
import unnamed.PortionDialogFragment
import unnamed.ProductEditDialog
import com.obvolix.caloriecount.adapter.ProductListAdapter
import unnamed.RecipeBuilder
import unnamed.RecipeDetails
import unnamed.RecipeItem
import unnamed.SearchHost
import unnamed.UserDatabase
import unnamed.ViewRecipeDialog

class ProductListFragment : BaseFragment {
  /**
   * Inflated in onCreateView. Its id is replaced by listType, so later checks against
   * R.id.userProductList, searchProductList, favoriteProductList and lastProductList tell which
   * list this fragment shows.
   */
  lateinit var rootView: View
  /**
   * Set in onAttach only when the context is an AppCompatActivity. Most menu actions force-cast it
   * to FoodSearchActivity.
   */
  var searchHost: SearchHost? = null
  /**
   * Set when this fragment builds a context menu. onContextItemSelected uses it to ignore menu
   * dispatches meant for sibling fragments.
   */
  var contextMenuOpen = false
  /**
   * Rebuilt in each onResume from the stored meals. updateEatingIndex relies on it, so it must not
   * run before the first resume.
   */
  var listIndex: MealList? = null
  lateinit var inlineMessage: InlineMessageLayout

  /**
   * The same list object is handed to ProductListAdapter, so it is changed in place and never
   * reassigned.
   */
  val items = ArrayList<FoodEntry>()
  var adapter: ProductListAdapter? = null
  /**
   * Also stored under "list.type" in the arguments so it survives recreation through the
   * no-argument constructor. onCreateView reads it back from there.
   */
  var listType = 0
  /**
   * Refreshed from the "sql.date" argument in onResume and when the portion dialog opens. It is
   * the diary date given to new entries.
   */
  var sqlDate: String? = null

  /**
   * An empty Bundle is set at once so that later putInt/getInt calls on arguments always have a
   * bundle to write to.
   */
  constructor() {
    arguments = Bundle()
  }

  constructor(listType: Int) : this() {
    this.listType = listType
    arguments?.putInt("list.type", listType)
  }

  /**
   * Records the current clock time and the meal name as the most recent eating. The
   * SimpleDateFormat built here is not used.
   */
  fun saveEatingDate(mealName: String) {
    SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
    val calendar = Calendar.getInstance(Locale.getDefault())
    val preferences: unnamed.NutritionDao = db().preferences
    preferences.saveLastEatingTime(calendar.timeInMillis)
    preferences.saveLastEating(mealName)
  }

  /**
   * Stores the meal's position in listIndex together with its name and the entry date. Meals that
   * MealList reports as unindexed are skipped.
   */
  fun updateEatingIndex(product: FoodItem) {
    val eatingName = product.category
    if (!MealList.isUnindexed(eatingName)) {
      val index = listIndex!!.indexOf(eatingName)
      db().meals.saveEating(index, eatingName, product.date)
    }
  }

  /**
   * Refills the shared list in place and then notifies the adapter. Replacing the list object
   * instead would leave the adapter showing the old one.
   */
  fun replaceItems(newItems: ArrayList<FoodEntry>) {
    items.clear()
    items.addAll(newItems)
    adapter?.notifyDataSetChanged()
  }

  //добавить продукт из поиска в уже выбранный прием пищи
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only request code 102 with RESULT_OK is handled. The parent.mode argument picks the target:
    // 0 is a diary meal, 1 is the recipe draft.
    if (resultCode == Activity.RESULT_OK && requestCode == 102) {
      val mode = arguments?.getInt("parent.mode", 0)
      if (mode != null && mode == 0) {
        val gramsAmount = data!!.getIntExtra("bundle.calorie", 0)
        val eatingName = data.getStringExtra("bundle.last.eating")
        val product = data.getSerializableExtra("bundle.product") as FoodEntry?
        var insertIndex = 0L
        // Nothing is saved unless a product came back with a positive gram amount and a non-empty
        // meal name. Otherwise the code falls through to the empty OK result below and the
        // activity still closes.
        if (product != null && gramsAmount > 0 && eatingName!!.isNotEmpty()) {
          // Mergeable products go through mergeDiaryEntries and report insert.index 0. Other
          // products get a new row, and the index returned by insertDiaryEntry is passed back
          // instead.
          if (product.isMergeable()) {
            val item = FoodItem(product)
            item.date = sqlDate!!
            item.category = eatingName
            item.scale(gramsAmount)
            db().diary.mergeDiaryEntries(item, false)
            updateEatingIndex(item)
            saveEatingDate(eatingName)
            val calendar = Calendar.getInstance()
            // This local shadows the sqlDate field. java.sql.Date.toString gives yyyy-mm-dd, so
            // the last-products record carries today's date, not the diary date given to the
            // entry.
            val sqlDate = Date(calendar.timeInMillis) //sql.Date

            //Сохранение последних продуктов
            db().lastProducts.saveLastProduct(product.toProduct(), sqlDate.toString())
            //Сохранение частоты использования продуктов
            db().productRatings.rateProduct(product)
            // The caller gets the meal name to refresh, and the activity closes right away, so
            // nothing after this branch runs.
            val result = Intent()
            result.putExtra("insert.index", 0L)
            result.putExtra("eating.to.update", eatingName)
            requireActivity().setResult(Activity.RESULT_OK, result)
            requireActivity().finish()
            return
          } else {
            //Заполнение объекта
            val item = FoodItem(product)
            item.date = sqlDate!!
            item.category = eatingName
            item.scale(gramsAmount)
            insertIndex = db().diary.insertDiaryEntry(item)
            updateEatingIndex(item)
            saveEatingDate(eatingName)
            val calendar = Calendar.getInstance()
            val sqlDate = Date(calendar.timeInMillis) //sql.Date

            //Сохранение последних продуктов
            db().lastProducts.saveLastProduct(product.toProduct(), sqlDate.toString())
            //Сохранение частоты использования продуктов
            db().productRatings.rateProduct(product)
            val result = Intent()
            result.putExtra("insert.index", insertIndex)
            result.putExtra("eating.to.update", eatingName)
            requireActivity().setResult(Activity.RESULT_OK, result)
            requireActivity().finish()
            return
          }
        }
        // Reached when the product, amount or meal name failed the check. The caller still gets
        // RESULT_OK, but with no extras.
        val result = Intent()
        requireActivity().setResult(Activity.RESULT_OK, result)
        requireActivity().finish()
      } else if (mode != null && mode == 1) {
        // In recipe mode, a non-zero amount and a product turn into a RecipeItem in the RecipeTemp
        // table. Unlike diary mode, a negative amount also passes this check.
        val gramsAmount = data!!.getIntExtra("bundle.calorie", 0)
        val product = data.getSerializableExtra("bundle.product") as FoodEntry?
        if (gramsAmount != 0 && product != null) {
          val recipeItem = RecipeItem()
          recipeItem.copyFrom(product)
          recipeItem.setAmount(gramsAmount)
          db().recipeTemp.insertRecipeTemp(recipeItem)

          //Сохранение частоты использования продуктов
          db().productRatings.rateProduct(product)
        }
        val result = Intent()
        requireActivity().setResult(Activity.RESULT_OK, result)
        requireActivity().finish()
      }
    }
  }

  //parent: SearchHost интерфейс
  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The cast assumes every AppCompatActivity host implements SearchHost. Any other context
    // leaves searchHost null.
    if (context is AppCompatActivity) searchHost = context as SearchHost
  }

  override fun onContextItemSelected(item: MenuItem): Boolean {
    // Every fragment receives the same menu-item dispatch. The flag is set only once this fragment
    // has built a context menu, and the item must come from this fragment's own list.
    if (contextMenuOpen && (item.menuInfo as? AdapterView.AdapterContextMenuInfo)?.targetView?.parent === rootView.findViewById<ListView>(R.id.list)) {
      val info = item.menuInfo as AdapterView.AdapterContextMenuInfo?
      val index = info!!.position
      // The menu position indexes straight into the adapter's items, the same lookup
      // onCreateContextMenu used to build the menu.
      val chosenItem = adapter!!.items!![index] as FoodEntry
      if (item.itemId == R.id.add_to_favorite_m) {

        db().favorites.saveFavoriteProduct(chosenItem.toProduct())
        val name = chosenItem.name
        val message = localeContext().getString(R.string.ToastAddedToFavorite1) + " <" + name + "> " + localeContext().getString(R.string.ToastAddedToFavorite2)
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()

        (searchHost!! as FoodSearchActivity).updateFavoriteList()
        return true
      } else if (item.itemId == R.id.view_recipe_m) {
        // The dialog finds the recipe by product id plus its source database name, both passed in
        // its arguments bundle.
        val dialog = ViewRecipeDialog()
        dialog.arguments = Bundle()
        val bundle = dialog.arguments
        if (bundle != null) {
          bundle.putInt("viewRecipeDF.bundle.product.id", chosenItem.id)
          bundle.putString("viewRecipeDF.bundle.product.database", chosenItem.database)
        }
        dialog.show(parentFragmentManager, "viewRecipeDF")
        return true
      } else if (item.itemId == R.id.edit_recipe_m) {

        //добавить рецепт в шаблон составления рецептов
        val recipeList = ArrayList<RecipeItem>()
        // The recipe's ingredients are loaded before RecipeTemp is wiped, because the draft table
        // is rebuilt from them.
        recipeList.addAll(db().recipes.loadRecipeItems(chosenItem.toProduct()))
        val database = (db().recipeTemp.database as UserDatabase).writableDatabase
        database.delete("RecipeTemp", null, null)
        // Header row with id 0 holding the recipe name. It is saved with saveRecipeTemp and index
        // 0 before the ingredient rows are added.
        val mode = RecipeItem()
        mode.id = 0
        mode.name = chosenItem.name!!
        db().recipeTemp.saveRecipeTemp(mode, 0)
        recipeList.forEach { recipeItem -> db().recipeTemp.insertRecipeTemp(recipeItem) }
        // Marker rows follow the ingredients. "RecipeMode" has weight 1, and "RecipeID" carries
        // the edited product's id in its weight field. For a product with id 57, that row is name
        // "RecipeID", weight 57.
        val recipeName = RecipeItem()
        recipeName.name = "RecipeMode"
        recipeName.weight = 1
        db().recipeTemp.insertRecipeTemp(recipeName)
        val recipeIndex = chosenItem.id
        val recipeID = RecipeItem()
        recipeID.name = "RecipeID"
        recipeID.weight = recipeIndex
        db().recipeTemp.insertRecipeTemp(recipeID)
        val recipeIntent = Intent(requireContext(), RecipeActivity::class.java)
        recipeIntent.putExtra("RecipeActivity.product.id", chosenItem.id)
        recipeIntent.putExtra("extra.interface.color", requireActivity().intent.getIntExtra("extra.interface.color", defaultColor()))
        // Started from the activity, not the fragment, so the result for request code 1 goes to
        // the activity's own onActivityResult.
        requireActivity().startActivityForResult(recipeIntent, 1)
        return true
      } else if (item.itemId == R.id.new_recipe_base_m) {

        //добавить рецепт в шаблон составления рецептов
        val recipeList = ArrayList<RecipeItem>()
        // Same draft rebuild as the edit branch, but without the name header and the two marker
        // rows. RecipeActivity gets only the ingredients plus the product id extra.
        recipeList.addAll(db().recipes.loadRecipeItems(chosenItem.toProduct()))
        val database = (db().recipeTemp.database as UserDatabase).writableDatabase
        database.delete("RecipeTemp", null, null)
        recipeList.forEach { recipeItem -> db().recipeTemp.insertRecipeTemp(recipeItem) }
        val recipeIntent = Intent(requireContext(), RecipeActivity::class.java)
        recipeIntent.putExtra("RecipeActivity.product.id", chosenItem.id)
        recipeIntent.putExtra("extra.interface.color", requireActivity().intent.getIntExtra("extra.interface.color", defaultColor()))
        requireActivity().startActivityForResult(recipeIntent, 1)
        return true
      } else if (item.itemId == R.id.delete_m) {
        //удалять можно только из списков пользовательских продуктов и поиска
        if (rootView.id != R.id.userProductList && rootView.id != R.id.searchProductList) {
          return true
        }
        // Items that need confirmation only open a dialog here. DeleteConfirmListener is given the
        // chosen item for the actual removal.
        if (chosenItem.needsDeleteConfirmation()) {
          val yes = localeContext().getString(R.string.Delete)
          val no = localeContext().getString(R.string.Cancel)
          val confirmDlg = AlertDialog.Builder(requireContext())
          confirmDlg.setPositiveButton(yes, DeleteConfirmListener(0, this, chosenItem))
          confirmDlg.setNegativeButton(no, DismissListener(1))
          confirmDlg.setMessage(localeContext().getString(R.string.messageDeleteProduct))
          confirmDlg.create().show()
          return true
        }
        // Products from databases other than UserCloud.db and SandboxCloud.db are recorded in
        // deletedProducts and marked changed in the favorite, last and history tables.
        if (chosenItem.database != "UserCloud.db" && chosenItem.database != "SandboxCloud.db") {
          //Удаленный продукт обязательно удалить из всех таблиц, а не только в Favorite или Last
          db().favorites.markChanged(chosenItem.toProduct())
          db().lastProducts.markChanged(chosenItem.toProduct())
          db().history.markChanged(chosenItem.toProduct())
          db().deletedProducts.saveDeletedProduct(chosenItem)
          db().partnerProducts.syncProduct(chosenItem)
          db().productRatings.syncProduct(chosenItem)

          // The search is re-run with the current query text, so the deleted row drops out of the
          // results, then the last and favorite lists are refreshed.
          val searchQuery = requireActivity().findViewById<SearchView>(R.id.ProductSearch)!!.query.toString()
          (searchHost!! as FoodSearchActivity).searchProducts(searchQuery, false)
          (searchHost!! as FoodSearchActivity).updateLastList()
          (searchHost!! as FoodSearchActivity).updateFavoriteList()
        } else { //Удаление пользовательского продукта
          // Cloud products are reloaded by id from userProducts, so the full stored record is used
          // for marking. That table is marked changed as well.
          val tempProduct = db().userProducts.loadProductByIdMode(chosenItem.id)

          //Удаленный продукт обязательно удалить из всех таблиц, а не только в Favorite или Last
          db().favorites.markChanged(tempProduct)
          db().lastProducts.markChanged(tempProduct)
          db().userProducts.markChanged(tempProduct)
          db().history.markChanged(tempProduct)
          db().partnerProducts.syncProduct(tempProduct.toFoodEntry())
          db().productRatings.syncProduct(tempProduct.toFoodEntry())
          val searchQuery = requireActivity().findViewById<SearchView>(R.id.ProductSearch)!!.query.toString()
          (searchHost!! as FoodSearchActivity).searchProducts(searchQuery, false)
          (searchHost!! as FoodSearchActivity).updateLastList()
          (searchHost!! as FoodSearchActivity).updateFavoriteList()
        }
        return true
      } else if (item.itemId == R.id.edit_m) {
        val editProductDF = ProductEditDialog()
        val defaultArgs = Bundle()
        defaultArgs.putInt("mode", 0)
        defaultArgs.putSerializable("bundle.product.base", FoodEntry())
        editProductDF.arguments = defaultArgs
        // getArguments returns the bundle set just above, so these puts replace the defaults. The
        // dialog receives mode 1 and the chosen item.
        val customArgs = editProductDF.arguments
        customArgs!!.putInt("mode", 1)
        customArgs.putSerializable("bundle.product.base", chosenItem)
        editProductDF.show(parentFragmentManager, "createNewProductDF")
        return true
      } else if (item.itemId == R.id.portion_m) {
        requireActivity().findViewById<SearchView>(R.id.ProductSearch)!!.clearFocus()
        // The portion dialog gets use mode 1 when the host is RecipeFoodSearchActivity and 0
        // otherwise.
        val callerIsRecipe = if (searchHost is RecipeFoodSearchActivity) 1 else 0
        val portionDialogFragment = PortionDialogFragment.newInstance(chosenItem.toProduct())
        val customArgs = portionDialogFragment.arguments
        val args = arguments
        // sqlDate is re-read from the arguments here, so the dialog gets the date currently in
        // them.
        sqlDate = args?.getString("sql.date")
        customArgs!!.putString("bundle.sql.date", sqlDate)
        customArgs.putInt("bundle.use.mode", callerIsRecipe)
        portionDialogFragment.show(parentFragmentManager, "portion.dialog")
        return true
      } else if (item.itemId == R.id.remove_last_m) {
        // The two removal branches do not return true. They fall through to dismissPopups and then
        // the superclass call.
        db().lastProducts.markChanged(chosenItem.toProduct())
        (searchHost!! as FoodSearchActivity).updateLastList()
      } else if (item.itemId == R.id.remove_favorite_m) {
        db().favorites.markChanged(chosenItem.toProduct())
        (searchHost!! as FoodSearchActivity).updateFavoriteList()
      } else if (item.itemId == R.id.view_instructions_m) {
        val list = db().recipes.loadRecipeItems(chosenItem.toProduct())
        //Открыть ссылку на инструкцию рецепта
        val calculator = RecipeBuilder()
        // The RecipeLink is taken from the builder before the ingredients are added.
        // hasInstructions, prepare and details are then read from that object.
        val recipeHandler: RecipeLink = calculator.result as RecipeLink
        calculator.addItems(list)
        if (recipeHandler.hasInstructions()) {
          recipeHandler.prepare()
          val handler = recipeHandler.details as RecipeDetails
          val instruction = handler.link
          val page = Uri.parse(instruction)
          val intent = Intent(Intent.ACTION_VIEW, page)
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          // When no installed app can open the link, the ActivityNotFoundException is caught and
          // the tap does nothing.
          try {
            startActivity(intent)
          } catch (exc: ActivityNotFoundException) {
            //нет приложения для открытия ссылки
          }
        }
      }

      // Reached by the two removal branches and by view_instructions_m. Each of them closes the
      // host's popups.
      val host = searchHost
      if (host != null) (host as FoodSearchActivity).dismissPopups()
    }
    return super.onContextItemSelected(item)
  }

  //Создание контекстного меню
  override fun onCreateContextMenu(menu: ContextMenu,
                                   v: View,
                                   menuInfo: ContextMenu.ContextMenuInfo?) {
    // The empty bundle is a signal: any listener registered for this request key hears that a
    // context menu opened here.
    super.onCreateContextMenu(menu, v, menuInfo)
    parentFragmentManager.setFragmentResult("productListFragment.request.fragment.result", Bundle())

    val host = searchHost
    if (host != null) (host as FoodSearchActivity).dismissPopups()
    // Marks this fragment as the owner of the open menu for the check in onContextItemSelected.
    contextMenuOpen = true
    val info = menuInfo as AdapterView.AdapterContextMenuInfo?
    val chosenItem = adapter!!.items!![info!!.position] as FoodEntry
    val inflater = MenuInflater(requireContext())
    inflater.inflate(R.menu.product_search_context_menu, menu)
    // Read-only items lose edit. On the search and user lists they also lose delete. Elsewhere
    // delete stays until the list-type checks below.
    if (chosenItem.isReadOnly()) {
      menu.removeItem(R.id.edit_m)
      if (rootView.id != R.id.searchProductList) {
        if (rootView.id == R.id.userProductList) {
          menu.removeItem(R.id.delete_m)
        }
      } else {
        menu.removeItem(R.id.delete_m)
      }
    }
    // Non-recipes lose all four recipe actions. Recipes lose edit, and lose view_instructions when
    // their built RecipeLink reports no instructions.
    if (!chosenItem.isRecipe) {
      menu.removeItem(R.id.view_instructions_m)
      menu.removeItem(R.id.view_recipe_m)
      menu.removeItem(R.id.edit_recipe_m)
      menu.removeItem(R.id.new_recipe_base_m)
    } else {
      val recipeProduct = RecipeBuilder()
      recipeProduct.addItems(db().recipes.loadRecipeItems(chosenItem.toProduct()))
      val recipeDetails: RecipeLink = recipeProduct.result as RecipeLink
      if (!recipeDetails.hasInstructions()) {
        menu.removeItem(R.id.view_instructions_m)
      }
      menu.removeItem(R.id.edit_m)
    }
    // Each list keeps only its own removal action. A non-recipe, read-only row in favorites loses
    // edit, the four recipe items, add_to_favorite, delete and remove_last.
    if (rootView.id == R.id.favoriteProductList) {
      menu.removeItem(R.id.add_to_favorite_m)
      menu.removeItem(R.id.delete_m)
      menu.removeItem(R.id.remove_last_m)
    } else if (rootView.id == R.id.lastProductList) {
      menu.removeItem(R.id.delete_m)
      menu.removeItem(R.id.remove_favorite_m)
    } else {
      menu.removeItem(R.id.remove_favorite_m)
      menu.removeItem(R.id.remove_last_m)
    }
    val mode: Int?
    val args = arguments
    // In recipe-composing mode (parent.mode 1), every recipe action is removed, whatever the item
    // is.
    mode = args?.getInt("parent.mode", 0)
    if (mode != null && mode == 1) {
      menu.removeItem(R.id.view_instructions_m)
      menu.removeItem(R.id.view_recipe_m)
      menu.removeItem(R.id.edit_recipe_m)
      menu.removeItem(R.id.new_recipe_base_m)
    }
  }

  /**
   * Builds the list view with two non-selectable footers: a hidden inline message, then a padding
   * view. The context menu is registered on this ListView.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val color1 = requireActivity().intent.getIntExtra("extra.interface.color", defaultColor())
    interfaceColor = color1
    // The argument wins over the field, so a fragment recreated through the empty constructor
    // still gets its list type.
    listType = arguments?.getInt("list.type", listType) ?: listType
    rootView = inflater.inflate(R.layout.fragment_list, container, false)
    // The view id is set to listType, which is then compared with the list ids in the menu code.
    rootView.id = listType
    userDatabase = UserDatabase.getInstance(requireContext())
    PartnerDatabaseHelper.converter.getPartnerDatabase(requireContext())
    val viewList = rootView.findViewById<ListView>(R.id.list)!!
    // The adapter is given the items list itself, which is why replaceItems edits that list in
    // place.
    adapter = ProductListAdapter(requireContext(), items, localeContext())
    inlineMessage = InlineMessageLayout(requireContext())
    inlineMessage.visibility = View.GONE
    //фон сообщения в цвете интерфейса со скругленными углами
    val color = interfaceColor
    val density = inlineMessage.context.resources.displayMetrics.density
    val background = inlineMessage.binding.container.background as GradientDrawable
    // mutate() gives this view its own drawable state, so the colour and radius don't leak into
    // other views sharing the resource. With density 2.0, the 8 dp corner radius becomes 16 px.
    background.mutate()
    background.setColor(color)
    background.cornerRadius = 8.0f * density
    inlineMessage.binding.actionButton.setOnClickListener(MessageActionListener(this))
    inlineMessage.binding.closeButton.setOnClickListener(MessageCloseListener(this))
    // Footers are added with a placeholder FoodEntry and isSelectable false, so they never act as
    // product rows.
    rootView.findViewById<ListView>(R.id.list)!!.addFooterView(inlineMessage, FoodEntry(), false)
    viewList.onItemClickListener = ListItemClickListener(this, 4)
    val paddingView = inflater.inflate(R.layout.product_list_footer, viewList, false)
    viewList.addFooterView(paddingView, FoodEntry(), false)
    viewList.adapter = adapter
    registerForContextMenu(viewList)
    blockBackgroundClick(rootView)
    // A no-op listener on the shield view consumes taps so they stop there.
    rootView.findViewById<View>(R.id.shield)!!.setOnClickListener(NoOpClickListener())
    return rootView
  }

  override fun onResume() {
    super.onResume()
    val args = arguments
    // The diary date for this screen comes from the "sql.date" argument, with a fixed fallback
    // when it is absent.
    sqlDate = args?.getString("sql.date", "2019-08-26")
    val db = UserDatabase.Instances.getInstance(requireContext())
    val calorieCount = ArrayList(db.formulaRepo.getMeals())
    // Missing meals are added for this date before the MealList is built, so the meal names are in
    // place for later lookups.
    db.ratingRepo.addMissingMeals(sqlDate!!, calorieCount)
    listIndex = MealList(calorieCount)
    adapter?.notifyDataSetChanged()
  }

  /**
   * Only defers to the superclass; all view setup happens in onCreateView.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
  }
}
