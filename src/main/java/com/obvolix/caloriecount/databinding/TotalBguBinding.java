/*
 * Wraps the total_bgu layout: a root LinearLayout plus 26 descendants found by id, exposed as
 * public final fields. The descendants are twelve AlignTextView cells, eight TextViews, five
 * LinearLayouts and a divider View. inflate builds the layout and hands its root to bind, which
 * looks each id up in field declaration order and throws a NullPointerException naming the first
 * one missing. A binding is thus constructed only when the whole layout matches, and the totals
 * field refers to the same LinearLayout that getRoot returns.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.AlignTextView;

public final class TotalBguBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so the lookup accepts whatever view class carries the divider id.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout expenseBGULine;

  @NonNull
  public final TextView expenseText;

  /**
   * The twelve AlignTextView fields follow one pattern: protein, fat or uglevod combined with
   * Total, Norm, Expense or Ostatok. bind requires all twelve.
   */
  @NonNull
  public final AlignTextView fatExpense;

  @NonNull
  public final AlignTextView fatNorm;

  @NonNull
  public final AlignTextView fatOstatok;

  @NonNull
  public final AlignTextView fatTotal;

  @NonNull
  public final TextView fiberHeader;

  /**
   * bind finds fiberHeader, fiberValue, saltHeader and saltValue by searching the whole tree
   * rather than inside fiberSalt, so nothing checks that they are its children.
   */
  @NonNull
  public final LinearLayout fiberSalt;

  @NonNull
  public final TextView fiberValue;

  @NonNull
  public final LinearLayout normBGULine;

  @NonNull
  public final TextView normText;

  @NonNull
  public final LinearLayout ostatokBGULine;

  @NonNull
  public final TextView ostatokText;

  @NonNull
  public final AlignTextView proteinExpense;

  @NonNull
  public final AlignTextView proteinNorm;

  @NonNull
  public final AlignTextView proteinOstatok;

  @NonNull
  public final AlignTextView proteinTotal;

  @NonNull
  public final TextView saltHeader;

  @NonNull
  public final TextView saltValue;

  @NonNull
  public final LinearLayout totalBGULine;

  @NonNull
  public final TextView totalText;

  /**
   * Same object as rootView: bind assigns the root here instead of looking it up, so a change made
   * through totals is a change to getRoot().
   */
  @NonNull
  public final LinearLayout totals;

  @NonNull
  public final AlignTextView uglevodExpense;

  @NonNull
  public final AlignTextView uglevodNorm;

  @NonNull
  public final AlignTextView uglevodOstatok;

  @NonNull
  public final AlignTextView uglevodTotal;

  private TotalBguBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull LinearLayout expenseBGULine, @NonNull TextView expenseText,
      @NonNull AlignTextView fatExpense, @NonNull AlignTextView fatNorm,
      @NonNull AlignTextView fatOstatok, @NonNull AlignTextView fatTotal,
      @NonNull TextView fiberHeader, @NonNull LinearLayout fiberSalt, @NonNull TextView fiberValue,
      @NonNull LinearLayout normBGULine, @NonNull TextView normText,
      @NonNull LinearLayout ostatokBGULine, @NonNull TextView ostatokText,
      @NonNull AlignTextView proteinExpense, @NonNull AlignTextView proteinNorm,
      @NonNull AlignTextView proteinOstatok, @NonNull AlignTextView proteinTotal,
      @NonNull TextView saltHeader, @NonNull TextView saltValue,
      @NonNull LinearLayout totalBGULine, @NonNull TextView totalText,
      @NonNull LinearLayout totals, @NonNull AlignTextView uglevodExpense,
      @NonNull AlignTextView uglevodNorm, @NonNull AlignTextView uglevodOstatok,
      @NonNull AlignTextView uglevodTotal) {
    this.rootView = rootView;
    this.divider = divider;
    this.expenseBGULine = expenseBGULine;
    this.expenseText = expenseText;
    this.fatExpense = fatExpense;
    this.fatNorm = fatNorm;
    this.fatOstatok = fatOstatok;
    this.fatTotal = fatTotal;
    this.fiberHeader = fiberHeader;
    this.fiberSalt = fiberSalt;
    this.fiberValue = fiberValue;
    this.normBGULine = normBGULine;
    this.normText = normText;
    this.ostatokBGULine = ostatokBGULine;
    this.ostatokText = ostatokText;
    this.proteinExpense = proteinExpense;
    this.proteinNorm = proteinNorm;
    this.proteinOstatok = proteinOstatok;
    this.proteinTotal = proteinTotal;
    this.saltHeader = saltHeader;
    this.saltValue = saltValue;
    this.totalBGULine = totalBGULine;
    this.totalText = totalText;
    this.totals = totals;
    this.uglevodExpense = uglevodExpense;
    this.uglevodNorm = uglevodNorm;
    this.uglevodOstatok = uglevodOstatok;
    this.uglevodTotal = uglevodTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TotalBguBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree; the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TotalBguBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets a non-null parent supply layout params without attaching. attachToParent
    // true then attaches through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.total_bgu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TotalBguBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run in field declaration order, so when several views are missing the earliest in
      // that order is the one reported. For example, divider is reported before expenseBGULine.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.expenseBGULine;
      LinearLayout expenseBGULine = ViewBindings.findChildViewById(rootView, id);
      if (expenseBGULine == null) {
        break missingId;
      }

      id = R.id.expenseText;
      TextView expenseText = ViewBindings.findChildViewById(rootView, id);
      if (expenseText == null) {
        break missingId;
      }

      id = R.id.fatExpense;
      AlignTextView fatExpense = ViewBindings.findChildViewById(rootView, id);
      if (fatExpense == null) {
        break missingId;
      }

      id = R.id.fatNorm;
      AlignTextView fatNorm = ViewBindings.findChildViewById(rootView, id);
      if (fatNorm == null) {
        break missingId;
      }

      id = R.id.fatOstatok;
      AlignTextView fatOstatok = ViewBindings.findChildViewById(rootView, id);
      if (fatOstatok == null) {
        break missingId;
      }

      id = R.id.fatTotal;
      AlignTextView fatTotal = ViewBindings.findChildViewById(rootView, id);
      if (fatTotal == null) {
        break missingId;
      }

      id = R.id.fiberHeader;
      TextView fiberHeader = ViewBindings.findChildViewById(rootView, id);
      if (fiberHeader == null) {
        break missingId;
      }

      id = R.id.fiberSalt;
      LinearLayout fiberSalt = ViewBindings.findChildViewById(rootView, id);
      if (fiberSalt == null) {
        break missingId;
      }

      id = R.id.fiberValue;
      TextView fiberValue = ViewBindings.findChildViewById(rootView, id);
      if (fiberValue == null) {
        break missingId;
      }

      id = R.id.normBGULine;
      LinearLayout normBGULine = ViewBindings.findChildViewById(rootView, id);
      if (normBGULine == null) {
        break missingId;
      }

      id = R.id.normText;
      TextView normText = ViewBindings.findChildViewById(rootView, id);
      if (normText == null) {
        break missingId;
      }

      id = R.id.ostatokBGULine;
      LinearLayout ostatokBGULine = ViewBindings.findChildViewById(rootView, id);
      if (ostatokBGULine == null) {
        break missingId;
      }

      id = R.id.ostatokText;
      TextView ostatokText = ViewBindings.findChildViewById(rootView, id);
      if (ostatokText == null) {
        break missingId;
      }

      id = R.id.proteinExpense;
      AlignTextView proteinExpense = ViewBindings.findChildViewById(rootView, id);
      if (proteinExpense == null) {
        break missingId;
      }

      id = R.id.proteinNorm;
      AlignTextView proteinNorm = ViewBindings.findChildViewById(rootView, id);
      if (proteinNorm == null) {
        break missingId;
      }

      id = R.id.proteinOstatok;
      AlignTextView proteinOstatok = ViewBindings.findChildViewById(rootView, id);
      if (proteinOstatok == null) {
        break missingId;
      }

      id = R.id.proteinTotal;
      AlignTextView proteinTotal = ViewBindings.findChildViewById(rootView, id);
      if (proteinTotal == null) {
        break missingId;
      }

      id = R.id.saltHeader;
      TextView saltHeader = ViewBindings.findChildViewById(rootView, id);
      if (saltHeader == null) {
        break missingId;
      }

      id = R.id.saltValue;
      TextView saltValue = ViewBindings.findChildViewById(rootView, id);
      if (saltValue == null) {
        break missingId;
      }

      id = R.id.totalBGULine;
      LinearLayout totalBGULine = ViewBindings.findChildViewById(rootView, id);
      if (totalBGULine == null) {
        break missingId;
      }

      id = R.id.totalText;
      TextView totalText = ViewBindings.findChildViewById(rootView, id);
      if (totalText == null) {
        break missingId;
      }

      // The root is taken directly because findChildViewById searches only from the root's
      // children downward, so the root's own id would never be matched. This cast, like the one in
      // the return, throws ClassCastException if the layout root is not a LinearLayout.
      LinearLayout totals = (LinearLayout) rootView;

      id = R.id.uglevodExpense;
      AlignTextView uglevodExpense = ViewBindings.findChildViewById(rootView, id);
      if (uglevodExpense == null) {
        break missingId;
      }

      id = R.id.uglevodNorm;
      AlignTextView uglevodNorm = ViewBindings.findChildViewById(rootView, id);
      if (uglevodNorm == null) {
        break missingId;
      }

      id = R.id.uglevodOstatok;
      AlignTextView uglevodOstatok = ViewBindings.findChildViewById(rootView, id);
      if (uglevodOstatok == null) {
        break missingId;
      }

      id = R.id.uglevodTotal;
      AlignTextView uglevodTotal = ViewBindings.findChildViewById(rootView, id);
      if (uglevodTotal == null) {
        break missingId;
      }

      // Reached only when all 26 lookups returned views; the root is passed twice, once as the
      // private rootView and once as totals.
      return new TotalBguBinding((LinearLayout) rootView, divider, expenseBGULine, expenseText,
          fatExpense, fatNorm, fatOstatok, fatTotal, fiberHeader, fiberSalt, fiberValue,
          normBGULine, normText, ostatokBGULine, ostatokText, proteinExpense, proteinNorm,
          proteinOstatok, proteinTotal, saltHeader, saltValue, totalBGULine, totalText, totals,
          uglevodExpense, uglevodNorm, uglevodOstatok, uglevodTotal);
    }
    // id holds the failing lookup: if fatNorm is the first missing view, the message ends with a
    // name like com.obvolix.caloriecount:id/fatNorm and later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
