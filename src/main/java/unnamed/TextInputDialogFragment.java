/*
 * A dialog fragment that asks for one line of text. It restores the text from saved state or from
 * the "bundle.text" argument, shows "bundle.title" as the hint, and limits input to
 * "bundle.max.length" characters, 25 by default. Its save and cancel buttons are styled with the
 * inherited colours. When state is saved, the text is stored in capitalised form, so a restored
 * dialog shows that form instead of the raw input.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

import java.util.Locale;

public class TextInputDialogFragment extends BaseDialogFragment {

    public EditText textInput = null;
    public final String splitPattern = "[\\s]+";

    public final String getCapitalizedText() {
        final String text = textInput.getText().toString().trim();
        String capitalizedText = "";

        // Trimmed text of zero or one character is returned unchanged, not capitalised. Longer
        // text is split on runs of whitespace, the first word's first character is upper-cased in
        // the default locale, and the words are joined with spaces. The final trim drops the
        // trailing one, so "  apple   pie " ends up as "Apple pie".
        if (text.length() > 1) {
            final String[] elements = text.split(splitPattern);
            elements[0] = FloatHashing.concat(elements[0].substring(0, 1).toUpperCase(Locale.getDefault()), elements[0].substring(1));
            for (String element : elements) {
                capitalizedText = StringAppender.append(StringBuilders.newBuilder(capitalizedText), element, " ");
            }
            return capitalizedText.trim();
        } else return text;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        String text = "";

        // Saved state takes priority over the arguments, so an edit survives re-creation.
        if (savedInstanceState != null) text = savedInstanceState.getString("saved.state.text", "");
        else text = getArguments().getString("bundle.text", "");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.text_dialog, null);

        textInput = (EditText) view.findViewById(R.id.text);
        // Arguments are read here even when saved state exists, so the fragment always needs an
        // arguments bundle.
        textInput.setHint(getArguments().getString("bundle.title"));

        final int maxLength = getArguments().getInt("bundle.max.length", 25);
        final InputFilter[] filterArray = new InputFilter[1];
        // The length filter caps typing, and it also truncates the restored text set just below.
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        textInput.setFilters(filterArray);
        textInput.setText(text);

        view.setBackgroundColor(backgroundColor);
        builder.setView(view);

        final int pressedColor = ContextCompat.getColor(getContext(), R.color.grey_icon_background_pressed);

        ColoredImageButton btt = view.findViewById(R.id.saveButton);
        btt.setButtonColorsWithRatio(0.4f, backgroundColor, pressedColor);
        btt.setImageColor(iconColor);
        btt.setOnClickListener(new f08(this));

        btt = view.findViewById(R.id.cancelButton);
        btt.setButtonColorsWithRatio(0.4f, backgroundColor, pressedColor);
        btt.setImageColor(iconColor);
        btt.setOnClickListener(new g08(this));

        final AlertDialog dialog = builder.create();
        initCustomFont(dialog);
        // This sets the hosting activity's window mode, not the dialog's, so the activity keeps it
        // after the dialog closes.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        return dialog;
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // super runs first so the base fragment's state is saved before the text is added.
        savedInstanceState.putString("saved.state.text", getCapitalizedText());
    }

}
