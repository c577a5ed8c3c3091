/*
 * Overwrites the content of an existing Drive file, found by fileId, with the local FileContent
 * and sets its name in the same request, returning the updated file's metadata.
 */
package unnamed;

import com.google.api.client.http.FileContent;
import com.google.api.services.drive.model.File;

import java.util.concurrent.Callable;

/**
 * Replaces the content of the Drive file fileId with content and keeps it named name.
 */
public final class DriveUploadCallable implements Callable<File> {
    public final DriveHelper helper;
    public final String name;
    public final String fileId;
    public final FileContent content;

    public DriveUploadCallable(DriveHelper helper, String name, String fileId, FileContent content) {
        this.helper = helper;
        this.name = name;
        this.fileId = fileId;
        this.content = content;
    }

    @Override
    public File call() throws Exception {
        // Only the name is put in the metadata; the file itself is chosen by fileId.
        File metadata = new File().setName(name);
        return helper.drive.files().update(fileId, metadata, content).execute();
    }
}
