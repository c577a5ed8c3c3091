/*
 * Backs up the local user database to a Google Drive folder, or downloads the newest backup, on a
 * background thread. doInBackground first asks Drive to sync, at most once per two minutes, using
 * a timestamp kept in the preferences table. It then finds or creates the app folder under the
 * Drive root. On export it trashes the older backups and uploads User.db; on import it copies the
 * newest untrashed backup into Import.db. Each Drive call blocks with await() on the worker
 * thread. onPostExecute then shows a toast for an export and notifies the OnDriveListener which
 * direction finished.
 */
package com.obvolix.caloriecount.drive;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.database.user.UserDatabase;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.events.ChangeEvent;
import com.google.android.gms.drive.events.ChangeListener;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.drive.query.SortOrder;
import com.google.android.gms.drive.query.SortableField;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class DriveSyncTask extends AsyncTask<DriveId, Boolean, com.google.android.gms.common.api.Status> {

    /**
     * Title used both to find older backups and to name the new upload; an export trashes the
     * existing matches before it writes a new file with this title.
     */
    public final static String DRIVE_FILE_NAME="UserReserve.db";

    /**
     * Title of the folder under the Drive root that holds the backups; getFolder searches for it
     * and creates it when no live copy exists.
     */
    private String driveFolderName="Calorie Count";
    private Context context;
    private GoogleApiClient mGoogleApiClient;
    private DriveFolder folder = null;
    private String folderMime = "application/vnd.google-apps.folder";
    private OnDriveListener listener;
    /**
     * true uploads the local database and false downloads a backup. It is set in the constructor,
     * and doInBackground and onPostExecute both branch on it.
     */
    private boolean export = true;

    private final ResultCallback<DriveFolder.DriveFileResult> fileCreationCallback = new
            ResultCallback<DriveFolder.DriveFileResult>() {
                @Override
                public void onResult(DriveFolder.DriveFileResult result) {
                    if (!result.getStatus().isSuccess()) {
                        return;
                    }
                }
            };

    /**
     * Logs every change event it receives under the "Drive" tag; the content-changed test only
     * returns early.
     */
    private final ChangeListener changeListener=new ChangeListener() {
        @Override
        public void onChange(ChangeEvent changeEvent) {
            //логика, задаваемая по особому событию из общей группы изменения
            Log.w ("Drive", String.format("File change event: %s", changeEvent ));
            if (changeEvent.hasContentChanged ()){
                return;
            }
        }
    };

    public DriveSyncTask(Context context, GoogleApiClient client,boolean export){
        this.context=context;
        mGoogleApiClient = client;
        this.export=export;
    }

    public void setOnDriveListener(OnDriveListener listener){
        this.listener = listener;
    }

    /**
     * Used on error and cleanup paths, where a stream may be null or already closed and a failure
     * while closing must not replace the real result.
     */
    private static void closeQuietly(Closeable c){
        if (c == null) return;
        try { c.close(); } catch (IOException ignored) {}
    }

    @Override
    protected com.google.android.gms.common.api.Status doInBackground(DriveId... params) {
        // Stays null when no folder could be found or created, or when the task was cancelled.
        // onPostExecute reports a null status as an export failure.
        com.google.android.gms.common.api.Status status=null;
// дросселируем запросы на синхронизацию с Drive - не чаще раза в 2 мин
        UserDatabase userDb = UserDatabase.getWorkInstance(context);
        userDb.open();
        long lastSync = userDb.getPreferencesTable().getRequestSyncTime();
        long currentTimeStamp = Calendar.getInstance ().getTimeInMillis();
        // Window of 120000 ms: with the last request at 0 and now at 90000 nothing is sent; at
        // 130000 the sync runs and the new time is stored.
        if ((currentTimeStamp-lastSync)>(2*60*1000)){
            Drive.DriveApi.requestSync(mGoogleApiClient).await();
            userDb.getPreferencesTable().putRequestSyncTime(currentTimeStamp);
        }
        Log.w ("Drive", "requestSync.end");

        userDb.close();

        // getFolder returns null when the folder query fails or when creating the folder fails;
        // then neither branch runs.
        folder = getFolder();
        if (folder != null) {

            // The old copies must be trashed before the upload, because the new file has the same
            // title and would otherwise be trashed with them next time.
            if (export && !isCancelled()){ // экспорт: старые копии уходят в корзину, затем пишем новый файл
                checkIsFileExists(folder);
            status = createFileOnDrive (folder);}
            else if (!export && !isCancelled()){ // импорт: только читаем из драйва
            status = readFileFromDrive (folder);
            }
        }
        return status;
    }

    @Override
    protected void onPostExecute(com.google.android.gms.common.api.Status status) {
        super.onPostExecute(status);
        // это определялка режима

        if (export){
            Calendar calendar = Calendar.getInstance();
            long currentTimeStamp = calendar.getTimeInMillis();
            UserDatabase userDb = UserDatabase.getWorkInstance(context);
            userDb.open();
            userDb.getPreferencesTable().putRequestSyncTime(currentTimeStamp);
            userDb.close();

            if ((status == null)||(!status.isSuccess())){
                Toast.makeText(context,context.getString(R.string.toastDriveExportFail),Toast.LENGTH_LONG).show();
            }else{
                if (status.isSuccess()){
                    Toast.makeText(context,context.getString(R.string.toastDriveExportDone),Toast.LENGTH_LONG).show();
                }
            }
            listener.onFileExportFinished();}
        else{
            if (listener != null) { listener.onFileDownloadFinished(); }
        }
    }

    /**
     * For each entry, one that is already trashed is deleted for good, and a live entry that is a
     * file is moved to the trash; live folders are kept. It returns the number of entries that
     * were not trashed, e.g. 3 results with 1 trashed gives 2.
     */
    private int cleanTrashed(MetadataBuffer metadataBuffer){

        int total=metadataBuffer.getCount ();
        int trashed=0;
        for (int i=0;i<total;i++){
            Metadata metadata =metadataBuffer.get (i);
            if (metadataBuffer.get (i).isTrashed()){
                trashed++;
                if (metadata.isFolder ()){
                    metadata.getDriveId ().asDriveFolder ().delete (mGoogleApiClient);
                }else{
                    metadata.getDriveId ().asDriveFile ().delete (mGoogleApiClient);
                }
            }else{
                // найденные файлы со старым именем перемещаем в корзину
                if (!metadata.isFolder ()){
                    metadata.getDriveId().asDriveFile().trash(mGoogleApiClient);
                }
            }
        }
        return total-trashed;
    }

    /**
     * Searches only the direct children of the given folder for the backup title and runs
     * cleanTrashed on the matches. It returns true when at least one live match was found, even
     * though those matches have just been trashed.
     */
    private boolean checkIsFileExists(DriveFolder folder){

        Query query = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.TITLE,DRIVE_FILE_NAME))
                .build();

        DriveApi.MetadataBufferResult result = folder.queryChildren(mGoogleApiClient,query).await();
        if (result.getStatus().isSuccess()){

            int total=cleanTrashed (result.getMetadataBuffer ());
            result.release();
            if (total>0){
                return true;
            }
        }
        return false;
    }

    /**
     * Searches the whole Drive, not one folder, for the backup title and runs cleanTrashed on
     * every match; the result is false in every path.
     */
    private boolean deleteIfFileExists(){

        Query query = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.TITLE,DRIVE_FILE_NAME))
                .build();

        DriveApi.MetadataBufferResult result = Drive.DriveApi.query(mGoogleApiClient,query).await();
        if (result.getStatus().isSuccess()){

            int total=cleanTrashed (result.getMetadataBuffer ());

        }
        return false;
    }

    /**
     * Matches folders carrying the backup file title and runs cleanTrashed on them; it returns
     * true when a live match remains.
     */
    private boolean checkIsFolderExists(){

        Query query = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.TITLE,DRIVE_FILE_NAME))
                .addFilter(Filters.eq(SearchableField.MIME_TYPE,folderMime))
                .build();

        DriveApi.MetadataBufferResult result = Drive.DriveApi.query(mGoogleApiClient,query).await();
        if (result.getStatus().isSuccess()){
            int total=cleanTrashed (result.getMetadataBuffer ());
            if (total>0){
                return true;
            }
        }

        return false;
    }

    /**
     * Works in two steps. It fills new Drive contents with the bytes of User.db, then creates the
     * file with a title and MIME type in the given folder. It returns the first failing status, or
     * else the status of a metadata read on the new file, which confirms the file exists.
     */
    private com.google.android.gms.common.api.Status createFileOnDrive(DriveFolder startFolder) { // возвращает статус операции

        // создание файла - в два действия
        //  - получить контейнер под будущий файл и получить его настроечный обьект
        DriveApi.DriveContentsResult contentResult=null;
        contentResult = Drive.DriveApi.newDriveContents (mGoogleApiClient).await ();
        if (!contentResult.getStatus().isSuccess()) {
            return contentResult.getStatus();
        }
        DriveContents driveContents =contentResult.getDriveContents();

        // The stream comes from the Drive contents; closing it after the copy ends the writing
        // before createFile hands the contents over.
        FileOutputStream outputStream = (FileOutputStream) driveContents.getOutputStream();

        // копируем в контейнер содержимое файла БД

        FileInputStream fileInputStream = null;
        try{
            // Copies the raw bytes of the local User.db in 1 KB chunks. On an IOException the
            // contents are discarded and a failure status is returned without creating a file.
            File dbFile = context.getDatabasePath("User.db");
            fileInputStream = new FileInputStream(dbFile);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = fileInputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
            outputStream.close();
            fileInputStream.close();
        }catch(IOException io){ io.printStackTrace();
            closeQuietly(outputStream);
            driveContents.discard(mGoogleApiClient);
            return new com.google.android.gms.common.api.Status(CommonStatusCodes.INTERNAL_ERROR);
        }finally{
            closeQuietly(fileInputStream);
        }

        // задаем настройки свойств файла
        MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
                    .setTitle(DRIVE_FILE_NAME)
                .setMimeType("application/x-sqlite3").build();
        // Creating the file commits the filled contents; if this fails, its status goes straight
        // back to doInBackground.
        DriveFolder.DriveFileResult dfr = startFolder.createFile(mGoogleApiClient, metadataChangeSet,driveContents).await();
        if (!dfr.getStatus().isSuccess()) {
            return dfr.getStatus();
        }

        // проверим, что метаданные созданного файла доступны
        DriveFile thisFile = dfr.getDriveFile();
        DriveResource.MetadataResult result = thisFile.getMetadata(mGoogleApiClient).await ();
        return result.getStatus();
    }

    /**
     * Creates the folder at the Drive root; it returns null on failure, and doInBackground then
     * skips both export and import.
     */
    private DriveFolder createFolderOnDrive() {

        DriveFolder newFolder = null;
        MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
                .setTitle(driveFolderName)
                .setMimeType(folderMime)
                .build();

        DriveFolder.DriveFolderResult result=Drive.DriveApi.getRootFolder(mGoogleApiClient).createFolder(mGoogleApiClient, metadataChangeSet).await();
        if (!result.getStatus().isSuccess()) {
            return newFolder;
        }else{
            newFolder=result.getDriveFolder();
        }

        return newFolder;
    }

    /**
     * Sorts matching folders by creation date, newest first. It reuses the newest live one, and
     * creates a new folder when none is live. Trashed matches are deleted along the way.
     */
    private DriveFolder getFolder() {
        
        // сначала посмотрим есть ли там папка
        DriveFolder startFolder;
        SortOrder sortOrder = new SortOrder.Builder()
                .addSortDescending(SortableField.CREATED_DATE)
                .build();

        Query query = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.TITLE, driveFolderName))
                .addFilter(Filters.eq(SearchableField.MIME_TYPE,folderMime))
                .setSortOrder(sortOrder)
                .build();
        DriveApi.MetadataBufferResult result = Drive.DriveApi.query(mGoogleApiClient,query).await();

        // A failed query yields null rather than creating a folder, so a Drive error never leads
        // to a duplicate folder.
        if (!result.getStatus().isSuccess()) {
            return null;
        }
        int total=cleanTrashed (result.getMetadataBuffer ());
        if (total>0){
            // Results are sorted by creation date descending, so the first entry that was not
            // trashed is the most recently created live match.
            MetadataBuffer buffer=result.getMetadataBuffer();
            int i=0;
            while (buffer.get(i).isTrashed()) i++;
            Metadata metadata=buffer.get(i);
            startFolder=metadata.getDriveId().asDriveFolder();
        }else{
            startFolder=createFolderOnDrive();
        }
        // The buffer is released only after the chosen entry's DriveId has been taken from it.
        result.release();
        return startFolder;
    }

    /**
     * Downloads the newest live backup in the given folder into Import.db in the app's database
     * directory. It returns null when the query fails or finds nothing, an error status when the
     * copy fails, and otherwise the status of opening the file.
     */
    private com.google.android.gms.common.api.Status readFileFromDrive(DriveFolder startFolder) { 

        SortOrder sortOrder = new SortOrder.Builder()
                .addSortDescending(SortableField.CREATED_DATE)
                .build();

        // The TRASHED filter leaves out trashed copies, so index 0 after the descending sort is
        // the newest live backup.
        Query query = new Query.Builder()
                .addFilter(Filters.and(Filters.eq(SearchableField.TITLE, DRIVE_FILE_NAME),
                            Filters.eq(SearchableField.TRASHED, false)))
                .setSortOrder(sortOrder)
                .build();

        DriveApi.MetadataBufferResult result = startFolder.queryChildren(mGoogleApiClient,query).await();

        if (!result.getStatus ().isSuccess()){
            return null;
        };

        MetadataBuffer metadataBuffer =result.getMetadataBuffer();

        // Nothing to import: null goes back, and onPostExecute only notifies the listener.
        if ((metadataBuffer.getCount ())==0){
            result.release();
            return null;
        };
        Metadata metadata=metadataBuffer.get(0);
        metadata.getModifiedDate()  ;

        DriveApi.DriveContentsResult daResult=metadata.getDriveId().asDriveFile().open (mGoogleApiClient, DriveFile.MODE_READ_ONLY, null).await();
        // The buffer can be released here because only the opened contents are used from this
        // point.
        result.release();
        if (!daResult.getStatus ().isSuccess())
        {return daResult.getStatus();};
        DriveContents driveContents = null;
        driveContents = daResult.getDriveContents();
        InputStream input = driveContents.getInputStream();
        FileOutputStream outputStream = null;
        try{
            File localFile = context.getDatabasePath ("Import.db");
            localFile.getParentFile ().mkdirs ();
            // Passing false replaces any earlier Import.db instead of appending to it.
            outputStream = new FileOutputStream(localFile,false); // false - чтобы перезаписать старое содержимое
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
            outputStream.close();
            input.close();
        }catch(IOException io){ io.printStackTrace();
            closeQuietly(outputStream);
            // Removes the partly written Import.db so a broken copy is never left behind to be
            // imported.
            context.getDatabasePath ("Import.db").delete ();
            return new com.google.android.gms.common.api.Status(CommonStatusCodes.INTERNAL_ERROR);
        }finally{
            closeQuietly(input);
            // Runs in every path, so the read-only contents are released whether the copy
            // succeeded or not.
            driveContents.discard(mGoogleApiClient);
        }
        return daResult.getStatus();
    }

    /**
     * Both callbacks are invoked from onPostExecute, on the main thread, once the task has
     * finished in the matching direction.
     */
    public interface OnDriveListener {
        void onFileExportFinished();
        void onFileDownloadFinished();
    }

}
