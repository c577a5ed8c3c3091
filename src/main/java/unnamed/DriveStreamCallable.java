/*
 * Downloads the content of a Drive file into the given output stream, using the Drive service
 * DriveHelper holds.
 */
package unnamed;

import com.google.api.services.drive.model.File;

import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * kind 1: downloads the content of the Drive file into output and closes output.
 */
public final class DriveStreamCallable implements Callable<Void> {
    public final int kind;
    public final DriveHelper helper;
    public final File file;
    public final OutputStream output;

    public DriveStreamCallable(int kind, DriveHelper helper, File file, OutputStream output) {
        this.kind = kind;
        this.helper = helper;
        this.file = file;
        this.output = output;
    }

    @Override
    public Void call() throws Exception {
        try {
            helper.drive.files().get(file.getId()).executeMediaAndDownloadTo(output);
        } finally {
            // Output is closed even when the download throws, so a failed download still releases
            // the stream while the exception propagates to the caller.
            output.close();
        }
        return null;
    }
}
