package unnamed;

import com.google.api.services.drive.model.FileList;

import java.util.concurrent.Callable;

/**
 * Lists the backup files the app can see on Drive (the drive.file scope shows only files the app
 * made). The backup screen takes the first one. kind 3 is the listing the callers start.
 */
public final class DriveListCallable implements Callable<FileList> {
    public final DriveHelper helper;
    public final int kind;

    public DriveListCallable(DriveHelper helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public FileList call() throws Exception {
        return helper.drive.files().list().setSpaces("drive").setFields("files(id, name)").execute();
    }
}
