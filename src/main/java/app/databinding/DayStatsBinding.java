/*
 * Wraps the day_stats layout in typed, non-null view references. bind walks one required child ID
 * after another beneath the given root. Only when all are found does it call the private
 * constructor, which copies each reference into a final field. The root is not looked up but cast
 * to LinearLayout and stored both as rootView and as footerRow, so getRoot and footerRow return
 * the same object. inflate creates the hierarchy and then delegates to bind, so both entry points
 * share one check and one failure mode. The first missing ID aborts with a NullPointerException
 * naming it, and later IDs are never searched.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

/**
 * Binding для {@code R.layout.day_stats}.
 */
public final class DayStatsBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind passes the same LinearLayout here and to footerRow, so the two
     * never differ.
     */
    private final LinearLayout rootView;

    /**
     * This pair is looked up first, header_text before header_row. If header_text is absent, the
     * failure names it even when other IDs are missing too.
     */
    public final TextView headerText;
    public final LinearLayout headerRow;

    /**
     * Bound in bind to value_text, protein_text, fat_text and carbs_text, in that order. The
     * lookups search only beneath the root, so these views must be descendants of it, not the root
     * itself.
     */
    public final TextView valueText;
    public final TextView proteinText;
    public final TextView fatText;
    public final TextView carbsText;

    /**
     * Each of the second, third and fourth row and value pairs is looked up row first. A layout
     * lacking both views of a pair therefore reports the row ID in the exception.
     */
    public final LinearLayout secondRow;
    public final TextView secondValueText;

    /**
     * thirdRow and thirdValueText come after secondValueText in lookup order. A missing third_row
     * is reported only when every earlier ID was found.
     */
    public final LinearLayout thirdRow;
    public final TextView thirdValueText;

    /**
     * fourthValueText is the last of the row and value pairs; the lookup after it moves on to
     * fifth_value_text.
     */
    public final LinearLayout fourthRow;
    public final TextView fourthValueText;

    /**
     * fifthText is bound to R.id.fifth_value_text, while sixthText uses R.id.sixth_text. Renaming
     * either XML ID means changing the matching lookup in bind, because the field name plays no
     * part in the binding.
     */
    public final TextView fifthText;
    public final TextView sixthText;

    public final LinearLayout seventhRow;

    /**
     * actionBar and the views after it are each looked up from the root, not from actionBar, so
     * bind never checks that they sit inside it. A matching ID anywhere below the root satisfies
     * the lookup.
     */
    public final RelativeLayout actionBar;
    /**
     * Declared as ColoredImageButton, so the add_button and favorite_button elements must inflate
     * to that class or a subclass. Otherwise the assignment in bind throws ClassCastException
     * instead of the missing-ID exception.
     */
    public final ColoredImageButton addButton;
    /**
     * titleLabel and subtitleLabel come from action_bar_title and action_bar_subtitle.
     */
    public final TextView titleLabel;
    public final TextView subtitleLabel;
    public final ImageButton menuButton;
    public final ColoredImageButton favoriteButton;
    public final TextView statusText;

    /**
     * footerRow is not looked up: it is the root cast to LinearLayout, so it is the same object as
     * rootView and getRoot(). footerLabel, footerValue and footerNote are searched from the root
     * like every other view.
     */
    public final LinearLayout footerRow;
    public final TextView footerLabel;
    public final TextView footerValue;
    public final TextView footerNote;

    /**
     * The note group follows the footer trio in lookup order. noteText, noteValue and noteHint are
     * not checked to be inside noteRow.
     */
    public final LinearLayout noteRow;
    public final TextView noteText;
    public final TextView noteValue;
    public final TextView noteHint;

    /**
     * Only a reference is kept here. bind creates no nested binding for it, unlike the main_layout
     * child in ContentBinding.
     */
    public final LinearLayout listRow;

    /**
     * detailText, detailValue and detailHint are bound by their own IDs, each searched from the
     * root. They are therefore not required to sit inside detailRow.
     */
    public final LinearLayout detailRow;
    public final TextView detailText;
    public final TextView detailValue;
    public final TextView detailHint;

    /**
     * Private, so instances come only from bind after every reference has been checked non-null.
     * Argument order must match the field list exactly: many parameters share a type, so a swap
     * would compile without error and bind the wrong view.
     */
    private DayStatsBinding(LinearLayout rootView,
                             TextView headerText,
                             LinearLayout headerRow,
                             TextView valueText,
                             TextView proteinText,
                             TextView fatText,
                             TextView carbsText,
                             LinearLayout secondRow,
                             TextView secondValueText,
                             LinearLayout thirdRow,
                             TextView thirdValueText,
                             LinearLayout fourthRow,
                             TextView fourthValueText,
                             TextView fifthText,
                             TextView sixthText,
                             LinearLayout seventhRow,
                             RelativeLayout actionBar,
                             ColoredImageButton addButton,
                             TextView titleLabel,
                             TextView subtitleLabel,
                             ImageButton menuButton,
                             ColoredImageButton favoriteButton,
                             TextView statusText,
                             LinearLayout footerRow,
                             TextView footerLabel,
                             TextView footerValue,
                             TextView footerNote,
                             LinearLayout noteRow,
                             TextView noteText,
                             TextView noteValue,
                             TextView noteHint,
                             LinearLayout listRow,
                             LinearLayout detailRow,
                             TextView detailText,
                             TextView detailValue,
                             TextView detailHint) {
        // Plain assignments only; the constructor performs no checks because bind has already
        // rejected nulls.
        this.rootView = rootView;
        this.headerText = headerText;
        this.headerRow = headerRow;
        this.valueText = valueText;
        this.proteinText = proteinText;
        this.fatText = fatText;
        this.carbsText = carbsText;
        this.secondRow = secondRow;
        this.secondValueText = secondValueText;
        this.thirdRow = thirdRow;
        this.thirdValueText = thirdValueText;
        this.fourthRow = fourthRow;
        this.fourthValueText = fourthValueText;
        this.fifthText = fifthText;
        this.sixthText = sixthText;
        this.seventhRow = seventhRow;
        this.actionBar = actionBar;
        this.addButton = addButton;
        this.titleLabel = titleLabel;
        this.subtitleLabel = subtitleLabel;
        this.menuButton = menuButton;
        this.favoriteButton = favoriteButton;
        this.statusText = statusText;
        this.footerRow = footerRow;
        this.footerLabel = footerLabel;
        this.footerValue = footerValue;
        this.footerNote = footerNote;
        this.noteRow = noteRow;
        this.noteText = noteText;
        this.noteValue = noteValue;
        this.noteHint = noteHint;
        this.listRow = listRow;
        this.detailRow = detailRow;
        this.detailText = detailText;
        this.detailValue = detailValue;
        this.detailHint = detailHint;
    }

    /**
     * Covariant return of ViewBinding.getRoot, giving callers the LinearLayout without a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Only this three-argument form exists in this class. Callers that have no parent pass null
     * and false.
     */
    @NonNull
    public static DayStatsBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // attachToRoot is always false in this call, so a given parent only supplies layout
        // params. attachToParent true requires a non-null parent, because addView is invoked on
        // it.
        View view = inflater.inflate(R.layout.day_stats, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // Delegates to bind, so a freshly inflated layout gets the same missing-ID check as a view
        // passed in by a caller.
        return bind(view);
    }

    /**
     * Accepts any view whose subtree holds the day_stats IDs; it need not come from inflate. Each
     * nested if guards one lookup, and the single return sits at the innermost level, so
     * construction happens only when all lookups succeed.
     */
    @NonNull
    public static DayStatsBinding bind(@NonNull View root) {
        // id is overwritten before every lookup and never after, so when control falls out it
        // holds the ID of the lookup that returned null. For example, if header_row is missing, id
        // equals R.id.header_row and the message ends with id/header_row.
        int id = R.id.header_text;
        // findChildViewById searches the root's descendants and returns null when none has the ID.
        // Its generic result is cast to TextView at this assignment.
        TextView headerText = ViewBindings.findChildViewById(root, id);
        if (headerText != null) {
            id = R.id.header_row;
            LinearLayout headerRow = ViewBindings.findChildViewById(root, id);
            if (headerRow != null) {
                id = R.id.value_text;
                TextView valueText = ViewBindings.findChildViewById(root, id);
                if (valueText != null) {
                    id = R.id.protein_text;
                    TextView proteinText = ViewBindings.findChildViewById(root, id);
                    if (proteinText != null) {
                        id = R.id.fat_text;
                        TextView fatText = ViewBindings.findChildViewById(root, id);
                        if (fatText != null) {
                            id = R.id.carbs_text;
                            TextView carbsText = ViewBindings.findChildViewById(root, id);
                            if (carbsText != null) {
                                id = R.id.second_row;
                                LinearLayout secondRow = ViewBindings.findChildViewById(root, id);
                                if (secondRow != null) {
                                    id = R.id.second_value_text;
                                    TextView secondValueText = ViewBindings.findChildViewById(root, id);
                                    if (secondValueText != null) {
                                        id = R.id.third_row;
                                        LinearLayout thirdRow = ViewBindings.findChildViewById(root, id);
                                        if (thirdRow != null) {
                                            id = R.id.third_value_text;
                                            TextView thirdValueText = ViewBindings.findChildViewById(root, id);
                                            if (thirdValueText != null) {
                                                id = R.id.fourth_row;
                                                LinearLayout fourthRow = ViewBindings.findChildViewById(root, id);
                                                if (fourthRow != null) {
                                                    id = R.id.fourth_value_text;
                                                    TextView fourthValueText = ViewBindings.findChildViewById(root, id);
                                                    if (fourthValueText != null) {
                                                        // The field fifthText takes the view whose ID is
                                                        // fifth_value_text.
                                                        id = R.id.fifth_value_text;
                                                        TextView fifthText = ViewBindings.findChildViewById(root, id);
                                                        if (fifthText != null) {
                                                            id = R.id.sixth_text;
                                                            TextView sixthText = ViewBindings.findChildViewById(root, id);
                                                            if (sixthText != null) {
                                                                id = R.id.seventh_row;
                                                                LinearLayout seventhRow = ViewBindings.findChildViewById(root, id);
                                                                if (seventhRow != null) {
                                                                    id = R.id.action_bar;
                                                                    RelativeLayout actionBar = ViewBindings.findChildViewById(root, id);
                                                                    if (actionBar != null) {
                                                                        id = R.id.add_button;
                                                                        ColoredImageButton addButton = ViewBindings.findChildViewById(root, id);
                                                                        if (addButton != null) {
                                                                            id = R.id.action_bar_title;
                                                                            TextView titleLabel = ViewBindings.findChildViewById(root, id);
                                                                            if (titleLabel != null) {
                                                                                id = R.id.action_bar_subtitle;
                                                                                TextView subtitleLabel = ViewBindings.findChildViewById(root, id);
                                                                                if (subtitleLabel != null) {
                                                                                    id = R.id.menu_button;
                                                                                    ImageButton menuButton = ViewBindings.findChildViewById(root, id);
                                                                                    if (menuButton != null) {
                                                                                        id = R.id.favorite_button;
                                                                                        ColoredImageButton favoriteButton = ViewBindings.findChildViewById(root, id);
                                                                                        if (favoriteButton != null) {
                                                                                            // statusText is the last view found before the root
                                                                                            // is cast. A missing status ID is therefore reported
                                                                                            // before any cast is attempted.
                                                                                            id = R.id.status;
                                                                                            TextView statusText = ViewBindings.findChildViewById(root, id);
                                                                                            if (statusText != null) {
                                                                                                // the root view itself serves as footerRow
                                                                                                LinearLayout footerRow = (LinearLayout) root;
                                                                                                // The cast just above throws ClassCastException if
                                                                                                // the root is not a LinearLayout, and it does so
                                                                                                // after the first group of views has already been
                                                                                                // found. Lookups then resume from the root, so
                                                                                                // footer_label may sit at any depth below it.
                                                                                                id = R.id.footer_label;
                                                                                                TextView footerLabel = ViewBindings.findChildViewById(root, id);
                                                                                                if (footerLabel != null) {
                                                                                                    id = R.id.footer_value;
                                                                                                    TextView footerValue = ViewBindings.findChildViewById(root, id);
                                                                                                    if (footerValue != null) {
                                                                                                        id = R.id.footer_note;
                                                                                                        TextView footerNote = ViewBindings.findChildViewById(root, id);
                                                                                                        if (footerNote != null) {
                                                                                                            // noteRow is found first, then note_text, note_value
                                                                                                            // and note_hint, each again searched from the root.
                                                                                                            id = R.id.note_row;
                                                                                                            LinearLayout noteRow = ViewBindings.findChildViewById(root, id);
                                                                                                            if (noteRow != null) {
                                                                                                                id = R.id.note_text;
                                                                                                                TextView noteText = ViewBindings.findChildViewById(root, id);
                                                                                                                if (noteText != null) {
                                                                                                                    id = R.id.note_value;
                                                                                                                    TextView noteValue = ViewBindings.findChildViewById(root, id);
                                                                                                                    if (noteValue != null) {
                                                                                                                        id = R.id.note_hint;
                                                                                                                        TextView noteHint = ViewBindings.findChildViewById(root, id);
                                                                                                                        if (noteHint != null) {
                                                                                                                            // listRow sits between the note and detail groups in
                                                                                                                            // lookup order, so its absence is reported only
                                                                                                                            // after all four note IDs are found.
                                                                                                                            id = R.id.list_row;
                                                                                                                            LinearLayout listRow = ViewBindings.findChildViewById(root, id);
                                                                                                                            if (listRow != null) {
                                                                                                                                id = R.id.detail_row;
                                                                                                                                LinearLayout detailRow = ViewBindings.findChildViewById(root, id);
                                                                                                                                if (detailRow != null) {
                                                                                                                                    id = R.id.detail_text;
                                                                                                                                    TextView detailText = ViewBindings.findChildViewById(root, id);
                                                                                                                                    if (detailText != null) {
                                                                                                                                        id = R.id.detail_value;
                                                                                                                                        TextView detailValue = ViewBindings.findChildViewById(root, id);
                                                                                                                                        if (detailValue != null) {
                                                                                                                                            // This is the final lookup. Only after it succeeds
                                                                                                                                            // does control reach the constructor call.
                                                                                                                                            id = R.id.detail_hint;
                                                                                                                                            TextView detailHint = ViewBindings.findChildViewById(root, id);
                                                                                                                                            if (detailHint != null) {
                                                                                                                                                // footerRow is passed twice, first as rootView and
                                                                                                                                                // again as the footerRow field. The remaining
                                                                                                                                                // arguments follow the constructor's parameter order
                                                                                                                                                // one for one.
                                                                                                                                                return new DayStatsBinding(footerRow,
                                                                                                                                                        headerText, headerRow, valueText, proteinText, fatText, carbsText,
                                                                                                                                                        secondRow, secondValueText, thirdRow, thirdValueText,
                                                                                                                                                        fourthRow, fourthValueText, fifthText, sixthText,
                                                                                                                                                        seventhRow, actionBar, addButton, titleLabel, subtitleLabel,
                                                                                                                                                        menuButton, favoriteButton, statusText,
                                                                                                                                                        footerRow, footerLabel, footerValue, footerNote,
                                                                                                                                                        noteRow, noteText, noteValue, noteHint,
                                                                                                                                                        listRow, detailRow, detailText, detailValue, detailHint);
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failing lookup ends here, since no if has an else branch. getResourceName expands
        // the int in id into its full package:type/name string for the message.
        String missingId = root.getResources().getResourceName(id);
        // Callers see one exception type for any missing view; only the message tells which ID was
        // absent.
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
