/*
 * Holds typed references to the views of layout R.layout.r1, whose RelativeLayout root carries
 * fifteen required descendants. inflate builds the view tree and hands its root to bind. bind
 * fetches each view by R.id in a fixed sequence and builds the binding only once every lookup
 * succeeds; otherwise it throws a NullPointerException naming the first missing id. The private
 * constructor only stores what bind found, so every public field is final and non-null, and
 * getRoot returns the same root that was given to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
 * Binding для разметки R.layout.r1.
 */
public final class AddFoodBinding implements ViewBinding {
   /**
    * The layout root, also exposed as container; both are taken from the view passed to bind.
    */
   @NonNull
   private final RelativeLayout rootView;

   /**
    * Bound to R.id.G0, the first lookup in bind, so a layout lacking it reports G0 even if later
    * ids are also absent.
    */
   @NonNull
   public final ColoredImageButton backButton;

   /**
    * Not looked up by id: bind casts the root itself, so this is the same object getRoot returns.
    */
   @NonNull
   public final RelativeLayout container;

   /**
    * Bound to R.id.x1.
    */
   @NonNull
   public final RelativeLayout contentLayout;

   /**
    * saveButton, deleteButton, editButton and closeButton are bound to R.id.a2, o2, Z2 and O3,
    * checked in that order.
    */
   @NonNull
   public final ColoredImageButton saveButton;

   @NonNull
   public final ColoredImageButton deleteButton;

   @NonNull
   public final ColoredImageButton editButton;

   @NonNull
   public final ColoredImageButton closeButton;

   /**
    * Bound to R.id.P3; the declared LinearLayout type is enforced by the cast on assignment in
    * bind, so a view of another class under that id throws ClassCastException instead of the
    * missing-view error.
    */
   @NonNull
   public final LinearLayout buttonPanel;

   @NonNull
   public final ColoredImageButton addButton;

   /**
    * nameInput, weightInput and caloriesInput map to R.id.Z8, a9 and b9.
    */
   @NonNull
   public final EditText nameInput;

   @NonNull
   public final EditText weightInput;

   @NonNull
   public final EditText caloriesInput;

   /**
    * totalLabel, unitLabel and titleLabel map to R.id.vd, wd and xd; summaryPanel follows with
    * R.id.yd, the last id checked.
    */
   @NonNull
   public final TextView totalLabel;

   @NonNull
   public final TextView unitLabel;

   @NonNull
   public final TextView titleLabel;

   @NonNull
   public final LinearLayout summaryPanel;

   private AddFoodBinding(@NonNull RelativeLayout rootView, @NonNull ColoredImageButton backButton,
       @NonNull RelativeLayout container, @NonNull RelativeLayout contentLayout,
       @NonNull ColoredImageButton saveButton, @NonNull ColoredImageButton deleteButton,
       @NonNull ColoredImageButton editButton, @NonNull ColoredImageButton closeButton,
       @NonNull LinearLayout buttonPanel, @NonNull ColoredImageButton addButton,
       @NonNull EditText nameInput, @NonNull EditText weightInput, @NonNull EditText caloriesInput,
       @NonNull TextView totalLabel, @NonNull TextView unitLabel, @NonNull TextView titleLabel,
       @NonNull LinearLayout summaryPanel) {
     this.rootView = rootView;
     this.backButton = backButton;
     this.container = container;
     this.contentLayout = contentLayout;
     this.saveButton = saveButton;
     this.deleteButton = deleteButton;
     this.editButton = editButton;
     this.closeButton = closeButton;
     this.buttonPanel = buttonPanel;
     this.addButton = addButton;
     this.nameInput = nameInput;
     this.weightInput = weightInput;
     this.caloriesInput = caloriesInput;
     this.totalLabel = totalLabel;
     this.unitLabel = unitLabel;
     this.titleLabel = titleLabel;
     this.summaryPanel = summaryPanel;
   }

   @Override
   @NonNull
   public RelativeLayout getRoot() {
     return rootView;
   }

   @NonNull
   public static AddFoodBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
       boolean attachToParent) {
     // Passing parent with attachToRoot false lets parent supply layout params while the returned
     // view stays the layout root; with true, LayoutInflater would return parent instead and bind
     // would search the wrong tree.
     View root = inflater.inflate(R.layout.r1, parent, false);
     // Attachment is done by hand here, so attachToParent true needs a non-null parent.
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   @NonNull
   public static AddFoodBinding bind(@NonNull View rootView) {
     // Если обязательный view не найден, выходим из блока и бросаем исключение с его id.
     int id;
     // id is written before each lookup, so after a break it still holds the id that was not
     // found; the only normal exit from the block is the return.
     missingId: {
       id = R.id.G0;
       // findChildViewById searches the root's descendants and yields null when none has the id.
       ColoredImageButton backButton = ViewBindings.findChildViewById(rootView, id);
       if (backButton == null) {
         break missingId;
       }

       // The root must be a RelativeLayout; otherwise this cast throws ClassCastException, which
       // bypasses the missing-view message.
       RelativeLayout container = (RelativeLayout) rootView;

       id = R.id.x1;
       RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
       if (contentLayout == null) {
         break missingId;
       }

       id = R.id.a2;
       ColoredImageButton saveButton = ViewBindings.findChildViewById(rootView, id);
       if (saveButton == null) {
         break missingId;
       }

       id = R.id.o2;
       ColoredImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
       if (deleteButton == null) {
         break missingId;
       }

       id = R.id.Z2;
       ColoredImageButton editButton = ViewBindings.findChildViewById(rootView, id);
       if (editButton == null) {
         break missingId;
       }

       id = R.id.O3;
       ColoredImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
       if (closeButton == null) {
         break missingId;
       }

       id = R.id.P3;
       LinearLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
       if (buttonPanel == null) {
         break missingId;
       }

       id = R.id.t7;
       ColoredImageButton addButton = ViewBindings.findChildViewById(rootView, id);
       if (addButton == null) {
         break missingId;
       }

       id = R.id.Z8;
       EditText nameInput = ViewBindings.findChildViewById(rootView, id);
       if (nameInput == null) {
         break missingId;
       }

       id = R.id.a9;
       EditText weightInput = ViewBindings.findChildViewById(rootView, id);
       if (weightInput == null) {
         break missingId;
       }

       id = R.id.b9;
       EditText caloriesInput = ViewBindings.findChildViewById(rootView, id);
       if (caloriesInput == null) {
         break missingId;
       }

       id = R.id.vd;
       TextView totalLabel = ViewBindings.findChildViewById(rootView, id);
       if (totalLabel == null) {
         break missingId;
       }

       id = R.id.wd;
       TextView unitLabel = ViewBindings.findChildViewById(rootView, id);
       if (unitLabel == null) {
         break missingId;
       }

       id = R.id.xd;
       TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
       if (titleLabel == null) {
         break missingId;
       }

       id = R.id.yd;
       LinearLayout summaryPanel = ViewBindings.findChildViewById(rootView, id);
       if (summaryPanel == null) {
         break missingId;
       }

       return new AddFoodBinding((RelativeLayout) rootView, backButton, container, contentLayout,
           saveButton, deleteButton, editButton, closeButton, buttonPanel, addButton, nameInput,
           weightInput, caloriesInput, totalLabel, unitLabel, titleLabel, summaryPanel);
     }
     // getResourceName turns the integer id into its package:type/entry name so the message
     // identifies the view rather than showing a number.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
 }
