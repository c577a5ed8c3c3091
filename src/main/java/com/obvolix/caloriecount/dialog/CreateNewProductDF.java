/*
 * Shows a dialog form for creating or editing a food product: name, calories, nutrients, net
 * weight, serving size and barcode, all entered against a chosen reference weight. onCreateDialog
 * builds the form and, in edit mode, fills it from the product stored in the arguments. getProduct
 * writes the field values back into that argument product, and getProductPer100g rescales its
 * nutrients through Diary. Scanning a barcode in create mode searches three user product stores
 * and then Firestore, filling only fields that are still empty and storing the match under
 * bundleProductBase. Save, or Done on the serving field, checks that name and calories are filled,
 * then reports to the target fragment or the host activity's listener.
 */
package com.obvolix.caloriecount.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.activities.BarcodeActivity;
import com.obvolix.caloriecount.activities.FoodSearchActivity;
import com.obvolix.caloriecount.dialog.base.BaseDialog;
import com.obvolix.caloriecount.objects.Diary;
import com.obvolix.caloriecount.objects.Localizer;
import com.obvolix.caloriecount.objects.Product;
import com.obvolix.caloriecount.view.ColoredImageButton;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Save, cancel, the weight label and the barcode layout all register this dialog as their click
 * listener, so onClick routes them by view id.
 */
public class CreateNewProductDF extends BaseDialog implements View.OnClickListener {

    public final static String bundleMode = "mode";

    public final static String bundleWeight = "weight";
    public final static String bundleProduct = "product";
    /**
     * Key for the product found by a barcode lookup, kept apart from bundleProduct, which collects
     * what the user typed.
     */
    public final static String bundleProductBase = "product.base";
    /**
     * newInstance stores 0 under this key.
     */
    public final static String bundleProductId = "product.id";

    // tool to recognize barcode
    public static final int requestBarcodeCapture = 20;
    // chose size of serving
    public static final int requestServingSize = 10;

    public static final int modeCreate = 0;
    public static final int modeEdit = 1;

    public final static String tag = "createNewProductDF";

    /**
     * Host activity callback, told on save with this dialog's tag when no target fragment is set.
     */
    private FreeCalorieDF.OnButtonClickListener listener;
    /**
     * Used in getProduct to split the name on runs of whitespace, so repeated spaces collapse to
     * one.
     */
    private String regularExpression = "[\\s]+";

    /**
     * Read from the arguments in onCreateDialog; modeEdit fills the form from the product, and
     * modeCreate enables the network barcode lookup after a scan.
     */
    private int mode = modeCreate;
    private View v = null;
    private EditText nameField, calorieField, nettoField, servingField;
    private EditText proteinField, fatField, uglevodField, fiberField, saltField;
    private TextView barcodeField;
    /**
     * Grams that the typed nutrient values refer to, 100 by default; ServingSizeDF changes it, and
     * it is kept across recreation through onSaveInstanceState.
     */
    private int weight = 100;

    private String words[];

    private boolean barcodeJustCaptured = false;

    /**
     * Visible only while a barcode lookup runs; hidden on a local match or when the Firestore call
     * ends while the dialog is still attached.
     */
    private ProgressBar progressBar;

    /**
     * dec1 writes one decimal and dec2 two; both use '.' as separator so the text they put in a
     * field parses back with Float.parseFloat in getFloatField.
     */
    private DecimalFormat dec1, dec2;

    private DecimalFormatSymbols decSymbol;

    /**
     * Starts in create mode with a fresh Product in both product slots, so getProduct always finds
     * a product to fill.
     */
    public static CreateNewProductDF newInstance() {
        CreateNewProductDF dialogFragment = new CreateNewProductDF();
        Bundle bundle = new Bundle();
        bundle.putInt(bundleMode, modeCreate);
        bundle.putInt(bundleProductId, 0);
        bundle.putSerializable(bundleProduct, new Product());
        bundle.putSerializable(bundleProductBase, new Product());
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The listener is assigned only when the context is an AppCompatActivity; a host that does
        // not implement the callback makes the cast fail, and the rethrown exception names the
        // context.
        if (context instanceof AppCompatActivity) {
            try {
                listener = (FreeCalorieDF.OnButtonClickListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
            }
        }
    }

    @SuppressLint("inflateParams")
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The interface color comes from the host activity's intent extra, falling back to the
        // current one, and must be set before the buttons and lines below are tinted.
        setInterfaceColor(getActivity().getIntent().getIntExtra("extra.interface.color", getInterfaceColor()));

        decSymbol = new DecimalFormatSymbols(Locale.ROOT);
        decSymbol.setDecimalSeparator('.');
        dec1 = new DecimalFormat("0.0", decSymbol);
        dec2 = new DecimalFormat("0.00", decSymbol);

        Product product;

        // Saved state overrides the argument product and weight, so values typed before recreation
        // are restored; onSaveInstanceState stores getProduct() for this.
        mode = getArguments().getInt(bundleMode);
        product = (Product) getArguments().getSerializable(bundleProduct);

        if (savedInstanceState != null) {
            product = (Product) savedInstanceState.getSerializable(bundleProduct);
            weight = savedInstanceState.getInt(bundleWeight, weight);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        v = LayoutInflater.from(getContext()).inflate(R.layout.create_product_dialog, null);

        nameField = v.findViewById(R.id.productName);
        calorieField = v.findViewById(R.id.calorieData);
        proteinField = v.findViewById(R.id.proteinData);
        fatField = v.findViewById(R.id.fatData);
        uglevodField = v.findViewById(R.id.uglevodData);
        barcodeField = v.findViewById(R.id.barcodeData);
        fiberField = v.findViewById(R.id.FiberData);
        saltField = v.findViewById(R.id.SaltData);
        nettoField = v.findViewById(R.id.NettoData);
        servingField = v.findViewById(R.id.ServingData);
        // Done on the serving field acts like the save button with the same checks; returning true
        // consumes the action even when a check fails, so the dialog stays open.
        servingField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String foodName = nameField.getText().toString();
                String foodCalorie = calorieField.getText().toString();

                if (foodName.isEmpty()) {
                    toastNameIsEmpty();
                    return true;
                }

                if (foodCalorie.isEmpty()) {
                    toastCalorieIsEmpty();
                    return true;
                }
                // A target fragment gets request code 2 with an empty Intent; otherwise the host
                // activity's listener is called with this dialog's tag.
                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(2, Activity.RESULT_OK, new Intent());
                } else {
                    listener.onPositiveButtonClick(getTag());
                }

                this.dismiss();
                return true;
            }
            return false;
        });

        progressBar = v.findViewById(R.id.progressBar);

        // Both helpers look up views inside v and use the fields found above, so they must run
        // after the inflation and lookups.
        setStaticText();
        setBarcodeLayout();

        // if change interface color in settings
        int interfaceColor = getInterfaceColor();

        int colorBackground = ContextCompat.getColor(getContext(), R.color.transparent_white_background);
        int colorPressedBackground = ContextCompat.getColor(getContext(), R.color.grey_icon_background_pressed);
        ColoredImageButton saveButton = v.findViewById(R.id.save);
        saveButton.setImageColor(interfaceColor);
        saveButton.setButtonColors(colorBackground, colorPressedBackground, 0.5f);
        saveButton.setOnClickListener(this);

        ColoredImageButton cancelButton = v.findViewById(R.id.cancel);
        cancelButton.setImageColor(interfaceColor);
        cancelButton.setButtonColors(colorBackground, colorPressedBackground, 0.5f);

        cancelButton.setOnClickListener(this);

        TextView servingSize = v.findViewById(R.id.weight);
        // Builds the localized "per N g" label; for weight 150 it reads per, 150, g joined by
        // spaces. Tapping it opens ServingSizeDF through onClick.
        servingSize.setText(new StringBuilder().append(languageResources.getString(R.string.per)).append(" ").append(weight).append(" ").append(languageResources.getString(R.string.g)));
        servingSize.setTextColor(interfaceColor);
        servingSize.setOnClickListener(this);

        // if change interface color in settings
        View paddingLine = v.findViewById(R.id.paddingLine);
        paddingLine.setBackgroundColor(getInterfaceColor());

        // In create mode the fields stay empty so their hints show.
        if (mode == modeEdit) {
            updateFields(product);
        }

        builder.setView(v);

        // Keeps the name on one line by stripping newlines, for example from pasted text.
        nameField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (start < s.length()) {
                    String checker = s.toString();
                    if (checker.contains("\n")) {

                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each newline found is removed in place; pasting "Oat\nmeal" gives "Oatmeal".
                // Each replace changes the Editable, so this watcher is called again for the
                // shortened text.
                if (s.toString().contains("\n")) {
                    for (int i = 0; i < s.length(); i++) {
                        Character character = s.charAt(i);
                        if (character.equals('\n')) {
                            s.replace(i, i + 1, "");
                        }
                    }
                }
            }
        });

        return builder.create();
    }

    /**
     * Labels and hints are set in code from languageResources rather than from the layout; v and
     * the EditText fields must already be assigned.
     */
    private void setStaticText() {

        String productName = languageResources.getString(R.string.ProductNameHint);
        String productCalorie = languageResources.getString(R.string.ProductCalorieHint);

        String calorie = languageResources.getString(R.string.CalorieHint);
        String protein = languageResources.getString(R.string.proteinHint);
        String fat = languageResources.getString(R.string.fatHint);
        String uglevod = languageResources.getString(R.string.uglevodHint);
        String fiber = languageResources.getString(R.string.fiberHint);
        String salt = languageResources.getString(R.string.saltHint);

        String barcode = languageResources.getString(R.string.ProductBarcodeHint);

        String netto = languageResources.getString(R.string.nettoHint);
        String servingSize = languageResources.getString(R.string.servingHint);

        /*
         *  Product field
         */
        nameField.setHint(productName);
        calorieField.setHint(productCalorie);

        /*
         * Data table hint
         */
        TextView calorieHint = v.findViewById(R.id.calorieHint);
        calorieHint.setText(calorie);

        /*
         * Data table hint
         */
        TextView proteinHint = v.findViewById(R.id.proteinHint);
        proteinHint.setText(protein);

        /*
         * Data table hint
         */
        TextView fatHint = v.findViewById(R.id.FatHint);
        fatHint.setText(fat);

        /*
         * Data table hint
         */
        TextView uglevodHint = v.findViewById(R.id.uglevodHint);
        uglevodHint.setText(uglevod);

        /*
         * Data table hint
         */
        TextView fiberHint = v.findViewById(R.id.FiberHint);
        fiberHint.setText(fiber);

        /*
         * Data table hint
         */
        TextView saltHint = v.findViewById(R.id.SaltHint);
        saltHint.setText(salt);

        /*
         * Data table hint
         */
        TextView nettoHint = v.findViewById(R.id.NettoHint);
        nettoHint.setText(netto);

        /*
         * Data table hint
         */
        TextView servingSizeHint = v.findViewById(R.id.ServingHint);
        servingSizeHint.setText(servingSize);

        /*
         * Barcode field hint
         */
        barcodeField.setHint(barcode);

    }

    /**
     * Shared by the save button and Done on the serving field: a 100 ms vibration and a short
     * toast saying a name is required.
     */
    private void toastNameIsEmpty() {
        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 100 milliseconds
        v.vibrate(100);
        // show toast with name requirement
        String string = languageResources.getString(R.string.toastFoodCreateNameRequirements);
        Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same feedback as toastNameIsEmpty, with a message saying calories are required.
     */
    private void toastCalorieIsEmpty() {
        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 100 milliseconds
        v.vibrate(100);
        // show toast with calorie requirement
        String string = languageResources.getString(R.string.toastFoodCreateCalorieRequirements);
        Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(@NonNull View view) {
        int id = view.getId();
        // Only name and calories are required; all other empty fields are read as 0 by
        // getFloatField and getIntegerField.
        if (id == R.id.save) {
            String foodName = nameField.getText().toString();
            String foodCalorie = calorieField.getText().toString();

            if (foodName.isEmpty()) {
                toastNameIsEmpty();
                return;
            }

            if (foodCalorie.isEmpty()) {
                toastCalorieIsEmpty();
                return;
            }
            if (getTargetFragment() != null) {
                getTargetFragment().onActivityResult(2, Activity.RESULT_OK, new Intent());
            } else {
                listener.onPositiveButtonClick(getTag());
            }
            this.dismiss();
        } else if (id == R.id.weight) {
            // Passes the current weight, and sets this dialog as target with requestServingSize so
            // the chosen value arrives in onActivityResult here.
            ServingSizeDF sizeDF = ServingSizeDF.newInstance(languageResources.getString(R.string.TitleWeightAndPlaceDF), weight);
            sizeDF.setTargetFragment(this, requestServingSize);
            sizeDF.show(getFragmentManager(), "serving.size.dialog.fragment");
        } else if (id == R.id.cancel) {
            this.dismiss();
        } else if (id == R.id.barcodeLayout) {
            // Hides the keyboard before the scanner starts; the scanned code returns under
            // requestBarcodeCapture.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            startActivityForResult(new Intent(getContext(), BarcodeActivity.class), requestBarcodeCapture);
        }
    }

    /**
     * Writes the form into the Product held in the arguments under bundleProduct and returns it.
     * The name is trimmed, split on whitespace runs, its first word capitalized and the words
     * rejoined with a space after each: "  green   apple " becomes "Green apple ". An empty name
     * leaves the product's previous name. Numbers go through Math.abs, so "-5" is stored as 5.
     */
    private Product getProduct() {
        Product product = (Product) requireArguments().getSerializable(bundleProduct);
        String string = nameField.getText().toString().trim();
        if (!string.isEmpty()) {
            words = string.split(regularExpression);
            if (words.length > 0) {
                String firstLetter = words[0].substring(0, 1).toUpperCase(Locale.getDefault());
                String rest = words[0].substring(1);
                words[0] = firstLetter + rest;

                StringBuilder stringBuilder = new StringBuilder();
                for (String word : words) {
                    stringBuilder.append(word).append(" ");
                }
                string = stringBuilder.toString();
                product.setName(string);
            }
        }
        product.setCalorie(Math.abs(getFloatField(calorieField)));
        product.setProtein(Math.abs(getFloatField(proteinField)));
        product.setFat(Math.abs(getFloatField(fatField)));
        product.setUglevod(Math.abs(getFloatField(uglevodField)));
        product.setFiber(Math.abs(getFloatField(fiberField)));
        product.setSalt((Math.abs(getFloatField(saltField))));
        product.setNetto(Math.abs(getIntegerField(nettoField)));
        product.setServing(Math.abs(getIntegerField(servingField)));
        // The barcode is copied as shown, empty when nothing was scanned or loaded.
        product.setBarcode(barcodeField.getText().toString());
        return product;
    }

    /**
     * Replaces the product in the arguments; set before the dialog is created, it is what edit
     * mode shows and what getProduct later fills.
     */
    public void setProduct(Product product) {
        getArguments().putSerializable(bundleProduct, product);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // getProduct reads the EditTexts, so this depends on onCreateDialog having found them.
        outState.putSerializable(bundleProduct, getProduct());
        outState.putInt(bundleWeight, weight);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent is ignored, so a closed size dialog or scanner changes nothing.
        if (data == null) return;
        if (requestCode == requestServingSize) {
            // The "bundle.value" extra holds the new weight; when it is missing the old weight is
            // kept, and the label is rebuilt in the same format as in onCreateDialog.
            weight = data.getIntExtra("bundle.value", weight);
            ((TextView) v.findViewById(R.id.weight)).setText(
                    new StringBuilder()
                            .append(languageResources.getString(R.string.per))
                            .append(" ")
                            .append(weight)
                            .append(" ")
                            .append(languageResources.getString(R.string.g))
            );
        } else if (requestCode == requestBarcodeCapture) {
            String barcode = data.getStringExtra("BarcodeActivity.bundle.barcode");
            if (barcode != null && !barcode.isEmpty()) {
                barcodeField.setText(barcode);
                barcodeJustCaptured = true;
                // Only create mode searches for the barcode; in edit mode the scanned code just
                // replaces the barcode text.
                if (mode == modeCreate) {
                    progressBar.setVisibility(View.VISIBLE);
                    searchBarcode(barcode);
                }
            }
        }
    }

    /**
     * Takes the form values from getProduct, builds a Diary at the current weight, switches it to
     * 100 and copies back the calories, protein, fat, uglevod, fiber and salt it then reports.
     * Name, barcode, netto and serving are left as entered.
     */
    public Product getProductPer100g() {
        Product product = getProduct();
        Diary diary = new Diary(product);
        diary.setWeight(weight);
        diary.replaceWeight(100);
        product.setProtein(diary.getProtein());
        product.setFat(diary.getFat());
        product.setUglevod(diary.getUglevod());
        product.setCalorie(diary.getCalorie());
        product.setFiber(diary.getFiber());
        product.setSalt(diary.getSalt());
        return product;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * Values written by updateFields and updateEmptyFields use '.' and parse back here unchanged.
     */
    private float getFloatField(EditText field) {
        String value = field.getText().toString();
        // Empty text, a lone "." or a lone "-" count as 0, so a partly typed decimal does not throw.
        if (value.isEmpty() || value.equals(".") || value.equals("-") || value.equals("-.")) return 0;
        return Float.parseFloat(value);
    }

    /**
     * Empty text, a lone "." or a lone "-" read as 0; other text goes to Integer.parseInt.
     */
    private int getIntegerField(EditText field) {
        String value = field.getText().toString();
        if (value.isEmpty() || value.equals(".") || value.equals("-")) return 0;
        return Integer.parseInt(value);
    }

    /**
     * Tints the barcode row and both of its icons in the interface color with white glyphs; the
     * whole row is the click target that starts the scanner in onClick.
     */
    private void setBarcodeLayout() {
        View barcodeLayout = v.findViewById(R.id.barcodeLayout);
        barcodeLayout.setBackgroundColor(getInterfaceColor());
        barcodeLayout.setOnClickListener(this);

        ColoredImageButton imageButton = v.findViewById(R.id.barcodeImage);
        imageButton.setImageColor(Color.WHITE);
        imageButton.setButtonColors(getInterfaceColor(), getInterfaceColor());

        ColoredImageButton barcodeButton = v.findViewById(R.id.barcodeCapture);
        barcodeButton.setImageColor(Color.WHITE);
        barcodeButton.setButtonColors(getInterfaceColor(), getInterfaceColor());
    }

    /**
     * The three user stores are searched in order: products, edited products, then cloud products,
     * and the first match wins. A local match fills the form at once; with none, the progress bar
     * stays visible until the Firestore lookup ends.
     */
    private void searchBarcode(String barcode) {
        ArrayList<Product> list = new ArrayList<>();

        list.addAll(userDb.getProducts().getProductsWithBarcode(barcode));
        list.addAll(userDb.getEditedProducts().getProductsWithBarcode(barcode));
        list.addAll(userDb.getCloudProducts().getProductsWithBarcode(barcode));

        if (!list.isEmpty()) {
            Product product = list.get(0);
            // The match is stored as the base product while the form keeps collecting the user's
            // edits under bundleProduct.
            getArguments().putSerializable(bundleProductBase, product);
            updateEmptyFields(product);
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            loadWhiteFirestore(barcode);
        }
    }

    /**
     * Overwrites every field from the product. Zero or negative values show as empty so the hint
     * appears. Fiber and salt below 1 get two decimals and others one, for example fiber 0.07
     * shows "0.07" rather than "0.1", and 2.34 shows "2.3". The cursor is put at the end of each
     * filled field.
     */
    private void updateFields(Product product) {
        nameField.setText(product.getName());
        if (product.getCalorie() > 0) {
            calorieField.setText(dec1.format(product.getCalorie()));
            calorieField.setSelection(calorieField.getText().length());
        } else {
            calorieField.setText("");
        }
        if (product.getProtein() > 0) {
            proteinField.setText(dec1.format(product.getProtein()));
            proteinField.setSelection(proteinField.getText().length());
        } else {
            proteinField.setText("");
        }
        if (product.getFat() > 0) {
            fatField.setText(dec1.format(product.getFat()));
            fatField.setSelection(fatField.getText().length());
        } else {
            fatField.setText("");
        }
        if (product.getUglevod() > 0) {
            uglevodField.setText(dec1.format(product.getUglevod()));
            uglevodField.setSelection(uglevodField.getText().length());
        } else {
            uglevodField.setText("");
        }
        if ((product.getFiber() > 0) && (product.getFiber() < 1)) {
            fiberField.setText(dec2.format(product.getFiber()));
            fiberField.setSelection(fiberField.getText().length());
        } else if (product.getFiber() >= 1) {
            fiberField.setText(dec1.format(product.getFiber()));
            fiberField.setSelection(fiberField.getText().length());
        } else {
            fiberField.setText("");
        }
        if ((product.getSalt() > 0) && (product.getSalt() < 1)) {
            saltField.setText(dec2.format(product.getSalt()));
            saltField.setSelection(saltField.getText().length());
        } else if (product.getSalt() >= 1) {
            saltField.setText(dec1.format(product.getSalt()));
            saltField.setSelection(saltField.getText().length());
        } else {
            saltField.setText("");
        }
        if (product.getNetto() > 0) {
            nettoField.setText(Integer.toString(product.getNetto()));
            nettoField.setSelection(nettoField.getText().length());
        } else {
            nettoField.setText("");
        }
        if (product.getServing() > 0) {
            servingField.setText(Integer.toString(product.getServing()));
            servingField.setSelection(servingField.getText().length());
        } else {
            servingField.setText("");
        }
        barcodeField.setText(product.getBarcode());
    }

    /**
     * Fills only fields the user left empty, with the same formatting as updateFields; if the user
     * typed 250 calories and the match has 300, 250 stays while an empty protein field is filled.
     * The barcode is always replaced with the match's barcode.
     */
    private void updateEmptyFields(Product product) {
        if (nameField.getText().toString().isEmpty()) {
            nameField.setText(product.getName());
        }
        if (calorieField.getText().toString().isEmpty()) {
            if (product.getCalorie() > 0) {
                calorieField.setText(dec1.format(product.getCalorie()));
                calorieField.setSelection(calorieField.getText().length());
            } else {
                calorieField.setText("");
            }
        }
        if (proteinField.getText().toString().isEmpty()) {
            if (product.getProtein() > 0) {
                proteinField.setText(dec1.format(product.getProtein()));
                proteinField.setSelection(proteinField.getText().length());
            } else {
                proteinField.setText("");
            }
        }
        if (fatField.getText().toString().isEmpty()) {
            if (product.getFat() > 0) {
                fatField.setText(dec1.format(product.getFat()));
                fatField.setSelection(fatField.getText().length());
            } else {
                fatField.setText("");
            }
        }
        if (uglevodField.getText().toString().isEmpty()) {
            if (product.getUglevod() > 0) {
                uglevodField.setText(dec1.format(product.getUglevod()));
                uglevodField.setSelection(uglevodField.getText().length());
            } else {
                uglevodField.setText("");
            }
        }
        if (fiberField.getText().toString().isEmpty()) {
            if ((product.getFiber() > 0) && (product.getFiber() < 1)) {
                fiberField.setText(dec2.format(product.getFiber()));
                fiberField.setSelection(fiberField.getText().length());
            } else if (product.getFiber() >= 1) {
                fiberField.setText(dec1.format(product.getFiber()));
                fiberField.setSelection(fiberField.getText().length());
            } else {
                fiberField.setText("");
            }
        }
        if (saltField.getText().toString().isEmpty()) {
            if ((product.getSalt() > 0) && (product.getSalt() < 1)) {
                saltField.setText(dec2.format(product.getSalt()));
                saltField.setSelection(saltField.getText().length());
            } else if (product.getSalt() >= 1) {
                saltField.setText(dec1.format(product.getSalt()));
                saltField.setSelection(saltField.getText().length());
            } else {
                saltField.setText("");
            }
        }
        if (nettoField.getText().toString().isEmpty()) {
            if (product.getNetto() > 0) {
                nettoField.setText(Integer.toString(product.getNetto()));
                nettoField.setSelection(nettoField.getText().length());
            } else {
                nettoField.setText("");
            }
        }
        if (servingField.getText().toString().isEmpty()) {
            if (product.getServing() > 0) {
                servingField.setText(Integer.toString(product.getServing()));
                servingField.setSelection(servingField.getText().length());
            } else {
                servingField.setText("");
            }
        }
        barcodeField.setText(product.getBarcode());
    }

    private void loadWhiteFirestore(String barcode) {
        // Reads every document under BarcodeProduct/<barcode>/Data and converts each through
        // FoodSearchActivity.readSandboxProductDoc with "UserCloud.db".
        FirebaseFirestore.getInstance().collection("BarcodeProduct").document(barcode).collection("Data").get().addOnSuccessListener(queryDocumentSnapshots -> {
            ArrayList<Product> productSet = new ArrayList<>();
            for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                productSet.add(FoodSearchActivity.readSandboxProductDoc(document, "UserCloud.db"));
            }

            // The callback can run after the dialog is gone, so the form, arguments and progress
            // bar are used only while the fragment is added.
            if (isAdded()) {
                // The app language from Localizer and the device language form the filter set; a
                // HashSet keeps one entry when both are the same.
                Set<String> languages = new HashSet<>();
                languages.add(Localizer.getLanguage(userDb));
                languages.add(Locale.getDefault().getLanguage());
                if (!productSet.isEmpty()) {
                    ArrayList<Product> separatedProducts = FoodSearchActivity.separateProducts(productSet, languages);
                    // When no product passes the language filter, all results are kept with their
                    // names cleared, so the first result still supplies nutrients but writes no
                    // name.
                    if (separatedProducts.isEmpty()) {
                        for (Product product : productSet) {
                            product.setName("");
                            product.setLowerCaseName("");
                        }
                        separatedProducts.addAll(productSet);
                    }
                    getArguments().putSerializable(bundleProductBase, separatedProducts.get(0));
                    updateEmptyFields(separatedProducts.get(0));
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

        }).addOnFailureListener(e -> {
            // A failed query only hides the progress bar and leaves the form as it is.
            if (isAdded()) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    private Product loadSandboxFirestore(String barcode) {
        return new Product();
    }
}
