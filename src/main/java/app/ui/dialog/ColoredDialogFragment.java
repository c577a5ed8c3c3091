/*
 * Base dialog fragment that prepares colors and a localized context for subclasses. onAttach takes
 * the database from the application object. onCreate must follow it: it reads the interface color
 * from the settings store, derives background and accent colors, lets an intent extra override the
 * color, and builds a locale-adjusted context whose resources subclasses use.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.db.SingletonUserDatabase;
import app.model.LocaleUtils;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;

public class ColoredDialogFragment extends DialogFragment {
  protected Context context;  
  protected SingletonUserDatabase appComponent;
  
  protected Resources resources;
  
  private int color = 0;
  
  private int backgroundColor = 0;
  
  private int accentColor = 0;
  
  protected int getColor() {
    return this.color;
  }
  
  protected void setColor(int color) {
    this.color = color;
  }
  
  protected int getAccentColor() {
    return this.accentColor;
  }

  // The resources of the localized context set in onCreate.
  protected Resources getLocalizedResources() {
    return this.resources;
  }
  
  protected void applyColor(int color) {
    this.color = color;  
    int red = Color.red(this.color);
    int green = Color.green(this.color);
    int blue = Color.blue(this.color);
    int dialogColor = ContextCompat.getColor(getContext(), R.color.h0);
    // Integer math rounds the dialog color's alpha down to a whole percent before dividing. Alpha
    // 51 gives 5100 / 255 = 20, so 0.2; alpha 128 gives 50, so 0.5.
    float dialogAlpha = Color.alpha(dialogColor) * 100 / 255 / 100.0F;
    int dialogRed = Color.red(dialogColor);
    int dialogGreen = Color.green(dialogColor);
    int dialogBlue = Color.blue(dialogColor);
    float colorAlpha = 1.0F - dialogAlpha;
    // Each channel mixes the two colors by that weight: a red of 200 over a dialog red of 0 at
    // weight 0.2 gives 160. The result is fully opaque.
    this.backgroundColor = Color.rgb((int)(red * colorAlpha + (dialogRed * dialogAlpha)), (int)(green * colorAlpha + (dialogGreen * dialogAlpha)), (int)(blue * colorAlpha + (dialogBlue * dialogAlpha)));    
    this.accentColor = ContextCompat.getColor(getContext(), R.color.b);
  }
  
  protected void applyClickable(View btn) {
    btn.setClickable(true);
  }
  
  protected void applyDimming(Dialog dialog) {
    if (dialog.getWindow() != null) {
      dialog.getWindow().setDimAmount(0.2F);
    }
  }
  
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    CalorieCount app = (CalorieCount)getActivity().getApplication();
    this.appComponent = app.getDatabase();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    applyColor(this.appComponent.getSettingsStore().getInterfaceColor());
    // The extra replaces only color; backgroundColor keeps the blend of the settings color, and a
    // missing extra keeps the settings color.
    setColor(getActivity().getIntent().getIntExtra("extra.interface.color", getColor()));   
    this.context = LocaleUtils.withLocale(getContext(), this.appComponent);
    this.resources = this.context.getResources();
  }
}
