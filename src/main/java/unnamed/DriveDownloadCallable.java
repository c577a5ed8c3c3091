package unnamed;

import com.google.api.services.drive.model.File;

import java.util.concurrent.Callable;

/**
 * kind 0: reads the metadata of the Drive file with id value and returns it (a File); a file that
 * is gone fails with a 404 GoogleJsonResponseException.
 * kind 1: creates an empty Drive file named value and returns its id (a String).
 */
public final class DriveDownloadCallable implements Callable<Object> {
    public final DriveHelper helper;
    public final String value;
    public final int kind;

    public DriveDownloadCallable(DriveHelper helper, String value, int kind) {
        this.helper = helper;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public Object call() throws Exception {
        if (kind == 1) {
            File metadata = new File().setName(value);
            return helper.drive.files().create(metadata).execute().getId();
        }
        return helper.drive.files().get(value).execute();
    }
}
