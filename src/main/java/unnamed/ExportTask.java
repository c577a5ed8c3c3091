package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.fragment.ExportHtmlFragment;
import com.obvolix.caloriecount.objects.Day;
import com.obvolix.caloriecount.objects.HtmlPrinter;
import com.obvolix.caloriecount.view.ColoredImageButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The HTML export of ExportHtmlFragment, run on its own thread: it fills the prepared days from the
 * diary (counting the days left in textProgress), writes them with HtmlPrinter into fileName in
 * Downloads, then, on the fragment's handler, stores the number of exported days, shows the done
 * toast and gives the confirm button back. The days are written in the order the
 * "pref.html.sort.order" setting picks (0 from old to new, 1 from new to old).
 */
public final class ExportTask implements Runnable {
    public final ExportHtmlFragment fragment;
    public final TextView textProgress;
    public final ArrayList<Day> days;
    public final String fileName;
    public final String userInfo;
    public final ProgressBar progressBar;
    public final ColoredImageButton confirmButton;
    /** The export the fragment starts: 0 is the HTML report. */
    public final int mode;

    public ExportTask(ExportHtmlFragment fragment, TextView textProgress, ArrayList<Day> days, String fileName,
                      String userInfo, ProgressBar progressBar, ColoredImageButton confirmButton, int mode) {
        this.fragment = fragment;
        this.textProgress = textProgress;
        this.days = days;
        this.fileName = fileName;
        this.userInfo = userInfo;
        this.progressBar = progressBar;
        this.confirmButton = confirmButton;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Each day is read from the diary here, off the main thread; the count left is shown as it
        // goes down.
        for (int i = 0; i < days.size(); i++) {
            fragment.fillDayData(days.get(i));
            final String left = String.valueOf(days.size() - i - 1);
            fragment.handler.post(() -> textProgress.setText(left));
        }

        NutritionDao settings = fragment.userDatabase.getSettingsRepo();
        int order = settings.loadIntPreference(new IntSetting("pref.html.sort.order", 1)) % 2;
        ArrayList<Day> ordered = new ArrayList<>(days);
        if (order == 1) {
            Collections.reverse(ordered);
        }

        OutputStream outputStream = null;
        boolean written = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = fragment.requireContext().getContentResolver();
                Uri collectionUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                // An earlier report of the same name is replaced, not kept beside a renamed copy.
                resolver.delete(collectionUri, MediaStore.Downloads.DISPLAY_NAME + " = ?", new String[]{fileName});
                ContentValues values = new ContentValues();
                values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
                Uri fileUri = resolver.insert(collectionUri, values);
                outputStream = resolver.openOutputStream(fileUri);
            } else {
                File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                outputStream = new FileOutputStream(new File(folder, fileName), false);
            }

            OutputStreamWriter writer = new OutputStreamWriter(outputStream, Charset.forName("UTF-8").newEncoder());
            // The byte order mark lets browsers and editors see the file as UTF-8.
            writer.write('\uFEFF');

            HtmlPrinter printer = new HtmlPrinter();
            printer.fileStart(writer);
            printer.userData(userInfo, writer);
            for (Day day : ordered) {
                printer.date(day, writer);
                printer.norm(day, writer);
                printer.nutrientNorm(day, writer);
                printer.space(writer);
                printer.meals(day, writer);
                printer.training(day, writer);
                printer.googleFit(day, writer);
                printer.water(day, writer);
                printer.fiber(day, writer);
                printer.salt(day, writer);
                printer.customExpense(day, writer);
                printer.customIncome(day, writer);
                printer.space(writer);
            }
            printer.fileEnd(writer);

            writer.flush();
            writer.close();
            outputStream.flush();
            outputStream.close();
            written = true;
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        final boolean done = written;
        fragment.handler.post(() -> {
            progressBar.setVisibility(View.INVISIBLE);
            textProgress.setVisibility(View.INVISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            if (done && fragment.isAdded()) {
                // The next visit opens with a range of the same length ending today.
                fragment.savePrefExportDays(days.size());
                String message = fragment.resources.getString(R.string.toastDriveExportDone);
                Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
