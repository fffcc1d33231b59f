/*
 * Extracts a zip stream into a target directory on a worker thread while a non-cancelable dialog
 * shows progress. onPreExecute shows the dialog and clears the completion flag in preferences.
 * doInBackground runs unzip, which writes each entry under the target directory and calls
 * reportProgress every 1000 buffer reads. reportProgress publishes the bytes written so far in the
 * current entry with that entry's size, and the UI-thread update turns them into a percentage. On
 * completion the dialog is dismissed, the unzip result becomes the stored flag and
 * MainActivity.initialize runs.
 */
package com.bratedex.app.es.esidioms.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bratedex.app.es.esidioms.Activity.MainActivity;
import com.bratedex.app.es.esidioms.util.PrefsUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipTask extends AsyncTask<Void, Long, Void>{
    InputStream input;
    String targetDir;
    UnzipTask self;
    Context context;
    ProgressDialog progressDialog;
    /**
     * Size of the entry being extracted, rewritten per entry by unzip and read by reportProgress;
     * it starts at 1.
     */
    long totalBytes = 1;
    boolean extracted;
    public UnzipTask(InputStream input, String targetDir, Context context) {
        this.input = input;
        this.targetDir = targetDir;
        this.self = this;
        this.context = context;
    }
    /**
     * Returns true only when every entry is read and written without an exception; any failure is
     * logged and returns false, leaving files already written in place.
     */
    private  boolean unzip(InputStream _zipFile, String _targetLocation, UnzipTask progress) {
        ZipInputStream zin;
        try {
            byte[] buf = new byte[1024];
            BufferedOutputStream fOut = null;
            int len;

            File f = new File(_targetLocation);
            // The target directory is made first so files at the archive's top level can be opened
            // inside it.
            if(!f.isDirectory()) {
                f.mkdirs();
            }

            zin = new ZipInputStream(new BufferedInputStream(_zipFile, 1024));
            ZipEntry ze;
            try {
                while( (ze = zin.getNextEntry()) != null ) {
                    String zeName = ze.getName();
                    String location = _targetLocation + "/" + zeName;

                    long total = 0;
                    // Progress is measured against the current entry, not the whole archive, and
                    // getSize gives -1 when the entry header holds no size.
                    totalBytes = ze.getSize();
                    if (ze.isDirectory()) {
                        File unzipFile = new File(location);
                        if(!unzipFile.isDirectory())
                            unzipFile.mkdirs();
                    } else {
                        // Any existing file at this path is overwritten, since append is false.
                        fOut = new BufferedOutputStream(new FileOutputStream(location, false), 1024);
                        long accum = 0;
                        try {
                            while ((len = zin.read(buf, 0, buf.length))!=-1) {
                                fOut.write(buf, 0, len);
                                total+=len;
                                accum++;
                                // report progress every 1000 buffer reads
                                if (0 == (accum % 1000)) {
                                    progress.reportProgress(total);
                                }
                            }
                            zin.closeEntry();
                        } catch (Exception e) {
                            Log.e("Exception", "Unzip exception 1:"+ e.toString() );
                            return false;
                        } finally {
                            // Runs on success and failure alike, so the entry's file is closed
                            // before the loop moves on or returns.
                            fOut.flush();
                            fOut.close();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("Exception", "Unzip exception2 :"+e.toString() );
                return false;
            } finally {
                zin.close();
            }
            return true;
        } catch (Exception e) {
            Log.e("Exception", "Unzip exception :"+e.toString() );
        }
        return false;
    }

    /**
     * Runs on the worker thread; onExtractionDone reads the stored result after the background
     * work ends.
     */
    protected Void extract(Void ... params){
        extracted = unzip(this.input, targetDir, self);
        return null;
    }

    public void reportProgress(long progress){
        // The entry's size goes along, as the worker may have moved to another entry by then.
        this.publishProgress(progress, totalBytes);
    }

    protected void onExtractionDone(Void result){
        super.onPostExecute(result);
        if ( progressDialog.isShowing() )
        {
            progressDialog.dismiss();
        }

        // Context must be a MainActivity for the cast below. A failed extraction leaves the flag
        // false, so the next launch extracts again.
        PrefsUtil.putBoolean(context, "PREF_EXTRACT_DB_FINISH_NEW_1", extracted);
        ((MainActivity) context).initialize();
    }
    protected void updateProgressMessage(Long ... progress){
        super.onProgressUpdate(progress);

        // Multiply before dividing to keep integer precision: 512000 of 1024000 bytes gives
        // 51200000/1024000 = 50%. An entry of unknown size (-1) shows no percentage.
        if (progress[1] > 0)
            progressDialog.setMessage("Extracting..." + ((progress[0] *100)/progress[1]) + "%");
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Indeterminate and non-cancelable, so the user waits until onExtractionDone dismisses it.
        progressDialog = ProgressDialog.show(context, "", "Extracting...", true);
        progressDialog.setCancelable(false);
        // Cleared before any work, so a process killed mid-extraction also leaves the flag false.
        PrefsUtil.putBoolean(context, "PREF_EXTRACT_DB_FINISH_NEW_1", false);
    }

    /**
     * These three callbacks only delegate to the helpers above; doInBackground runs off the UI
     * thread, the other two on it.
     */
    @Override
    protected Void doInBackground(Void... arg0) {
        return extract(arg0);
    }

    @Override
    protected void onPostExecute(Void result) {
        onExtractionDone(result);
    }

    @Override
    protected void onProgressUpdate(Long... progress) {
        updateProgressMessage(progress);
    }
}
