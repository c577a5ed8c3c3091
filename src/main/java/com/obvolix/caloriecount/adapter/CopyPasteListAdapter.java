/*
 * Shows saved copy-paste groups in a ListView: each row has an optional group name, a delete and a
 * paste button, and one line per diary entry. Entries are drawn as food, timed exercise, strength
 * exercise or step-count lines, chosen by their eating value. Button clicks are passed to an
 * OnMenuClickListener by row index. A delete also fades the row out, removes it from the adapter's
 * own list and slides the remaining rows to their new places. Row ids for that slide come from a
 * map from group id to load position that is built once in the constructor.
 */
package com.obvolix.caloriecount.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.objects.CopyPaste;
import com.obvolix.caloriecount.objects.Diary;
import com.obvolix.caloriecount.view.ColoredImageButton;
import com.obvolix.caloriecount.view.CopyPasteListView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;

public class CopyPasteListAdapter extends BaseAdapter{

    /**
     * The list is a copy of the loaded list, so later changes to the caller's list are not seen
     * here. Both formats force '.' as the decimal separator whatever the locale: dec0 gives whole
     * numbers and dec1 one decimal place.
     */
    private final ArrayList<CopyPaste> list = new ArrayList<>(); private final Context context; private final Resources resources; private final DecimalFormat dec0, dec1;
    private final CopyPasteListView listView;
    /**
     * Holds row tops by item id, recorded just before a removal and read on the next pre-draw to
     * animate each row from its old place; it is cleared after each such pass.
     */
    private final HashMap<Long, Integer> mItemIdTopMap = new HashMap<>();
    /**
     * Maps each group id to its index in the list passed to the constructor; getItemId reads it,
     * and it is never updated when rows are removed.
     */
    private final HashMap<Integer, Integer> mIdMap = new HashMap<>();
    private int interfaceColor = 0;
    private static final int MOVE_DURATION = 250;

    public CopyPasteListAdapter(Context context, ArrayList<CopyPaste> loadList, CopyPasteListView listView, Resources res){
        super();
        this.context = context;
        this.resources = res;
        list.addAll(loadList);
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        dec0 = new DecimalFormat("0", dfs);
        dec1 = new DecimalFormat("0.0", dfs);
        this.listView = listView;
        // The adapter attaches itself to the list view, so a caller need not call setAdapter.
        this.listView.setAdapter(this);
        // With duplicate group ids the later index wins, so those rows share one item id.
        for (int i = 0; i < loadList.size(); i++) { mIdMap.put(loadList.get(i).getGroupId(), i); }
    }

    @Override
    public boolean hasStableIds() { return true; }

    @Override
    public int getCount() { return list.size(); }

    @Override
    public Object getItem(int i) { return list.get(i); }

    /**
     * Returns the group's load position, not its current index, so ids stay the same after earlier
     * rows are deleted; a group id missing from the map gets 0.
     */
    @Override
    public long getItemId(int i) {
        CopyPaste obj = (CopyPaste)getItem(i);
        if (mIdMap.containsKey(obj.getGroupId())) { return mIdMap.get(obj.getGroupId()); }
        else { return 0; }
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout groupLayout = (LinearLayout)inflater.inflate(R.layout.copypaste_holder, null);
        groupLayout.setClickable(false);
        CopyPaste copyPaste = list.get(i);
        ArrayList<Diary> groupList = copyPaste.getGroupList();
        LinearLayout itemLayout = groupLayout.findViewById(R.id.items); itemLayout.removeAllViews();
        setGroupName(copyPaste.getGroupName(), groupLayout); // имя группы
        setMenu(groupLayout, i); // меню (кнопки удаления и вставки)
        fillGroup(groupList, itemLayout, inflater); // наполнение группы
        copyPaste.setItemView(groupLayout); // присвоение view
        return groupLayout;
    }

    private void fillGroup(ArrayList<Diary> group, ViewGroup layout, LayoutInflater inflater){
        for (int i = 0; i < group.size(); i++) {
            Diary diary = group.get(i);
            View productLayout = null;
            // Three eating values pick the exercise layouts; any other value, including an unknown
            // one, is drawn as a food line. A null eating value would throw here.
            if (diary.getEating().equals("Физическая нагрузка") || diary.getEating().equals("Силовое упражнение") || diary.getEating().equals("Шагомер")){
                if (diary.getEating().equals("Физическая нагрузка")) {
                    productLayout = inflater.inflate(R.layout.higher_sport_line, null);
                    fillSportItem(diary, productLayout);
                }
                else if (diary.getEating().equals("Силовое упражнение")) {
                    productLayout = inflater.inflate(R.layout.higher_power_sport_line, null);
                    fillPowerSportItem(diary, productLayout);
                }
                else if (diary.getEating().equals("Шагомер")) {
                    productLayout = inflater.inflate(R.layout.higher_step_sport_line, null);
                    fillStepSportLine(diary, productLayout);
                }
            }
            else {
                productLayout = inflater.inflate(R.layout.higher_product_line, null);
                fillFoodItem(diary, productLayout);
            }
            // Only a matched exercise branch or the food branch sets productLayout, so this check
            // only skips the line if neither assigns it.
            if (productLayout != null) {
                productLayout.setClickable(false);
                // Lines get a fixed background color and are not clickable, so touches go to the
                // row and its buttons.
                productLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.zero));
                layout.addView(productLayout);
            }
        }
    }

    private void fillFoodItem(Diary diary, View layout){
        final String gram = resources.getString(R.string.g);
        TextView name = layout.findViewById(R.id.productName); name.setText(diary.getName());
        TextView id = layout.findViewById(R.id.ProductID); id.setText(Integer.toString(diary.getId()));
        // Calories are rounded to whole numbers here but shown with one decimal on exercise lines.
        TextView calorie = layout.findViewById(R.id.ProductCalorie); calorie.setText(dec0.format(diary.getCalorie()));
        TextView weight = layout.findViewById(R.id.ProductWeight); weight.setText(resources.getString(R.string.W_) + " " + diary.getWeight() + " " + gram);
        // Protein, fat and carbohydrate take the weight label's default text color so all four
        // values match.
        int color = weight.getTextColors().getDefaultColor();
        TextView protein = layout.findViewById(R.id.ProductProtein); protein.setText(resources.getString(R.string.B_) + " " + dec1.format(diary.getProtein()) + " " + gram); protein.setTextColor(color);
        TextView fat = layout.findViewById(R.id.ProductFat); fat.setText(resources.getString(R.string.G_) + " " + dec1.format(diary.getFat()) + " " + gram); fat.setTextColor(color);
        TextView ug = layout.findViewById(R.id.ProductUglevod); ug.setText(resources.getString(R.string.U_) + " " + dec1.format(diary.getUglevod()) + " " + gram); ug.setTextColor(color);
        layout.findViewById(R.id.secondLine).setVisibility(View.GONE);
    }

    /**
     * For timed exercise the weight field holds minutes, and the calorie is shown with one
     * decimal.
     */
    private void fillSportItem(Diary diary, View layout){
        String[] minutes = resources.getStringArray(R.array.Minutes);
        TextView name = layout.findViewById(R.id.SportName); name.setText(diary.getName());
        TextView id = layout.findViewById(R.id.SportID); id.setText(String.valueOf(diary.getId()));
        TextView calorie = layout.findViewById(R.id.SportCalorie); calorie.setText(dec1.format(diary.getCalorie()));
        TextView time = layout.findViewById(R.id.SportTime); String minutesText = "";
        // Picks one of three word forms from the Minutes array. A last two digits of 5 to 20 give
        // form 2; otherwise a last digit of 1 gives form 0 and 2 to 4 give form 1. Example: 21
        // minutes → 21 % 100 = 21, outside 5..20, 21 % 10 = 1 → form 0; 12 → form 2. A negative
        // value gives a negative remainder that no case matches, so the text stays empty.
        if (diary.getWeight() % 100 <= 20 && diary.getWeight() % 100 >= 5) { minutesText = minutes[2]; }
        else {
            switch (diary.getWeight() % 10) {
                case 1: minutesText = minutes[0]; break;
                case 2: case 3: case 4: minutesText = minutes[1]; break;
                case 0: case 5: case 6: case 7: case 8: case 9: minutesText = minutes[2]; break;
            }
        }
        time.setText(resources.getString(R.string.T_) + " " + diary.getWeight() + " " + minutesText);
    }

    private void fillPowerSportItem(Diary diary, View layout){
        String[] sets = resources.getStringArray(R.array.Sets);
        String[] repeats = resources.getStringArray(R.array.Repeats);
        TextView name = layout.findViewById(R.id.SportName); name.setText(diary.getName());
        TextView id = layout.findViewById(R.id.SportID); id.setText(String.valueOf(diary.getId()));
        TextView calorie = layout.findViewById(R.id.SportCalorie); calorie.setText(dec1.format(diary.getCalorie()));
        TextView time = layout.findViewById(R.id.SportTime); String setsText = "", repeatText = "", resultText = "";
        // The weight packs sets and repeats as sets × 10000 + repeats, and the carbohydrate field
        // holds the load in kg. Example: 30012 → 3 sets and 12 repeats.
        int pow_3 = diary.getWeight() / 10000;
        int pow_4 = diary.getWeight() % 10000;
        float pow_5 = diary.getUglevod();
        // Unlike the repeats and minutes rules, the sets count is tested directly against 5..20
        // rather than its last two digits.
        if (pow_3 <= 20 && pow_3 >= 5) { setsText = sets[2]; }
        else {
            switch (pow_3 % 10) {
                case 1: setsText = sets[0]; break;
                case 2: case 3: case 4: setsText = sets[1]; break;
                case 0: case 5: case 6: case 7: case 8: case 9: setsText = sets[2]; break;
            }
        }
        if (pow_4 % 100 <= 20 && pow_4 % 100 >= 5) { repeatText = repeats[2]; }
        else {
            switch (pow_4 % 10) {
                case 1:
                    repeatText = repeats[0];
                    break;
                case 2:
                case 3:
                case 4:
                    repeatText = repeats[1];
                    break;
                case 0:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    repeatText = repeats[2];
                    break;
            }
        }
        // The sets part is shown only for more than one set, so 10012 shows just "12 <repeats
        // form>; ". The kg part is added only when the load is above 0.
        if (diary.getWeight() / 10000 > 1) { resultText = "" + diary.getWeight() / 10000 + " " + setsText + "; "; }
        resultText += "" + diary.getWeight() % 10000 + " " + repeatText + "; ";
        if (diary.getUglevod() > 0) { resultText += dec1.format(pow_5) + " " + resources.getString(R.string.kg); }
        time.setText(resultText);
    }

    private void fillStepSportLine(Diary diary, View layout){
        final String[] steps = resources.getStringArray(R.array.Steps);
        TextView nameView = layout.findViewById(R.id.SportName);
        // Step lines show a fixed name from resources rather than the entry's own name.
        String name = resources.getString(R.string.sportStepName); nameView.setText(name);
        TextView idView = layout.findViewById(R.id.SportID);
        int id = diary.getId(); idView.setText(String.valueOf(id));
        TextView calorieView = layout.findViewById(R.id.SportCalorie);
        float calories = diary.getCalorie(); calorieView.setText(dec1.format(calories));
        TextView time = layout.findViewById(R.id.SportTime);
        String stepsText = "";
        // The weight field holds the step count, and its word form follows the same
        // last-two-digits rule as minutes.
        int pow_3 = diary.getWeight();
        if (pow_3 % 100 <= 20 && pow_3 % 100 >= 5) { stepsText = steps[2]; }
        else {
            switch (pow_3 % 10) {
                case 1: stepsText = steps[0]; break;
                case 2: case 3: case 4: stepsText = steps[1]; break;
                case 0: case 5: case 6: case 7: case 8: case 9: stepsText = steps[2]; break;
            }
        }
        time.setText(pow_3 + " " + stepsText);
    }

    private void setMenu(View itemLayout, final int index){
        ContextCompat.getColor(context, R.color.background_green3);
        int color = ContextCompat.getColor(context, R.color.grey_icon_background_default);
        int pressColor = ContextCompat.getColor(context, R.color.grey_icon_background_pressed);
        ColoredImageButton deleteImage = itemLayout.findViewById(R.id.deleteButton);
        deleteImage.setImageColor(interfaceColor);
        deleteImage.setButtonColors(color, pressColor, 0.3f);
        // The row index is stored on the button when the row is built, and the click handlers read
        // it back. The bounds check in each handler skips an index that is no longer in the list.
        deleteImage.setIndex(index);
        deleteImage.setOnClickListener(new View.OnClickListener() { // обработчик на удаление строки меню
            @Override
            public void onClick(View view) {
                int position = ((ColoredImageButton)view).getIndex();
                if (position > -1 && position < list.size()) {
                    // The listener is told before the animation starts. The row is removed from
                    // this adapter's list only later, in animateRemoval, so the listener sees the
                    // list unchanged.
                    menuClickListener.onDeleteClicked(position);
                    final View itemView = list.get(position).getItemView();
                    if (itemView != null) {
                        // Transient state keeps the ListView from recycling this row while it
                        // fades over 100 ms.
                        itemView.setHasTransientState(true);
                        new AnimatorSet();
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(itemView, View.ALPHA, 1, 0).setDuration(100);
                        alpha.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) { ; }
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // When the fade ends, the faded view itself is passed on, and its
                                // position is looked up again at that moment rather than reused
                                // from the click.
                                View elem = (View)((ObjectAnimator) animation).getTarget();
                                animateRemoval(elem);
                                notifyDataSetChanged();
                                if (elem != null) { elem.setHasTransientState(false); }
                            }
                            @Override
                            public void onAnimationCancel(Animator animation) { ; }
                            @Override
                            public void onAnimationRepeat(Animator animation) { ; }
                        });
                        alpha.start();
                    }
                }
            }
        });
        ColoredImageButton pasteImage = itemLayout.findViewById(R.id.pasteButton);
        pasteImage.setImageColor(interfaceColor);
        pasteImage.setButtonColors(color, pressColor, 0.2f);
        pasteImage.setIndex(index);
        pasteImage.setOnClickListener(new View.OnClickListener() { // обработчик на вставку строки меню
            @Override
            public void onClick(View view) {
                int position = ((ColoredImageButton)view).getIndex();
                // Paste does not change the list; it only reports the index to the listener.
                if (position > -1 && position < list.size()) { menuClickListener.onPasteClicked(position); }
            }
        });
    }

    private void setGroupName(String name, View groupLayout) {
        TextView groupName = groupLayout.findViewById(R.id.groupName);
        groupName.setText(name);
        // An empty name hides the label so the row takes no space for it; a null name would throw.
        if (name.isEmpty()) { groupName.setVisibility(View.GONE); }
        else { groupName.setVisibility(View.VISIBLE); }
    }

    /**
     * Records the top of every visible row except the removed one, then removes that row's item.
     * Its index is the list view position minus the header count. On the next pre-draw each row is
     * offset back to its old top and animated to 0 over MOVE_DURATION.
     */
    private void animateRemoval(View viewToRemove) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int un = listView.getHeaderViewsCount();
        for (int i = 0; i < listView.getChildCount(); ++i) {
            View child = listView.getChildAt(i);
            int position = firstVisiblePosition + i;
            if (child != viewToRemove) {
                // Ids are read through the list view's adapter at the same positions used after
                // removal, so rows are matched by id and not by position.
                long itemId = listView.getAdapter().getItemId(position);
                mItemIdTopMap.put(itemId, child.getTop());
            }
        }
        int position = listView.getPositionForView(viewToRemove);
        list.remove(position - un);
        final ViewTreeObserver observer = listView.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // The listener removes itself on first call so the slide runs once per removal.
                observer.removeOnPreDrawListener(this);
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                int un = listView.getHeaderViewsCount();
                for (int i = 0; i < listView.getChildCount(); ++i) {
                    final View view = listView.getChildAt(i);
                    int position = firstVisiblePosition + i;
                    long itemId = listView.getAdapter().getItemId(position);
                    Integer startTop = mItemIdTopMap.get(itemId);
                    int top = view.getTop();
                    if (startTop != null) {
                        // startTop and top are compared as int after unboxing; a row whose top did
                        // not change is not animated.
                        if (startTop != top) {
                            int delta = startTop - top;
                            view.setTranslationY(delta);
                            view.animate().setDuration(MOVE_DURATION).translationY(0);
                        }
                    } else {
                        // new item row
                        int offsetY = view.getHeight() + listView.getDividerHeight();
                        if (i <= un) {
                            // item added before list start: animate it to come in from top
                            offsetY = -offsetY;
                        }
                        view.setTranslationY(offsetY + top - top);
                        view.animate().setDuration(MOVE_DURATION).translationY(0);
                    }
                }
                // Returning true lets this frame draw with the offsets already applied.
                mItemIdTopMap.clear();
                return true;
            }
        });
    }

    /**
     * The color is read by setMenu, so it only affects rows built after this call.
     */
    public void setInterfaceColor(int color){ this.interfaceColor = color; }

    public void setMenuClickListener(OnMenuClickListener listener) { this.menuClickListener = listener; }
    private OnMenuClickListener menuClickListener;

    /**
     * Returns the live list, not a copy: changes made through it change what the adapter shows.
     */
    public ArrayList<CopyPaste> getList() { return this.list; }

    public interface OnMenuClickListener { void onDeleteClicked(int index); void onPasteClicked(int index); }
}
