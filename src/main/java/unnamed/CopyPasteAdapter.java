/*
 * Backs a CopyPasteListView with groups of food and exercise entries, building one row per group
 * with its name, a delete button, a paste button and one nested line per entry. The constructor
 * copies the groups, registers itself as the list's adapter and maps each group id to its starting
 * position, which getItemId then reports. getView picks a line layout from each entry's category
 * and chooses plural word forms for counts with modulo 100 and modulo 10 rules, then stores the
 * built row on its group.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;
import com.obvolix.caloriecount.view.CopyPasteListView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;

public final class CopyPasteAdapter extends BaseAdapter {
    public final         ArrayList<CopyPasteGroup> items      = new ArrayList<>();
    public final         HashMap                   idMap      = new HashMap<>();
    /**
     * Maps each group id to its index in the list given to the constructor. It is filled only
     * there, so it does not follow later changes to items, and a repeated id keeps its last index.
     */
    public final         HashMap<Integer, Integer> positionById = new HashMap<>();
    public final         Context                    context;
    public final         Resources                  resources;
    public final         CopyPasteListView          listView;
    /**
     * With the dot separator, wholeNumberFormat turns 12.6 into "13", and decimalFormat turns
     * 12.66 into "12.7" and 3 into "3.0".
     */
    public final         DecimalFormat              wholeNumberFormat;
    public final         DecimalFormat              decimalFormat;
    public DayCopyPasteFragment mealListener;
    /**
     * Tint given to both buttons of every row; getView reads it on each call, so a new value
     * applies only to rows built afterwards.
     */
    public               int                        imageColor = 0;

    /**
     * The given list is copied into items, so adding to or removing from the caller's list later
     * does not change the adapter.
     */
    public CopyPasteAdapter(Context context, ArrayList<CopyPasteGroup> items, CopyPasteListView listView, Resources resources) {
        super();
        this.context = context;
        this.resources = resources;
        this.items.addAll(items);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // A fixed '.' separator keeps numbers the same whatever the device locale is; it is set
        // before the formats are built from these symbols.
        symbols.setDecimalSeparator('.');
        wholeNumberFormat = new DecimalFormat("0", symbols);
        decimalFormat = new DecimalFormat("0.0", symbols);
        this.listView = listView;
        this.listView.setAdapter(this);
        for (int i = 0; i < items.size(); i++) {
            this.positionById.put(items.get(i).id, i);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int idx) {
        return this.items.get(idx);
    }

    @Override
    public long getItemId(int position) {
        CopyPasteGroup item = (CopyPasteGroup) this.items.get(position);
        // Reports the group's position in the constructor's list as its id, looked up by group id.
        // A group whose id was not in that list gets 0.
        return positionById.containsKey(item.id) ? positionById.get(item.id) : 0L;
    }

    @Override
    public boolean hasStableIds() {
        // getItemId reads ids from positionById, which nothing in this class changes after
        // construction.
        return true;
    }

    @Override
    public View getView(int idx, View convertView, ViewGroup parent) {
        // convertView is never reused: every call inflates a fresh row and rebuilds its lines from
        // group.foodItems.
        Context context = this.context;
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout0 = (LinearLayout) inflater.inflate(R.layout.copypaste_holder, null);
        layout0.setClickable(false);
        CopyPasteGroup group = (CopyPasteGroup) this.items.get(idx);
        ArrayList<FoodItem> foodItems = group.foodItems;
        LinearLayout groupLayout = (LinearLayout) layout0.findViewById(R.id.items);
        // Clears any children the inflated layout already has in the items container, so it ends
        // up with only this group's lines.
        groupLayout.removeAllViews();
        String groupName = group.groupName;
        TextView view0 = (TextView) layout0.findViewById(R.id.groupName);
        view0.setText(groupName);
        // An empty group name hides the header instead of showing a blank line.
        if (groupName.isEmpty()) {
            view0.setVisibility(View.GONE);
        } else {
            view0.setVisibility(View.VISIBLE);
        }

        ContextCompat.getColor(context, R.color.background_green3);
        int grey_background_color = ContextCompat.getColor(context, R.color.grey_icon_background_default);
        int grey_pressed_color = ContextCompat.getColor(context, R.color.grey_icon_background_pressed);
        // Both buttons share the tint and the grey colors and differ only in the ratio passed, 0.3
        // for delete and 0.2 for paste. Each is given the row position idx before its listener,
        // which holds this adapter, is attached.
        ColoredImageButton button1 = (ColoredImageButton) layout0.findViewById(R.id.deleteButton);
        button1.setImageColor(this.imageColor);
        button1.setButtonColorsWithRatio(0.3F, grey_background_color, grey_pressed_color);
        button1.setIndex(idx);
        button1.setOnClickListener(new DeleteClickListener2(this));
        ColoredImageButton button2 = (ColoredImageButton) layout0.findViewById(R.id.pasteButton);
        button2.setImageColor(this.imageColor);
        button2.setButtonColorsWithRatio(0.2F, grey_background_color, grey_pressed_color);
        button2.setIndex(idx);
        button2.setOnClickListener(new PasteClickListener(this));

        for (int i = 0; i < foodItems.size(); i++) {
            FoodItem item = foodItems.get(i);
            View view = null;
            // The physical activity, strength exercise and step counter categories get sport line
            // layouts. Any other category, including an unknown one, is shown as a product line.
            if (item.category.equals("Физическая нагрузка")
                    || item.category.equals("Силовое упражнение")
                    || item.category.equals("Шагомер")) {
                // Scratch value holding the portions number being reduced in whichever sport
                // branch runs.
                int minutesList;
                if (item.category.equals("Физическая нагрузка")) {
                    View line = inflater.inflate(R.layout.higher_sport_line, null);
                    String[] minutesList0 = resources.getStringArray(R.array.Minutes);
                    view = line;
                    ((TextView) line.findViewById(R.id.SportName)).setText(item.name);
                    ((TextView) line.findViewById(R.id.SportID)).setText(String.valueOf(item.count));
                    ((TextView) line.findViewById(R.id.SportCalorie)).setText(decimalFormat.format(item.carbs));
                    TextView textView0 = (TextView) line.findViewById(R.id.SportTime);
                    minutesList = item.portions;
                    String duration = "";
                    // Chooses the Minutes word form. If the last two digits are 5 to 20, form [2]
                    // is used. Otherwise the last digit decides: 1 gives [0], 2 to 4 give [1], and
                    // 0 or 5 to 9 give [2]. For 21, 21 is outside 5..20 and 21 % 10 = 1, so form
                    // [0]; 12 gives [2]. A negative count matches no branch and leaves the word
                    // empty.
                    minutesList = minutesList % 100;
                    if (minutesList <= 20 && minutesList >= 5) {
                        duration = minutesList0[2];
                    } else {
                        minutesList %= 10;
                        if (minutesList == 0) {
                            duration = minutesList0[2];
                        } else if (minutesList == 1) {
                            duration = minutesList0[0];
                        } else if (minutesList > 1 && minutesList < 5) {
                            duration = minutesList0[1];
                        } else if (minutesList >= 5 && minutesList <= 9) {
                            duration = minutesList0[2];
                        }
                    }
                    // The text shows the full portions value, not the reduced number used to pick
                    // the word.
                    textView0.setText(resources.getString(R.string.T_) + " " + item.portions + " " + duration);
                } else {
                    if (item.category.equals("Силовое упражнение")) {
                        View line0 = inflater.inflate(R.layout.higher_power_sport_line, null);
                        String[] setsList = resources.getStringArray(R.array.Sets);
                        String[] repeatsList = resources.getStringArray(R.array.Repeats);
                        ((TextView) line0.findViewById(R.id.SportName)).setText(item.name);
                        ((TextView) line0.findViewById(R.id.SportID)).setText(String.valueOf(item.count));
                        ((TextView) line0.findViewById(R.id.SportCalorie)).setText(decimalFormat.format(item.carbs));
                        TextView textView1 = (TextView) line0.findViewById(R.id.SportTime);
                        // Sets are stored in the ten-thousands, repeats in the remainder
                        minutesList = item.portions;
                        // For 30012, setsResult is 3 and repeatsResult is 12, which reads as 3
                        // sets of 12 repeats.
                        int setsResult = minutesList / 10000;
                        int repeatsResult = minutesList % 10000;
                        String vesList = "";
                        // For strength lines the weight is carried in fats and is narrowed to
                        // float before formatting.
                        float weightRes = (float) item.fats;
                        // Sets are reduced modulo 100 like minutes, so 111 sets takes form [2].
                        if (setsResult % 100 <= 20 && setsResult % 100 >= 5) {
                            vesList = setsList[2];
                        } else {
                            int num = setsResult % 10;
                            if (num == 0) {
                                vesList = setsList[2];
                            } else if (num == 1) {
                                vesList = setsList[0];
                            } else if (num > 1 && num < 5) {
                                vesList = setsList[1];
                            } else if (num >= 5 && num <= 9) {
                                vesList = setsList[2];
                            }
                        }

                        String repeatsList0 = "";
                        // Repeats follow the same modulo 100 and modulo 10 rule, so 12 repeats
                        // gives form [2] and 22 gives form [1].
                        if (repeatsResult % 100 <= 20 && repeatsResult % 100 >= 5) {
                            repeatsList0 = repeatsList[2];
                        } else {
                            int num = repeatsResult % 10;
                            if (num == 0) {
                                repeatsList0 = repeatsList[2];
                            } else if (num == 1) {
                                repeatsList0 = repeatsList[0];
                            } else if (num > 1 && num < 5) {
                                repeatsList0 = repeatsList[1];
                            } else if (num >= 5 && num <= 9) {
                                repeatsList0 = repeatsList[2];
                            }
                        }

                        String result = "";
                        // The sets part is left out for one set or none, so 10008 shows only "8"
                        // and the repeats word, while 30012 starts with "3 " and the sets word.
                        if (setsResult > 1) {
                            result = item.portions / 10000 + " " + vesList + "; ";
                        }

                        // The repeats part always ends with "; ", whether or not a weight follows.
                        result = StringBuilders.newBuilder(result).append(item.portions % 10000).append(" ").append(repeatsList0).append("; ").toString();
                        // The weight and the kilogram unit are added only for a positive weight,
                        // so a zero value shows no weight.
                        if (item.fats > 0.0) {
                            StringBuilder weightText = StringBuilders.newBuilder(result);
                            FormatUtils.appendFormatted(decimalFormat, weightRes, weightText, " ");
                            result = weightText.append(resources.getString(R.string.kg)).toString();
                        }

                        textView1.setText(result);
                        view = line0;
                    } else {
                        if (item.category.equals("Шагомер")) {
                            View line1 = inflater.inflate(R.layout.higher_step_sport_line, null);
                            // Step lines show a fixed name from sportStepName rather than
                            // item.name.
                            String[] stepsList = resources.getStringArray(R.array.Steps);
                            ((TextView) line1.findViewById(R.id.SportName)).setText(resources.getString(R.string.sportStepName));
                            ((TextView) line1.findViewById(R.id.SportID)).setText(String.valueOf(item.count));
                            ((TextView) line1.findViewById(R.id.SportCalorie)).setText(decimalFormat.format(item.carbs));
                            TextView textView = (TextView) line1.findViewById(R.id.SportTime);
                            minutesList = item.portions;
                            String stepsText = "";
                            // Steps are reduced modulo 100 like minutes; for example 1001 steps
                            // takes form [0].
                            minutesList = minutesList % 100;
                            if (minutesList > 20 || minutesList < 5) {
                                minutesList %= 10;
                                if (minutesList == 0) {
                                    stepsText = stepsList[2];
                                } else if (minutesList == 1) {
                                    stepsText = stepsList[0];
                                } else if (minutesList > 1 && minutesList < 5) {
                                    stepsText = stepsList[1];
                                } else if (minutesList >= 5 && minutesList <= 9) {
                                    stepsText = stepsList[2];
                                }
                            } else {
                                stepsText = stepsList[2];
                            }

                            // As on the other sport lines, the full step count comes before the
                            // chosen word.
                            textView.setText(item.portions + " " + stepsText);
                            view = line1;
                        }
                    }
                }
            } else {
                // The calorie cell uses wholeNumberFormat. The weight cell shows portions with the
                // grams unit, and the three nutrient cells use decimalFormat followed by the grams
                // unit.
                View line2 = inflater.inflate(R.layout.higher_product_line, null);
                view = line2;
                String res = resources.getString(R.string.g);
                ((TextView) line2.findViewById(R.id.productName)).setText(item.name);
                ((TextView) line2.findViewById(R.id.ProductID)).setText(Integer.toString(item.count));
                ((TextView) line2.findViewById(R.id.ProductCalorie)).setText(wholeNumberFormat.format(item.carbs));
                TextView portionsView = (TextView) line2.findViewById(R.id.ProductWeight);
                portionsView.setText(resources.getString(R.string.W_) + " " + item.portions + " " + res);
                // The weight text's default color is read once here and applied to the three
                // nutrient cells below.
                int colorTmp = portionsView.getTextColors().getDefaultColor();
                TextView proteinView = (TextView) line2.findViewById(R.id.ProductProtein);
                StringBuilder proteinText = new StringBuilder();
                proteinText.append(resources.getString(R.string.B_));
                proteinText.append(" ");
                FormatUtils.appendFormatted(decimalFormat, item.calories, proteinText, " ");
                proteinView.setText(proteinText.append(res).toString());
                proteinView.setTextColor(colorTmp);
                TextView fatsView = (TextView) line2.findViewById(R.id.ProductFat);
                StringBuilder fatsText = new StringBuilder();
                fatsText.append(resources.getString(R.string.G_));
                fatsText.append(" ");
                FormatUtils.appendFormatted(decimalFormat, item.proteins, fatsText, " ");
                fatsView.setText(fatsText.append(res).toString());
                fatsView.setTextColor(colorTmp);
                TextView carbsView = (TextView) line2.findViewById(R.id.ProductUglevod);
                StringBuilder carbsText = new StringBuilder();
                carbsText.append(resources.getString(R.string.U_));
                carbsText.append(" ");
                FormatUtils.appendFormatted(decimalFormat, item.fats, carbsText, " ");
                carbsView.setText(carbsText.append(res).toString());
                carbsView.setTextColor(colorTmp);
                // The product layout's second line is always hidden in this list.
                line2.findViewById(R.id.secondLine).setVisibility(View.GONE);
            }

            if (view != null) {
                // Each line is made non-clickable and given the zero color resource as its
                // background before it is added to the group container.
                view.setClickable(false);
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.zero));
                groupLayout.addView(view);
            }
        }

        // The built row is stored on the group, replacing any row from an earlier call for that
        // group.
        group.groupView = layout0;
        return layout0;
    }
}
