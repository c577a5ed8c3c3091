/*
 * Implements ViewBinding by hand so one class serves two unrelated layouts: each constructor
 * stores its root and its own views, and getRoot returns whichever root was given. Fields of the
 * other layout stay unassigned, so reading one throws UninitializedPropertyAccessException;
 * callers must read only the fields of the layout they built. The constructors differ in their
 * first parameter's type: LinearLayout for the recipe, RelativeLayout for the community screen.
 */
package unnamed

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.obvolix.caloriecount.view.ColoredImageButton

/**
 * Views of two fragment layouts built by hand: fragment_recipe (the recipe editor, first constructor) and
 * fragment_community (the community screen, second constructor). Only the views of the layout built are set.
 */
class FragmentBinding : ViewBinding {
    /**
     * A val with no primary constructor, so each secondary constructor must assign it exactly
     * once, which both do first.
     */
    private val rootView: View

    // fragment_recipe
    lateinit var addProductButton: ImageButton
    /**
     * The recipe fields are lateinit only because the community constructor leaves them unset;
     * after the recipe constructor, all of them hold views.
     */
    lateinit var buttonLayout: LinearLayout
    lateinit var calorieData: TextView
    lateinit var calorieHint: TextView
    lateinit var commentButton: ImageButton
    lateinit var divider: View
    lateinit var fatData: TextView
    lateinit var fatHint: TextView
    lateinit var fiberSalt: LinearLayout
    lateinit var fiberValue: TextView
    lateinit var linkHeader: TextView
    lateinit var linkIcon: ColoredImageButton
    lateinit var linkLine: LinearLayout
    lateinit var na100g: TextView
    lateinit var productList: LinearLayout
    /**
     * productName is the only EditText here; the other recipe texts are TextViews.
     */
    lateinit var productName: EditText
    lateinit var proteinData: TextView
    lateinit var proteinHint: TextView
    lateinit var resetButton: ImageButton
    lateinit var saltValue: TextView
    lateinit var saveButton: ImageButton
    lateinit var totalsLayout: LinearLayout
    lateinit var uglevodData: TextView
    lateinit var uglevodHint: TextView

    // fragment_community
    lateinit var addPersonButton: ColoredImageButton
    /**
     * Likewise, the community fields are set only by the second constructor.
     */
    lateinit var addTrainerButton: ColoredImageButton
    lateinit var clients: LinearLayout
    lateinit var clientsContainer: LinearLayout
    lateinit var clientsHeader: TextView
    lateinit var familyName: TextView
    lateinit var fragmentContainer: RelativeLayout
    lateinit var fullName: TextView
    lateinit var givenName: TextView
    lateinit var lock: ColoredImageButton
    lateinit var partnerRequests: LinearLayout
    lateinit var partners: LinearLayout
    lateinit var partnersContainer: LinearLayout
    lateinit var partnersHeader: TextView
    /**
     * requestProgress is the only ProgressBar among the community views.
     */
    lateinit var requestProgress: ProgressBar
    lateinit var requirementsLayout: RelativeLayout
    lateinit var requirementsValue: TextView
    /**
     * trainers, partners and clients each pair with a Container and a Header field of the same
     * prefix.
     */
    lateinit var trainers: LinearLayout
    lateinit var trainersContainer: LinearLayout
    lateinit var trainersHeader: TextView
    lateinit var userLayout: LinearLayout
    lateinit var userName: TextView
    lateinit var userRequests: LinearLayout

    /**
     * Parameters follow field order and are passed by position, so swapping two of the same type,
     * such as calorieData and calorieHint, still compiles but binds the wrong views.
     */
    constructor(
        rootView: LinearLayout, addProductButton: ImageButton, buttonLayout: LinearLayout, calorieData: TextView,
        calorieHint: TextView, commentButton: ImageButton, divider: View, fatData: TextView, fatHint: TextView,
        fiberSalt: LinearLayout, fiberValue: TextView, linkHeader: TextView, linkIcon: ColoredImageButton,
        linkLine: LinearLayout, na100g: TextView, productList: LinearLayout, productName: EditText,
        proteinData: TextView, proteinHint: TextView, resetButton: ImageButton, saltValue: TextView,
        saveButton: ImageButton, totalsLayout: LinearLayout, uglevodData: TextView, uglevodHint: TextView,
    ) {
        // No assignment reads another field, so their order does not matter; only completeness
        // does, since a skipped field stays uninitialized.
        this.rootView = rootView
        this.addProductButton = addProductButton
        this.buttonLayout = buttonLayout
        this.calorieData = calorieData
        this.calorieHint = calorieHint
        this.commentButton = commentButton
        this.divider = divider
        this.fatData = fatData
        this.fatHint = fatHint
        this.fiberSalt = fiberSalt
        this.fiberValue = fiberValue
        this.linkHeader = linkHeader
        this.linkIcon = linkIcon
        this.linkLine = linkLine
        this.na100g = na100g
        this.productList = productList
        this.productName = productName
        this.proteinData = proteinData
        this.proteinHint = proteinHint
        this.resetButton = resetButton
        this.saltValue = saltValue
        this.saveButton = saveButton
        this.totalsLayout = totalsLayout
        this.uglevodData = uglevodData
        this.uglevodHint = uglevodHint
    }

    /**
     * The same positional rule applies here: many parameters share the LinearLayout or TextView
     * type, so the compiler does not catch a mix-up.
     */
    constructor(
        rootView: RelativeLayout, addPersonButton: ColoredImageButton, addTrainerButton: ColoredImageButton,
        clients: LinearLayout, clientsContainer: LinearLayout, clientsHeader: TextView, familyName: TextView,
        fragmentContainer: RelativeLayout, fullName: TextView, givenName: TextView, lock: ColoredImageButton,
        partnerRequests: LinearLayout, partners: LinearLayout, partnersContainer: LinearLayout,
        partnersHeader: TextView, requestProgress: ProgressBar, requirementsLayout: RelativeLayout,
        requirementsValue: TextView, trainers: LinearLayout, trainersContainer: LinearLayout,
        trainersHeader: TextView, userLayout: LinearLayout, userName: TextView, userRequests: LinearLayout,
    ) {
        // The community root is the RelativeLayout that getRoot returns for this layout.
        this.rootView = rootView
        this.addPersonButton = addPersonButton
        this.addTrainerButton = addTrainerButton
        this.clients = clients
        this.clientsContainer = clientsContainer
        this.clientsHeader = clientsHeader
        this.familyName = familyName
        this.fragmentContainer = fragmentContainer
        this.fullName = fullName
        this.givenName = givenName
        this.lock = lock
        this.partnerRequests = partnerRequests
        this.partners = partners
        this.partnersContainer = partnersContainer
        this.partnersHeader = partnersHeader
        this.requestProgress = requestProgress
        this.requirementsLayout = requirementsLayout
        this.requirementsValue = requirementsValue
        this.trainers = trainers
        this.trainersContainer = trainersContainer
        this.trainersHeader = trainersHeader
        this.userLayout = userLayout
        this.userName = userName
        this.userRequests = userRequests
    }

    /**
     * Returns the root given to whichever constructor ran; unlike the lateinit view fields, it is
     * never unset.
     */
    override fun getRoot(): View = rootView
}
