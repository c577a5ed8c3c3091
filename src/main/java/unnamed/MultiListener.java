/*
 * Routes fragment results, task success and failure, and purchase updates to the object it holds,
 * using kind to choose the target's type. For kind 12, two dialog results update the recipe draft
 * on a RecipeFragment. A video link is split into named rows that replace the RecipeTemp link
 * rows. A comment dialog inserts, updates or deletes a comment row. For any other kind, one
 * request key makes a SyncAdFragment decrypt stored points and refresh its views. Failures reset a
 * PartnerSearchDialog's buttons, successful purchases start a main-thread coroutine, and task
 * results are passed to a SyncFirestoreListener.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.obvolix.caloriecount.fragment.RecipeFragment;
import com.obvolix.caloriefree.fragments.SubscriptionAdFragment;
import com.obvolix.caloriefree.fragments.SyncAdFragment;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.common.collect.ImmutableList;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final /* synthetic */ class MultiListener implements FragmentResultListener, OnSuccessListener, OnFailureListener, PurchasesUpdatedListener {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object target;

    public /* synthetic */ MultiListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // androidx.fragment.app.FragmentResultListener
    public void onFragmentResult(String str, Bundle bundle) {
        String requestKey = str;
        // Kind 12 handles the recipe dialogs. Every other kind
        // treats the target as a SyncAdFragment.
        switch (this.kind) {
            case 12:
                RecipeFragment recipeFragment = (RecipeFragment) this.target;
                RecipeBuilder recipeBuilder = recipeFragment.getDraft();
                // The hash code narrows the key and equals confirms it; any other key returns
                // without doing anything.
                switch (requestKey.hashCode()) {
                    case 819657322:
                        if (requestKey.equals("video.link.dialog.request")) {
                            String videoLink = bundle.getString("video.link.dialog.bundle.video.link", "");
                            DialogAction[] actions = DialogAction.values();
                            int actionButton = bundle.getInt("video.link.dialog.bundle.button.action", 0);
                            // The draft changes only when the link passes the URL check and the
                            // button action is 1; the missing-value defaults "" and 0 leave it
                            // unchanged.
                            if (StringUtils.isUrl(videoLink) && actionButton == 1) {
                                RecipeLink linkData = recipeBuilder.getRecipeResult();
                                ((RecipeDetails) linkData.getDetails()).setVideo(videoLink);
                                ArrayList items = linkData.getResultItems();
                                RecipeItem template = linkData.getItem();
                                ArrayList<RecipeItem> rows = new ArrayList<>();
                                RecipeDetails link = (RecipeDetails) linkData.getDetails();
                                // Split the link into parts of 30 characters
                                ArrayList<String> chunks = new ArrayList<>();
                                int length = link.getVideo().length();
                                String chunk = "";
                                // A new part starts at every index divisible by 30. For example, a
                                // 65-character link yields parts of 30, 30 and 5 characters.
                                for (int i2 = 0; i2 < length; i2++) {
                                    if (i2 > 0 && i2 % 30 == 0) {
                                        chunks.add(chunk);
                                        chunk = String.valueOf(link.getVideo().charAt(i2));
                                    } else {
                                        chunk = chunk + link.getVideo().charAt(i2);
                                    }
                                }
                                chunks.add(chunk);
                                for (String part : chunks) {
                                    RecipeItem row = template.copyItem();
                                    row.setName(part);
                                    rows.add(row);
                                }
                                RecipeItem start = template.copyItem();
                                start.setName("#start");
                                // A "#start" row goes first and an "#end" row goes last. For the
                                // 65-character example that is 5 rows, inserted below in this order
                                // (RecipeTemp rows carry no sort column; their _ids rise).
                                rows.add(0, start);
                                RecipeItem end = template.copyItem();
                                end.setName("#end");
                                rows.add(end);
                                // The list is cleared and refilled in place, so the result's own
                                // item list now holds only the new rows.
                                items.clear();
                                items.addAll(rows);
                                // Every stored temp row marked as a link is deleted by _id before
                                // the new rows are inserted, so repeated edits do not keep older
                                // link rows.
                                for (RecipeItem row : recipeFragment.repositories().getRecipeTemp().loadRecipeTemps()) {
                                    if (row.isLink()) {
                                        NutritionDatabase database = recipeFragment.repositories().getRecipeTemp();
                                        String[] args = new String[1];
                                        int rowId = row.getId();
                                        args[0] = String.valueOf(rowId);
                                        database.getDatabase().getWritableDatabase().delete("RecipeTemp", "_id = ?", args);
                                    }
                                }
                                // Each current result item is inserted, not only the new link
                                // rows.
                                for (RecipeItem row : recipeBuilder.getRecipeResult().getResultItems()) {
                                    recipeFragment.repositories().getRecipeTemp().insertRecipeTemp(row);
                                }
                                // The views are rebuilt only after both the list and the database
                                // have been updated.
                                recipeFragment.rebuildViews();
                            }
                            return;
                        } else {
                            return;
                        }
                    case 924385987:
                        if (requestKey.equals("day.fragment.comment.dialog")) {
                            String text = bundle.getString("commentDF.comment", "");
                            int id = bundle.getInt("commentDF.id", 0);
                            // A delete with id 0 or below does nothing apart from rebuilding the
                            // views.
                            if (bundle.getBoolean("commentDF.delete.action", false)) {
                                if (id > 0) {
                                    recipeFragment.repositories().getRecipeTemp().deleteRecipeTemp(0, String.valueOf(id));
                                }
                            } else {
                                // The comment row uses 1 for the weight and every nutrient value
                                // (RecipeBuilder reads such rows as unit lines). Id 0 inserts a new row; any other id
                                // updates that row.
                                RecipeItem comment = new RecipeItem();
                                comment.setName(text);
                                comment.setFiber(1.0F);
                                comment.setWeight(1);
                                comment.setCalorie(1.0F);
                                comment.setProtein(1.0F);
                                comment.setFat(1.0F);
                                comment.setCarbs(1.0F);
                                comment.setSalt(1.0F);
                                comment.setId(id);
                                if (id == 0) {
                                    recipeFragment.repositories().getRecipeTemp().insertRecipeTemp(comment);
                                } else {
                                    recipeFragment.repositories().getRecipeTemp().saveRecipeTemp(comment, 0);
                                }
                            }
                            recipeFragment.rebuildViews();
                            return;
                        } else {
                            return;
                        }
                    default:
                        return;
                }
            default:
                SyncAdFragment syncFragment = (SyncAdFragment) this.target;
                // Any other request key returns before the settings are read.
                if (requestKey.hashCode() != 808174486 || !requestKey.equals("SyncAdFragment.CQ3YRli7Kl.9HisddRAsP")) {
                    return;
                }
                String cipheredPoints = syncFragment.database().getSettingsRepo().getCipheredPoints();
                // The decryptor is set up lazily on first use, before the points are read.
                if (!KeyFormatter.isDecryptorReady()) {
                    KeyFormatter.initDecryptor();
                }
                // The decrypted value becomes the selected points, and the status views are then
                // refreshed to show it.
                syncFragment.setSelectedPoints(KeyFormatter.decryptInt(cipheredPoints));
                syncFragment.updateStatusViews();
                return;
        }
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public void onFailure(Exception it) {
        // Any kind treats the target as a PartnerSearchDialog; the buttons are reset only while
        // isAdded returns true.
        PartnerSearchDialog dialog = (PartnerSearchDialog) this.target;
        if (dialog.isAdded()) {
            dialog.setupButtons();
        }
    }

    @Override // com.android.billingclient.api.PurchasesUpdatedListener
    public void onPurchasesUpdated(BillingResult result, List list) {
        SubscriptionAdFragment fragment = (SubscriptionAdFragment) this.target;
        // Response code 0 is the billing library's OK code; a null purchase list or any other code
        // is ignored.
        if (result.getResponseCode() == 0 && list != null) {
            // The coroutine runs on the main dispatcher in a new scope that nothing here keeps or
            // cancels.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CoroutineBlock(fragment, list, null, 20));
        }
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object obj) {
        // Every kind passes it to a SyncFirestoreListener.
        switch (this.kind) {
            default:
                SyncFirestoreListener listener = (SyncFirestoreListener) this.target;
                listener.invoke(obj);
                return;
        }
    }

}
