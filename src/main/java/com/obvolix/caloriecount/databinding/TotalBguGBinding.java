/*
 * Holds typed references to the views of the total_bgu_g layout so callers can reach each one
 * without their own lookups. Both inflate overloads end in bind, and bind can also be handed a
 * root that was inflated elsewhere. bind looks up each required child by resource ID in a fixed
 * order. It either builds the binding from all of them or throws, naming the first ID it could not
 * find. All fields are final and set only by the private constructor, which bind calls only after
 * every lookup has succeeded.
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
import com.obvolix.caloriecount.view.CirclePercentDiagram;

/**
 * Each instance is tied to one inflated view tree; binding the same root twice yields two objects
 * pointing at the same views.
 */
public final class TotalBguGBinding implements ViewBinding {
  /**
   * The top LinearLayout of the layout; it is reached through getRoot and also published as
   * totals, since bind passes the same cast root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * One of four LinearLayout rows whose names end in BGULine (expense, norm, ostatok, total); like
   * every view field here, it is found by the ID with its own name.
   */
  @NonNull
  public final LinearLayout expenseBGULine;

  @NonNull
  public final TextView expenseText;

  /**
   * fat, protein and uglevod each get the same six views: a CirclePercentDiagram plus
   * AlignTextViews named Expense, Norm, Ostatok, PercentText and Total. Code that fills one group
   * maps onto the others by changing the prefix.
   */
  @NonNull
  public final CirclePercentDiagram fatCircle;

  @NonNull
  public final AlignTextView fatExpense;

  @NonNull
  public final AlignTextView fatNorm;

  @NonNull
  public final AlignTextView fatOstatok;

  @NonNull
  public final AlignTextView fatPercentText;

  @NonNull
  public final AlignTextView fatTotal;

  @NonNull
  public final TextView fiberHeader;

  @NonNull
  public final LinearLayout fiberSalt;

  @NonNull
  public final TextView fiberValue;

  /**
   * The four gram fields are declared as plain TextView, unlike the AlignTextView cells, so only
   * TextView methods are reachable through them.
   */
  @NonNull
  public final TextView gramExpense;

  @NonNull
  public final TextView gramLeft;

  @NonNull
  public final TextView gramNorm;

  @NonNull
  public final TextView gramTotal;

  @NonNull
  public final LinearLayout normBGULine;

  @NonNull
  public final TextView normText;

  @NonNull
  public final LinearLayout ostatokBGULine;

  @NonNull
  public final TextView ostatokText;

  @NonNull
  public final LinearLayout percentDiagrams;

  @NonNull
  public final TextView percentTextHint;

  @NonNull
  public final LinearLayout percentTexts;

  @NonNull
  public final CirclePercentDiagram proteinCircle;

  @NonNull
  public final AlignTextView proteinExpense;

  @NonNull
  public final AlignTextView proteinNorm;

  @NonNull
  public final AlignTextView proteinOstatok;

  @NonNull
  public final AlignTextView proteinPercentText;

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
   * Not a child: bind fills it with the root itself, so totals and getRoot() return one object,
   * and changing either changes both.
   */
  @NonNull
  public final LinearLayout totals;

  @NonNull
  public final CirclePercentDiagram uglevodCircle;

  @NonNull
  public final AlignTextView uglevodExpense;

  @NonNull
  public final AlignTextView uglevodNorm;

  @NonNull
  public final AlignTextView uglevodOstatok;

  @NonNull
  public final AlignTextView uglevodPercentText;

  @NonNull
  public final AlignTextView uglevodTotal;

  /**
   * Private so that instances come only from bind, which has checked each view first. Parameters
   * follow the field declaration order, so adding a view means editing the fields, this list and
   * the call in bind together.
   */
  private TotalBguGBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout expenseBGULine,
      @NonNull TextView expenseText, @NonNull CirclePercentDiagram fatCircle,
      @NonNull AlignTextView fatExpense, @NonNull AlignTextView fatNorm,
      @NonNull AlignTextView fatOstatok, @NonNull AlignTextView fatPercentText,
      @NonNull AlignTextView fatTotal, @NonNull TextView fiberHeader,
      @NonNull LinearLayout fiberSalt, @NonNull TextView fiberValue, @NonNull TextView gramExpense,
      @NonNull TextView gramLeft, @NonNull TextView gramNorm, @NonNull TextView gramTotal,
      @NonNull LinearLayout normBGULine, @NonNull TextView normText,
      @NonNull LinearLayout ostatokBGULine, @NonNull TextView ostatokText,
      @NonNull LinearLayout percentDiagrams, @NonNull TextView percentTextHint,
      @NonNull LinearLayout percentTexts, @NonNull CirclePercentDiagram proteinCircle,
      @NonNull AlignTextView proteinExpense, @NonNull AlignTextView proteinNorm,
      @NonNull AlignTextView proteinOstatok, @NonNull AlignTextView proteinPercentText,
      @NonNull AlignTextView proteinTotal, @NonNull TextView saltHeader,
      @NonNull TextView saltValue, @NonNull LinearLayout totalBGULine, @NonNull TextView totalText,
      @NonNull LinearLayout totals, @NonNull CirclePercentDiagram uglevodCircle,
      @NonNull AlignTextView uglevodExpense, @NonNull AlignTextView uglevodNorm,
      @NonNull AlignTextView uglevodOstatok, @NonNull AlignTextView uglevodPercentText,
      @NonNull AlignTextView uglevodTotal) {
    // Plain assignments without checks; the NonNull annotations are hints only, so the non-null
    // guarantee rests on bind.
    this.rootView = rootView;
    this.expenseBGULine = expenseBGULine;
    this.expenseText = expenseText;
    this.fatCircle = fatCircle;
    this.fatExpense = fatExpense;
    this.fatNorm = fatNorm;
    this.fatOstatok = fatOstatok;
    this.fatPercentText = fatPercentText;
    this.fatTotal = fatTotal;
    this.fiberHeader = fiberHeader;
    this.fiberSalt = fiberSalt;
    this.fiberValue = fiberValue;
    this.gramExpense = gramExpense;
    this.gramLeft = gramLeft;
    this.gramNorm = gramNorm;
    this.gramTotal = gramTotal;
    this.normBGULine = normBGULine;
    this.normText = normText;
    this.ostatokBGULine = ostatokBGULine;
    this.ostatokText = ostatokText;
    this.percentDiagrams = percentDiagrams;
    this.percentTextHint = percentTextHint;
    this.percentTexts = percentTexts;
    this.proteinCircle = proteinCircle;
    this.proteinExpense = proteinExpense;
    this.proteinNorm = proteinNorm;
    this.proteinOstatok = proteinOstatok;
    this.proteinPercentText = proteinPercentText;
    this.proteinTotal = proteinTotal;
    this.saltHeader = saltHeader;
    this.saltValue = saltValue;
    this.totalBGULine = totalBGULine;
    this.totalText = totalText;
    this.totals = totals;
    this.uglevodCircle = uglevodCircle;
    this.uglevodExpense = uglevodExpense;
    this.uglevodNorm = uglevodNorm;
    this.uglevodOstatok = uglevodOstatok;
    this.uglevodPercentText = uglevodPercentText;
    this.uglevodTotal = uglevodTotal;
  }

  /**
   * Narrows the return type of ViewBinding.getRoot to LinearLayout, so callers can use
   * LinearLayout methods on the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build the root's layout params for, so
   * layout_ attributes on the root element are not applied and nothing is attached.
   */
  @NonNull
  public static TotalBguGBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is handed to the inflater only so the root gets layout params suited to it. Attaching
   * happens afterwards, and only when attachToParent is true, which then requires a non-null
   * parent.
   */
  @NonNull
  public static TotalBguGBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root instead of parent, which bind needs
    // in order to cast and search it.
    View root = inflater.inflate(R.layout.total_bgu_g, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A layout lacking any required ID throws from here, before the caller receives a binding.
    return bind(root);
  }

  /**
   * Works on any view whose tree holds the required IDs, whether or not it came from the inflate
   * methods; the root must be a LinearLayout, because it is cast to one below.
   */
  @NonNull
  public static TotalBguGBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labelled block: a failed lookup breaks out to the code after it, and since id is set just
    // before each lookup, it still holds the ID that failed. For example, if fatNorm is absent, id
    // equals R.id.fatNorm at the break, fatOstatok and the later views are never searched, and the
    // message names fatNorm.
    missingId: {
      id = R.id.expenseBGULine;
      // findChildViewById searches each child of rootView and its descendants and returns null
      // when nothing matches, so the root's own ID is never found this way. The result is cast to
      // the declared type on assignment, so a view of another class with this ID throws
      // ClassCastException instead of taking the null path.
      LinearLayout expenseBGULine = ViewBindings.findChildViewById(rootView, id);
      if (expenseBGULine == null) {
        break missingId;
      }

      id = R.id.expenseText;
      TextView expenseText = ViewBindings.findChildViewById(rootView, id);
      if (expenseText == null) {
        break missingId;
      }

      id = R.id.fatCircle;
      CirclePercentDiagram fatCircle = ViewBindings.findChildViewById(rootView, id);
      if (fatCircle == null) {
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

      id = R.id.fatPercentText;
      AlignTextView fatPercentText = ViewBindings.findChildViewById(rootView, id);
      if (fatPercentText == null) {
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

      // The order of these checks decides only which ID the error names when several are missing;
      // on success every view is found regardless of order.
      id = R.id.gramExpense;
      TextView gramExpense = ViewBindings.findChildViewById(rootView, id);
      if (gramExpense == null) {
        break missingId;
      }

      id = R.id.gramLeft;
      TextView gramLeft = ViewBindings.findChildViewById(rootView, id);
      if (gramLeft == null) {
        break missingId;
      }

      id = R.id.gramNorm;
      TextView gramNorm = ViewBindings.findChildViewById(rootView, id);
      if (gramNorm == null) {
        break missingId;
      }

      id = R.id.gramTotal;
      TextView gramTotal = ViewBindings.findChildViewById(rootView, id);
      if (gramTotal == null) {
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

      id = R.id.percentDiagrams;
      LinearLayout percentDiagrams = ViewBindings.findChildViewById(rootView, id);
      if (percentDiagrams == null) {
        break missingId;
      }

      id = R.id.percentTextHint;
      TextView percentTextHint = ViewBindings.findChildViewById(rootView, id);
      if (percentTextHint == null) {
        break missingId;
      }

      id = R.id.percentTexts;
      LinearLayout percentTexts = ViewBindings.findChildViewById(rootView, id);
      if (percentTexts == null) {
        break missingId;
      }

      id = R.id.proteinCircle;
      CirclePercentDiagram proteinCircle = ViewBindings.findChildViewById(rootView, id);
      if (proteinCircle == null) {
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

      id = R.id.proteinPercentText;
      AlignTextView proteinPercentText = ViewBindings.findChildViewById(rootView, id);
      if (proteinPercentText == null) {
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

      // Taken from the root rather than looked up, so it needs no null check. This cast runs
      // before the uglevod lookups, so a root that is not a LinearLayout throws ClassCastException
      // even when those views are also missing.
      LinearLayout totals = (LinearLayout) rootView;

      id = R.id.uglevodCircle;
      CirclePercentDiagram uglevodCircle = ViewBindings.findChildViewById(rootView, id);
      if (uglevodCircle == null) {
        break missingId;
      }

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

      id = R.id.uglevodPercentText;
      AlignTextView uglevodPercentText = ViewBindings.findChildViewById(rootView, id);
      if (uglevodPercentText == null) {
        break missingId;
      }

      id = R.id.uglevodTotal;
      AlignTextView uglevodTotal = ViewBindings.findChildViewById(rootView, id);
      if (uglevodTotal == null) {
        break missingId;
      }

      // Reached only when every lookup found its view; the root is cast again for the rootView
      // argument, giving the same object already passed as totals.
      return new TotalBguGBinding((LinearLayout) rootView, expenseBGULine, expenseText, fatCircle,
          fatExpense, fatNorm, fatOstatok, fatPercentText, fatTotal, fiberHeader, fiberSalt,
          fiberValue, gramExpense, gramLeft, gramNorm, gramTotal, normBGULine, normText,
          ostatokBGULine, ostatokText, percentDiagrams, percentTextHint, percentTexts, proteinCircle,
          proteinExpense, proteinNorm, proteinOstatok, proteinPercentText, proteinTotal, saltHeader,
          saltValue, totalBGULine, totalText, totals, uglevodCircle, uglevodExpense, uglevodNorm,
          uglevodOstatok, uglevodPercentText, uglevodTotal);
    }
    // Turns the int ID into a name such as "com.obvolix.caloriecount:id/fatNorm", so the message
    // names the layout element instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as NullPointerException, so a caller that wants to recover must catch
    // that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
