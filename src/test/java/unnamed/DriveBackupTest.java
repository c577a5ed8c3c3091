package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.LocalDriveServer;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.Collections;

/** The Drive steps of the backup screen, through the served Drive client, against the Drive stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DriveBackupTest {
    private static final String SCOPE = "https://www.googleapis.com/auth/drive.file";
    private LocalDriveServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new LocalDriveServer(Files.createTempDirectory("drive").toFile()).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Built as BackupFragment.updateAccountUi builds it.
    private DriveHelper helperFor(Account account) {
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context, Collections.singleton(SCOPE));
        credential.setSelectedAccount(account);
        Drive service = new Drive.Builder(new NetHttpTransport(), new GsonFactory(), credential)
                .setApplicationName("CalorieCount").build();
        return new DriveHelper(service);
    }

    @Test
    public void createUploadListDownload() throws Exception {
        Account account = new Account("user@example.com", "com.google");
        AccountManager manager = AccountManager.get(context);
        manager.addAccountExplicitly(account, null, null);
        manager.setAuthToken(account, "oauth2:" + SCOPE, "token-1");
        DriveHelper helper = helperFor(account);

        FileList empty = new DriveListCallable(helper, 3).call();
        assertTrue(empty.getFiles().isEmpty());

        String id = (String) new DriveDownloadCallable(helper, "CalorieCountUser.db", 1).call();
        java.io.File db = java.io.File.createTempFile("User", ".db");
        byte[] bytes = "SQLite format 3\u0000 rows".getBytes("UTF-8");
        Files.write(db.toPath(), bytes);
        File uploaded = new DriveUploadCallable(helper, "CalorieCountUser.db", id,
                new FileContent("application/x-sqlite3", db)).call();
        assertEquals(id, uploaded.getId());

        FileList list = new DriveListCallable(helper, 3).call();
        assertEquals(1, list.getFiles().size());
        assertEquals(id, list.getFiles().get(0).getId());
        assertEquals("CalorieCountUser.db", list.getFiles().get(0).getName());

        File meta = (File) new DriveDownloadCallable(helper, id, 0).call();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new DriveStreamCallable(1, helper, meta, out).call();
        assertArrayEquals(bytes, out.toByteArray());

        try {
            new DriveDownloadCallable(helper, "missing", 0).call();
            fail();
        } catch (GoogleJsonResponseException e) {
            assertEquals(404, e.getStatusCode());
        }
    }

    @Test
    public void accountWithoutTokenIsRefused() throws Exception {
        DriveHelper helper = helperFor(new Account("<<default account>>", "com.google"));
        try {
            new DriveListCallable(helper, 3).call();
            fail();
        } catch (UserRecoverableAuthIOException expected) {
        }
    }
}
