package unnamed;

import com.google.api.services.drive.Drive;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Holds the Drive service of the signed-in account and the single background thread that every
 * Drive call of the backup screen runs on (Tasks.call(executor, ...)).
 */
public final class DriveHelper {
    public final Executor executor = Executors.newSingleThreadExecutor();
    public final Drive drive;

    public DriveHelper(Drive drive) {
        this.drive = drive;
    }
}
