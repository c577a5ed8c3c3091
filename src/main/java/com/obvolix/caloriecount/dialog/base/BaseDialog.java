/*
 * Base for the app's dialog fragments: it fetches the user database when attached, then on
 * creation derives the interface colors and a localized context for subclasses. onAttach must run
 * before onCreate, because onCreate reads preferences through userDb. initInterfaceColor builds a
 * lighter shade by blending the chosen color with a translucent overlay color. Subclasses read the
 * results through the protected getters.
 */
package com.obvolix.caloriecount.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.objects.Localizer;

public class BaseDialog extends DialogFragment {
    protected Context context;
    protected SingletonUserDatabase userDb;
    protected Resources languageResources;
    private int interfaceColor = 0;
    private int lightInerfaceColor = 0;
    private int backgroundColor = 0;
    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        userDb = SingletonUserDatabase.getWorkInstance(context);
    }

    protected void initInterfaceColor(int normalColor){
        interfaceColor = normalColor;
        int red = Color.red(normalColor);
        int green = Color.green(normalColor);
        int blue = Color.blue(normalColor);

        int lightRed = red;
        int lightGreen = green;
        int lightBlue = blue;

        int blindColor = ContextCompat.getColor(getContext(), R.color.white_blind);
        // The overlay's alpha becomes a weight rounded down to whole hundredths by the integer
        // division. For alpha 128, 100*128/255 truncates to 50, giving 0.5, so a red channel of
        // 200 under an overlay red of 255 becomes (int)(127.5+100)=227.
        float alpha = 100*Color.alpha(blindColor)/255/100f;
        int r1 = Color.red(blindColor);
        int g1 = Color.green(blindColor);
        int b1 = Color.blue(blindColor);

        lightRed   = (int) (alpha * r1 + ( 1f - alpha ) * lightRed   );
        lightGreen = (int) (alpha * g1 + ( 1f - alpha ) * lightGreen );
        lightBlue  = (int) (alpha * b1 + ( 1f - alpha ) * lightBlue  );

        // Color.rgb yields an opaque color, so any alpha in normalColor is dropped from the light
        // shade.
        lightInerfaceColor = Color.rgb(lightRed,lightGreen,lightBlue);

        backgroundColor = ContextCompat.getColor(getContext(), R.color.almost_white);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        initInterfaceColor(userDb.getPreferences().getInterfaceColor());
        // The intent extra overrides only interfaceColor. The light shade stays blended from the
        // stored preference color.
        int color = getActivity().getIntent().getIntExtra("extra.interface.color", getInterfaceColor());
        setInterfaceColor(color);
        // The field context is set only here, to a localized context, so it stays null until
        // onCreate has run.
        context = Localizer.getResources(getContext(), userDb);
        languageResources = context.getResources();
    }

    protected void blockBackgroundClick(View layout){
        // Слой рисуется один поверх другого, поэтому клики блокируются:
        layout.setClickable(true);
    }

    protected void setDialogBackground(@NonNull Dialog dialog){
        // getWindow can be null before the dialog has a window, so the dim is applied only once
        // one exists.
        if(dialog.getWindow() != null){
            dialog.getWindow().setDimAmount(0.2f);
        }
    }

    protected int getBackgroundColor() {
        return backgroundColor;
    }

    protected int getInterfaceColor() {
        return interfaceColor;
    }

    protected int getLightInerfaceColor() {
        return lightInerfaceColor;
    }

    protected void setInterfaceColor(int interfaceColor) {
        this.interfaceColor = interfaceColor;
    }

}
