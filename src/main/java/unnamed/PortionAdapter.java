package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The portions of PortionDialogFragment (PortionItem rows): name, weight in grams and the picked
 * count. Rows with a positive count show the plus/minus menu tinted with color; its buttons pass
 * the portion id to the dialog's updatePortionCount.
 */
public class PortionAdapter extends BaseAdapter {
    public ArrayList items;
    public int color;
    public Context context;
    public Resources resources;
    public DecimalFormat formatter;
    public PortionDialogFragment listener;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.portion_line, null);
        }
        PortionItem portion = (PortionItem) items.get(position);

        ((TextView) view.findViewById(R.id.portionName)).setText(portion.name);
        String weightText = resources.getString(R.string.W_) + " " + portion.weight + " " + resources.getString(R.string.g);
        ((TextView) view.findViewById(R.id.portionWeight)).setText(weightText);

        View menu = view.findViewById(R.id.menu);
        int whiteColor = ContextCompat.getColor(context, R.color.almost_white);
        int pressedWhiteColor = ContextCompat.getColor(context, R.color.grey_icon_background_pressed);
        // The tag carries the portion id and is set on every bind, so a recycled row reports its
        // current portion.
        View.OnClickListener countListener = button -> listener.updatePortionCount((int) button.getTag(), button);
        ColoredImageButton plus = menu.findViewById(R.id.plus);
        plus.setImageColor(color);
        plus.setButtonColors(whiteColor, pressedWhiteColor, 0.4f);
        plus.setTag(portion.id);
        plus.setOnClickListener(countListener);
        ColoredImageButton minus = menu.findViewById(R.id.minus);
        minus.setImageColor(color);
        minus.setButtonColors(whiteColor, pressedWhiteColor, 0.4f);
        minus.setTag(portion.id);
        minus.setOnClickListener(countListener);

        TextView count = view.findViewById(R.id.count);
        // Without a count the menu is INVISIBLE, so it keeps its space and the row does not shift.
        if (portion.count > 0) {
            count.setText(formatter.format(portion.count));
            count.setVisibility(View.VISIBLE);
            menu.setVisibility(View.VISIBLE);
        } else {
            count.setVisibility(View.GONE);
            menu.setVisibility(View.INVISIBLE);
        }
        count.setTextColor(color);
        return view;
    }
}
