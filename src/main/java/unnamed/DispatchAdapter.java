/*
 * One adapter class serves several unrelated callbacks, with kind and target fixing which role an
 * instance plays. Each callback casts target to the type it expects (BackupFragment,
 * CommunityFragment, SQLiteDatabase or a Set), so a method called on an instance built for another
 * role fails with ClassCastException. The typed constructors set kind to 25, 1 or 11; the generic
 * constructor lets the caller pick both values.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.TotalCaptureResult;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.activities.ClientDiaryActivity;
import com.obvolix.caloriecount.fragment.BackupFragment;
import com.obvolix.caloriecount.fragment.CommunityFragment;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;


import java.lang.reflect.InvocationHandler;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

public class DispatchAdapter implements OnCompleteListener, ClickDelegate {
    public final int kind;
    public Object target;

    @Override
    public String toString() {
        // Only kind 1, built from a feature set, gets a custom text; every other kind falls back
        // to Object's default.
        switch (this.kind) {
            case 1:
                return "ResolvedFeatureGroup(features=" + ((Set) this.target) + ")";
            default:
                return super.toString();
        }
    }

    @Override
    public void onComplete(Task task) {
        // Handles the Google Sign-In task for the backup screen.
        boolean success = task.isSuccessful();
        BackupFragment backupFragment = (BackupFragment) this.target;
        // After a successful sign-in, the Drive import and export buttons are disabled and the
        // extra menu is hidden before the import starts, so the user cannot start a second
        // transfer while it runs.
        if (success) {
            backupFragment.updateAccountUi((GoogleSignInAccount) task.getResult());
            backupFragment.driveImportButton.setEnabled(false);
            backupFragment.driveExportButton.setEnabled(false);
            backupFragment.moreButton.setVisibility(View.GONE);
            backupFragment.importFromDrive();
            return;
        }
        // On failure the account area is cleared by passing a null account.
        backupFragment.updateAccountUi((GoogleSignInAccount) null);
    }

    @Override
    public void onClick(int key, HashMap hashMap) {
        CommunityFragment communityFragment = (CommunityFragment) this.target;
        Object d = hashMap.get("data.partner");
        // A missing or wrongly typed "data.partner" entry becomes an empty PartnerInfo, so the id
        // check below decides whether anything happens.
        PartnerInfo partnerInfo = null;
        if (d instanceof PartnerInfo) {
            partnerInfo = (PartnerInfo) d;
        }
        if (partnerInfo == null) {
            partnerInfo = new PartnerInfo();
        }
        // A null or empty partner id makes the click do nothing.
        if (!StringUtils.isNullOrEmpty(partnerInfo.getPartnerId())) {
            // The disconnect button sends the partner to handleRequest; any other key opens that
            // client's diary.
            if (key == R.id.disconnect) {
                CommunityFragment.handleRequest(communityFragment, partnerInfo);
                return;
            }
            Intent intent = new Intent(communityFragment.requireContext(), ClientDiaryActivity.class);
            intent.putExtra("ClientDayFragment.client.id", partnerInfo.getUid());
            intent.putExtra("extra.interface.color", communityFragment.getInterfaceColor());
            // The screen's interface color travels with the client uid so the diary can show the
            // same color.
            communityFragment.getSignInLauncher().launch(intent, null);
        }
    }

    /**
     * Renames the sport's database name in every FavoriteSport row whose DatabaseName equals
     * oldName; for example, oldName "Run" and newName "Jog" changes each "Run" row to "Jog".
     * oldName goes in as a bound argument rather than being spliced into the SQL text.
     */
    public void updateDatabaseName(String newName, String oldName) {
        ContentValues values = ContentValuesFactory2.of("DatabaseName", newName);
        String[] selectionArgs = {oldName};
        ((SQLiteDatabase) this.target).update("FavoriteSport", values, "DatabaseName = ?", selectionArgs);
    }

    public DispatchAdapter(SQLiteDatabase database) {
        this.kind = 25;
        this.target = database;
        DecimalFormatSymbols symbols = FormatUtils.symbolsWithSeparator('.');
        new DecimalFormat("0.000000", symbols);
    }

    public DispatchAdapter(Set features) {
        this.kind = 1;
        // getClass() throws NullPointerException when features is null, so a null set fails here
        // rather than later in toString.
        features.getClass();
        this.target = features;
    }

    public DispatchAdapter(CameraDevice device) {
        this.kind = 11;
        // Same null check as above: a null camera device throws at once.
        device.getClass();
        this.target = device;
    }

    public DispatchAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
