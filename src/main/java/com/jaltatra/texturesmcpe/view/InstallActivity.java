/*
 * Downloads the chosen item's file into a folder the user picks with the system document-tree
 * picker. The install button opens the picker. On RESULT_OK the callback stores the tree URI,
 * takes persistable access, saves the URI to shared preferences and, if DownloadCheck allows, runs
 * DownloadTask with the URL from the "mapa" extra. DownloadTask streams the HTTP body into a new
 * document in that folder while it holds a wake lock and shows a spinner. It then shows a success
 * or error toast and relabels the button to open, after which a click returns to MainActivity.
 * onDestroy cancels any running task and dismisses the dialog.
 */
package com.jaltatra.texturesmcpe.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.documentfile.provider.DocumentFile;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltatra.texturesmcpe.R;
import com.jaltatra.texturesmcpe.model.JsonEntity;
import com.jaltatra.texturesmcpe.util.Preferences;

import app.purchase.BaseActivity;
import util.AppUtils;
import check.DownloadCheck;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Objects;

public class InstallActivity extends BaseActivity {

    PackageManager packageManager;
    private ImageView previewImage;
    private Button installButton;
    private JsonEntity preferences;
    private String mapUrl;
    private ProgressDialog progressDialog;
    private ActivityResultLauncher<Intent> folderPickerLauncher;
    private String installLabel = "INSTALL";
    /**
     * The latest download task; onDestroy cancels it and clears this reference.
     */
    private DownloadTask downloadTask;
    /**
     * The tree URI the user picked, set in the picker callback before a download starts;
     * DownloadTask creates the file under it.
     */
    private Uri storageUri;

    private void relaunchFolderPicker() { launchFolderPickerSafely(); }

    /**
     * Parses the JSON stored under "PREFERENCES" into a JsonEntity; any exception while reading or
     * parsing falls back to a new, empty JsonEntity.
     */
    private void loadPreferences() {
        Type type = new TypeToken<JsonEntity>() {
        }.getType();
        Gson gson = new Gson();

        try {
            preferences = gson.fromJson(Preferences.readPreferences(this, "PREFERENCES"), type);
        } catch (Exception ex) {
            preferences = new JsonEntity();
        }
    }

    private void bindInstallButton() {
        this.installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button shows the open label once a download task has finished while this
                // screen was alive; a click then goes back to MainActivity and closes this screen
                // instead of opening the picker.
                if (installButton.getText().equals(InstallActivity.this.getString(R.string.open))) {
                    Intent intent = new Intent(InstallActivity.this, MainActivity.class);
                    startActivity(intent);

                    finish();
                    return;
                }

                // Otherwise each click opens the folder picker again; the download itself starts
                // from the picker's result callback.
                relaunchFolderPicker();
            }
        });
    }

    /**
     * Wraps launchFolderPicker so that a failure to launch, such as ActivityNotFoundException when
     * no app handles the intent, is only printed.
     */
    private void launchFolderPickerSafely() {
        try {
            launchFolderPicker();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void launchFolderPicker() {
        // ACTION_OPEN_DOCUMENT_TREE lets the user choose a directory; its result, a tree URI, goes
        // to the callback registered in onCreate.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        AppUtils.prepareExternalLaunch();
        // folderPickerLauncher is assigned only at the end of onCreate's try block; if an earlier
        // step threw, it is null and the exception is caught by launchFolderPickerSafely.
        folderPickerLauncher.launch(intent);

    }

    /**
     * The result is null on success or cancellation, otherwise an error description; any error
     * shows the download error toast.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {
        /**
         * Held from onPreExecute until onPostExecute or onCancelled.
         */
        private PowerManager.WakeLock wakeLock;
        /**
         * The document created in the chosen folder; a partly written file stays there if the copy
         * stops early.
         */
        private DocumentFile documentFile;

        /**
         * Only sUrl[0] is read; any failure is returned as text, not thrown, so the UI thread
         * decides what to show.
         */
        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            ParcelFileDescriptor descriptor = null;
            try {
                // The last path segment becomes the file name; a URL ending in "/" gives the
                // segment before that slash.
                String[] segments = sUrl[0].split("/");
                String fileName = segments[segments.length - 1];
                // A malformed URL string throws MalformedURLException, which the outer catch
                // returns as the error text.
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // A 404, for example, yields "Server returned HTTP 404 Not Found", but
                    // onPostExecute turns every non-null result into the same generic error toast.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();

                // This needs the storageUri set by the picker callback; createFile returns null if
                // the provider cannot create the file, and the resulting NullPointerException is
                // returned as an error by the outer catch.
                documentFile = DocumentFile.fromTreeUri(InstallActivity.this, storageUri).createFile("file/*", fileName);

                // Mode "rw" opens the new document for writing through a file descriptor, which
                // finally closes after the output stream.
                descriptor = getContentResolver().openFileDescriptor(documentFile.getUri(), "rw");
                output = new FileOutputStream(descriptor.getFileDescriptor());

                byte[] data = new byte[4096];
                // total is a long so that total * 100 cannot overflow; as an int it would overflow
                // above about 21,474,836 bytes.
                long total = 0;
                int count;
                try {
                    while ((count = input.read(data)) != -1) {
                        // stop if the task was cancelled
                        if (isCancelled()) {
                            input.close();
                            // After cancel(), AsyncTask passes this null to onCancelled instead of
                            // onPostExecute, so no success toast appears.
                            return null;
                        }

                        total += count;
                        // publishing the progress....
                        if (fileLength > 0) // only if total length is known
                            publishProgress((int) (total * 100 / fileLength));
                        output.write(data, 0, count);
                    }
                } catch (ProtocolException ex) {
                    return ex.toString();
                }

            } catch (Exception e) {
                // Any other failure, such as a null created file or an I/O error mid-stream, is
                // returned as its toString: the class name and message.
                return e.toString();
            } finally {
                // Errors while closing are ignored so they cannot replace the result already
                // chosen by the try block.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                    if (descriptor != null)
                        descriptor.close();
                } catch (IOException ignored) {
                }

                // This sits outside the close block's try, so the connection is disconnected even
                // when a close throws.
                if (connection != null)
                    connection.disconnect();
            }
            // Reached only after the whole body was copied; null tells onPostExecute the download
            // succeeded.
            return null;
        }

        /**
         * Runs on the UI thread before doInBackground, so the lock is held and the spinner is
         * shown for the whole transfer.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen turns off mid-download;
            // it is released in onPostExecute, or in onCancelled when the screen goes away.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            wakeLock.acquire();
            progressDialog.show();
        }

        /**
         * Runs instead of onPostExecute once cancel() was called, here from onDestroy; it only
         * releases the wake lock, because onDestroy dismisses the dialog itself.
         */
        @Override
        protected void onCancelled(String result) {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }

        /**
         * The published percentage is ignored; the dialog stays an indeterminate spinner.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            progressDialog.setIndeterminate(true);
        }

        @Override
        protected void onPostExecute(String result) {

            // The lock is released before the lifecycle check so it is freed even when the
            // activity is already finishing.
            try {
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            } catch (Exception ex) {
            }

            // The dialog and button belong to this activity's window, so the UI updates are
            // skipped once it is finishing or destroyed.
            if (!InstallActivity.this.isFinishing() && !InstallActivity.this.isDestroyed()) {
                // Any non-null result, whether an HTTP status text or an exception string, shows
                // only the download_error message, and the detail is dropped.
                if (result != null) {
                    Toast.makeText(InstallActivity.this, InstallActivity.this.getString(R.string.download_error), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(InstallActivity.this, InstallActivity.this.getString(R.string.install_success), Toast.LENGTH_SHORT).show();
                    AppUtils.onInstallFinished(InstallActivity.this, 500);
                }

                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ex) {
                }

                // This runs after both success and error, so the next click opens MainActivity
                // instead of trying again.
                installButton.setText(InstallActivity.this.getString(R.string.open));
            }

        }
    }

    /**
     * The full-screen setup comes first; the view binding, dialog setup, preference loading and
     * picker registration share one try block, so any exception there only shows error_occurred
     * and leaves the later fields null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_install);
        setupRootView(findViewById(android.R.id.content));

        try {
            previewImage = findViewById(R.id.previewImage);
            packageManager = Objects.requireNonNull(getPackageManager());
            // The URL comes from the "mapa" extra set by ItemActivity; if it is missing, mapUrl is
            // null and the download ends with the error toast.
            mapUrl = getIntent().getStringExtra("mapa");
            previewImage.setImageResource(R.drawable.preview_default);
            installButton = findViewById(R.id.addtominecraft);
            bindInstallButton();
            progressDialog = new ProgressDialog(InstallActivity.this);
            progressDialog.setMessage(InstallActivity.this.getString(R.string.downloading));
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Cancelling dismisses only the spinner; it does not stop DownloadTask.
            progressDialog.setCancelable(true);
            loadPreferences();
            // The callback is registered in onCreate, as the Activity Result API requires before
            // the activity starts; the download begins inside this callback.
            folderPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // A cancelled picker does nothing and leaves the button unchanged.
                            if (result.getResultCode() == RESULT_OK) {
                                InstallActivity.this.storageUri = Objects.requireNonNull(result.getData()).getData();

                                // Flag 3 is FLAG_GRANT_READ_URI_PERMISSION |
                                // FLAG_GRANT_WRITE_URI_PERMISSION (1 | 2), so read and write
                                // access to the folder persists across restarts.
                                InstallActivity.this.getContentResolver().takePersistableUriPermission(result.getData().getData(), 3);
                                Context context = InstallActivity.this;
                                // The URI is also saved under "filestorageuri" in shared
                                // preferences named after the package; apply() writes it
                                // asynchronously.
                                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("filestorageuri", result.getData().getData().toString()).apply();

                                // The download starts only when DownloadCheck returns true;
                                // otherwise nothing happens and the button keeps its label.
                                if (DownloadCheck.canDownload(InstallActivity.this)) {
                                    // A new task is created each time, because an AsyncTask
                                    // instance can be executed only once.
                                    downloadTask = new InstallActivity.DownloadTask();
                                    downloadTask.execute(mapUrl);
                                }

                            }
                        }
                    });
        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onDestroy() {//It will check if user destroy the app before completing downlad
        // cancel(true) may interrupt the worker thread, and the copy loop also checks isCancelled;
        // the result then goes to onCancelled.
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }

        try {
            // The dialog is dismissed here so its window does not outlive the activity when it is
            // destroyed mid-download.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
        }
        super.onDestroy();
    }
}
