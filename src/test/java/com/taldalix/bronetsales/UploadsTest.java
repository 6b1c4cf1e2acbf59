/*
 * Drives the lead sheet's upload screens from end to end under Robolectric: each test signs in,
 * opens the lead list and taps lead 102's row to open its action sheet. Most tests then tap an
 * entry and build the next activity from the intent the list started, since Robolectric never
 * launches started activities itself. Picked files come from the nested PickedFiles provider,
 * which serves bytes written to the app's private picker directory, while camera photos are
 * written through the output uri the screen puts on its capture intent. Uploads are confirmed by
 * polling BackendServer's shared store until an upload whose stored file equals the sent bytes
 * appears, and refusals by an unchanged upload count. Closing screens must finish and start the
 * lead list again.
 */
package com.taldalix.bronetsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.backend.Store.s;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.taldalix.bronetsales.activity.AllLeadActivity;
import com.taldalix.bronetsales.activity.CameraActivity;
import com.taldalix.bronetsales.activity.FilemanagerActivity;
import com.taldalix.bronetsales.activity.ImageuploadActivity;
import com.taldalix.bronetsales.activity.MainActivity;
import com.taldalix.bronetsales.activity.UploadhistoryActivity;
import com.taldalix.bronetsales.others.RecordVoiceDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import stub.backend.BackendServer;
import stub.backend.Store;

/** Lead uploads (jobs J8-J12): photo, image, document, upload history and voice comment, from the lead sheet. */
@RunWith(RobolectricTestRunner.class)
public class UploadsTest {
    /**
     * The lead every test works on: sheet() finds its row by the text of lead_id_textView and
     * throws an AssertionError if no row shows it, and stored() and the upload checks compare
     * lead_master_id against it.
     */
    private static final String LEAD = "102";
    /**
     * Robolectric's application for the current test; shadowOf(app) grants or denies permissions
     * and reaches the shadow package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void photoFromCameraIsUploadedAndListed() throws Exception {
        // Makes public folders resolve inside external storage, so a file put in a public folder
        // lies under the FileProvider's "external" root and the path rebuilt from the uri below
        // points at it.
        device();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Registers an activity for ACTION_IMAGE_CAPTURE in the shadow package manager, so a
        // lookup of the capture intent finds a camera app to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        // The intent started by the sheet's camera entry is kept and used twice below: once for a
        // fresh CameraActivity and once to recreate it from saved state.
        Intent open = fromSheet(leadList(), R.id.cameraLinearLayout);
        ActivityController<CameraActivity> first = Robolectric.buildActivity(CameraActivity.class, open).setup();
        // setup() runs the screen from onCreate to onResume; the capture it started for a result
        // carries the output uri in EXTRA_OUTPUT.
        Intent capture = shadowOf(first.get()).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.example.taldalix.bronetsales.fileprovider", output.getAuthority());
        byte[] photo = picture("jpg");
        // the camera app writes the photo through the uri (file_paths.xml: "external" = external storage)
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(photo);
        }
        // Rebuilds the file behind the uri by dropping the leading "/external" segment, e.g. a uri
        // path /external/Pictures/a.jpg gives <external storage>/Pictures/a.jpg; it is checked
        // later to have been removed.
        File taken = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external".length()));
        // the screen is recreated while the camera app is open (the device turned): it starts no second capture
        Bundle saved = new Bundle();
        // The first instance is saved and torn down in the order the system uses on rotation
        // (state, pause, stop, destroy), and the new instance is set up from that Bundle.
        first.saveInstanceState(saved).pause().stop().destroy();
        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class, open).setup(saved).get();
        // peek leaves the record in place; the test passes when nothing was started or when what
        // was started is not another capture.
        ShadowActivity.IntentForResult next = shadowOf(screen).peekNextStartedActivityForResult();
        assertTrue(next == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction()));
        // The result reaches the recreated screen, matched by the first instance's capture intent;
        // the empty data intent carries no image, so the screen has only the file it asked the
        // camera to write.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // Confirms the upload dialog that the result opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Matches by content: picture() fills pixels at random, so only this test's photo has
        // these bytes.
        JsonObject upload = waitForUpload(photo);
        assertEquals(LEAD, s(upload, "lead_master_id"));
        assertTrue(s(upload, "attach_po_doc_uuid").endsWith(".jpeg"));

        // Once the camera screen has closed and the list is built again, the captured file on
        // external storage must be gone.
        AllLeadActivity list = Robolectric.buildActivity(AllLeadActivity.class, back(screen)).setup().get();
        assertFalse(taken.exists());
        // The history is opened from the rebuilt list's own sheet, so the new upload must appear
        // in it.
        UploadhistoryActivity history = Robolectric.buildActivity(UploadhistoryActivity.class,
                fromSheet(list, R.id.uploadhistoryLinearLayout)).setup().get();
        View row = row(history, s(upload, "attach_po_doc_uuid"));
        assertEquals("JPEG", ((TextView) row.findViewById(R.id.type)).getText().toString());
    }

    @Test
    public void refusedCameraPermissionReturnsToLeads() {
        // Camera is denied with a rationale to be shown, so the screen explains itself in a dialog
        // before it asks.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);

        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class, fromSheet(leadList(), R.id.cameraLinearLayout)).setup().get();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Permissions", shadowOf(rationale).getTitle().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the dialog is no longer showing before reading the started intent, so the
        // request its button triggers has been made.
        TestSupport.waitFor(() -> !rationale.isShowing(), "rationale answered");
        // The permission request shows up as an intent started for a result, with the
        // REQUEST_PERMISSIONS action and the asked names in its extra.
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        assertEquals(Manifest.permission.CAMERA, ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);

        // the user refuses in the system's permission dialog
        screen.onRequestPermissionsResult(500, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // The denial must raise this toast, and back() then requires the screen to finish and
        // start the lead list.
        assertEquals("We need camera permission to perform this functionality", ShadowToast.getTextOfLatestToast());
        back(screen);
    }

    @Test
    public void pickedImageIsUploaded() throws Exception {
        // A random PNG; pickImage serves it through PickedFiles and delivers its uri as the
        // chooser's result.
        byte[] image = picture("png");
        ImageuploadActivity screen = pickImage("visit.png", image);
        // Confirms the upload dialog the picked image opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        JsonObject upload = waitForUpload(image);
        assertEquals(LEAD, s(upload, "lead_master_id"));
        assertTrue(s(upload, "attach_po_doc_uuid").endsWith(".png"));
        back(screen);
        // Read after back(), so this is the last toast once the screen has closed.
        assertEquals("Successfully uploaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageOfAnotherTypeIsRefused() throws Exception {
        // Count taken before, to show afterwards that nothing was stored.
        int uploads = BackendServer.store().uploads.size();
        // PickedFiles reports image/png for every uri, so only the .gif name and the GIF89a bytes
        // differ from the accepted case.
        ImageuploadActivity screen = pickImage("visit.gif", "GIF89a".getBytes(StandardCharsets.US_ASCII));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        back(screen);
        assertEquals("Upload Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(uploads, BackendServer.store().uploads.size());
    }

    @Test
    public void pickedDocumentIsUploadedWithTodaysTime() throws Exception {
        // A random UUID inside a minimal PDF makes these bytes unique for waitForUpload.
        byte[] pdf = ("%PDF-1.4\n% quote " + UUID.randomUUID() + "\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);
        // Truncated to whole seconds because the stamp parsed below has second precision: e.g.
        // 12:00:00.750 becomes 12:00:00.000, which an upload stamped 12:00:00 still satisfies.
        long before = System.currentTimeMillis() / 1000 * 1000;

        FilemanagerActivity screen = pickDocument("quote.pdf", pdf);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        JsonObject upload = waitForUpload(pdf);
        assertTrue(s(upload, "attach_po_doc_uuid").endsWith(".pdf"));
        // 24-hour clock: the stamp falls between opening the screen and now
        long stamped = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s(upload, "uploaded_date")).getTime();
        // The stamp is parsed in the JVM's default time zone, so the check holds only for local
        // time; e.g. a 15:04 upload written on a 12-hour clock as 03:04 would fall before the
        // lower bound.
        assertTrue(stamped >= before && stamped <= System.currentTimeMillis());
        back(screen);
    }

    @Test
    public void documentOfAnotherTypeIsRefused() throws Exception {
        int uploads = BackendServer.store().uploads.size();
        // Refused when picked, before any confirmation: the toast follows the chooser result
        // directly and no dialog is clicked.
        FilemanagerActivity screen = pickDocument("notes.txt", "call back on Monday".getBytes(StandardCharsets.US_ASCII));
        assertEquals(" File format is not Supported", ShadowToast.getTextOfLatestToast());
        back(screen);
        assertEquals(uploads, BackendServer.store().uploads.size());
    }

    @Test
    public void historyPreviewsImageAndDownloadsThenOpensDocument() throws Exception {
        // Puts public Downloads inside external storage, so the request's destination can be
        // written to as a normal file below.
        device();
        // Both uploads go straight into the store under fresh UUID names, and the history rows are
        // found by those names.
        String photo = stored("jpeg", picture("jpg"));
        String doc = stored("pdf", "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
        UploadhistoryActivity history = Robolectric.buildActivity(UploadhistoryActivity.class, fromSheet(leadList(), R.id.uploadhistoryLinearLayout)).setup().get();
        // The shadow records each enqueued request, so the newest is read back at index
        // getRequestCount()-1.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));

        // An image row opens a preview dialog rather than downloading; the dialog's download
        // button enqueues the request.
        tap(history, row(history, photo));
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        preview.findViewById(R.id.download).performClick();
        DownloadManager.Request request = downloads.getRequest(downloads.getRequestCount() - 1);
        // The request fetches the stored name from the uploads folder, typed as a JPEG.
        assertEquals("https://crm.example/uploads/" + photo, shadowOf(request).getUri().toString());
        assertEquals("image/jpeg", shadowOf(request).getMimeType().toString());

        View docRow = row(history, doc);
        assertEquals("PDF", ((TextView) docRow.findViewById(R.id.type)).getText().toString());
        // A PDF row downloads at once, with no preview.
        tap(history, docRow);
        // The same getRequestCount()-1 is used both to read the newest request and as the download
        // id in the completion broadcast.
        long id = downloads.getRequestCount() - 1;
        request = downloads.getRequest(id);
        assertEquals("https://crm.example/uploads/" + doc, shadowOf(request).getUri().toString());
        // The file is saved under public Downloads with its stored name.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith(Environment.DIRECTORY_DOWNLOADS + "/" + doc));
        // the download manager saves the file and tells of it; the app then opens it
        Files.write(new File(shadowOf(request).getDestination().getPath()).toPath(), BackendServer.store().files.get(doc));
        // Set before the broadcast, so a status query made when it arrives already reads
        // STATUS_SUCCESSFUL.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Null-checked because no toast may have been shown yet while polling.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().equals("Download Completed"), "download completion");
        // After the toast the app must have started a viewer for the saved PDF, with a uri from
        // the app's FileProvider.
        Intent view = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("com.example.taldalix.bronetsales.fileprovider", view.getData().getAuthority());
    }

    @Test
    public void voiceCommentIsRecordedPlayedDeletedAndUploaded() throws Exception {
        // players act as a device's do: a call in a wrong state puts the player in its error state
        List<MediaPlayer> players = new ArrayList<>();
        // Registered before any screen opens, so every player the app creates is collected in
        // order and the last one is the newest.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        AllLeadActivity list = leadList();
        Dialog sheet = sheet(list);
        // The voice entry on LEAD's sheet.
        View entry = sheet.findViewById(R.id.voiceLinearLayout);
        // the entry stays hidden as the code has it; its handler is what tapping it would run
        assertEquals(View.GONE, entry.getVisibility());
        // With RECORD_AUDIO denied, a click must toast and ask for the permission from the list
        // activity.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        entry.performClick();
        assertEquals("No Permission for voice comment", ShadowToast.getTextOfLatestToast());
        Intent ask = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Manifest.permission.RECORD_AUDIO, ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        // Once granted, the same click opens the RecordVoiceDialog.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        entry.performClick();
        Dialog voice = ShadowDialog.getLatestDialog();
        assertTrue(voice instanceof RecordVoiceDialog && voice.isShowing());

        // The path record() writes each take to while the button is held.
        File clip = new File(Environment.getExternalStorageDirectory(), "MyAppRecording.m4a");
        record(voice, clip, "first take");
        // The name shows the 4000 ms that record() registered for the clip, formatted as :04.
        assertEquals("Voice Clip (:04)", ((TextView) voice.findViewById(R.id.voiceClipNameTV)).getText().toString());
        voice.findViewById(R.id.playImageButton).performClick();
        // The toast text, trailing space included, must match exactly.
        assertEquals("Start play the recording... ", ShadowToast.getTextOfLatestToast());
        // stopped, the clip plays again
        voice.findViewById(R.id.stopImageButton).performClick();
        assertEquals("Stop playing the recording...", ShadowToast.getTextOfLatestToast());
        voice.findViewById(R.id.playImageButton).performClick();
        // Under EMULATE a start in a wrong state would put the player in error, so isPlaying shows
        // the replay really started on the newest player.
        assertTrue(players.get(players.size() - 1).isPlaying());
        // Delete asks for confirmation; once confirmed, the record layout shows again for the
        // second take.
        voice.findViewById(R.id.deleteImageButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> voice.findViewById(R.id.recordLinearLayout).getVisibility() == View.VISIBLE, "clip deleted");

        // The random suffix makes this take's bytes unique, so the deleted first take can never
        // match the stored comment.
        byte[] kept = record(voice, clip, "second take " + UUID.randomUUID());
        voice.findViewById(R.id.uploadButton).performClick();
        Store st = BackendServer.store();
        // Polls the store's voice comments for one whose file equals the take; the first match
        // decides, and if its lead_id differs from LEAD the wait goes on failing.
        TestSupport.waitFor(() -> {
            for (JsonObject v : st.voiceComments) {
                if (Arrays.equals(kept, st.files.get(s(v, "file")))) return s(v, "lead_id").equals(LEAD);
            }
            return false;
        }, "voice comment stored");
    }

    /** Storage laid out as on a device: public folders inside external storage. */
    private static void device() {
        // Sets the root of the public folders to external storage itself, e.g. DIRECTORY_DOWNLOADS
        // then resolves to <external storage>/Download.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /** Holds the record button while the "microphone" writes the clip, then lets go. */
    private static byte[] record(Dialog voice, File clip, String sound) throws IOException {
        View button = voice.findViewById(R.id.mainRoundButton);
        // Both events share the down time t, and the up event is at t+4000, a four-second hold.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        byte[] data = sound.getBytes(StandardCharsets.UTF_8);
        // Written between the down and the up events, so the clip is on disk when releasing the
        // button ends the recording.
        Files.write(clip.toPath(), data);
        // Registers the clip's path with a 4000 ms duration and no preparation delay, so a player
        // given this path prepares and reports four seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, 10, 10, 0));
        // After release the player layout must show.
        assertEquals(View.VISIBLE, voice.findViewById(R.id.myVoiceLinearLayout).getVisibility());
        return data;
    }

    /** Puts the file in a picker's documents provider that gives no path to it (FilePath copies it); returns its uri. */
    private Uri picked(String name, byte[] content) throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registers PickedFiles under its authority, so the resolver sends every uri with that
        // authority to it.
        Robolectric.setupContentProvider(PickedFiles.class, PickedFiles.AUTHORITY);
        // The random prefix keeps ids unique across calls while the id, which is also the display
        // name PickedFiles reports, still ends in the given name, e.g. <uuid>_visit.png.
        String id = UUID.randomUUID() + "_" + name;
        // Stored in the app's private picker directory, where PickedFiles.openFile reads it back
        // by the same id.
        Files.write(new File(app.getDir("picker", 0), id).toPath(), content);
        return DocumentsContract.buildDocumentUri(PickedFiles.AUTHORITY, id);
    }

    private ImageuploadActivity pickImage(String name, byte[] content) throws IOException {
        Uri uri = picked(name, content);
        ImageuploadActivity screen = Robolectric.buildActivity(ImageuploadActivity.class,
                fromSheet(leadList(), R.id.uploadsLinearLayout, R.id.image)).setup().get();
        // The screen starts a chooser at once; the request itself is the intent wrapped in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Returns the picked uri as the chooser's result, matched by the chooser intent.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        return screen;
    }

    private FilemanagerActivity pickDocument(String name, byte[] content) throws IOException {
        Uri uri = picked(name, content);
        FilemanagerActivity screen = Robolectric.buildActivity(FilemanagerActivity.class,
                fromSheet(leadList(), R.id.uploadsLinearLayout, R.id.document)).setup().get();
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Documents are requested with OPEN_DOCUMENT, images with GET_CONTENT.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        return screen;
    }

    /** Signs in and opens the lead list from the field home. */
    private static AllLeadActivity leadList() {
        MainActivity home = TestSupport.signIn();
        TestSupport.waitFor(() -> home.findViewById(R.id.leads_button).isShown(), "home");
        home.findViewById(R.id.leads_button).performClick();
        // Built from the intent the click started, because Robolectric records started activities
        // but does not launch them.
        return Robolectric.buildActivity(AllLeadActivity.class, TestSupport.startedActivity(home)).setup().get();
    }

    /** Taps LEAD's row in the list and returns the action sheet it opens. */
    private static Dialog sheet(AllLeadActivity list) {
        RecyclerView rv = list.findViewById(R.id.all_lead_recycler_view);
        // Waits until the adapter's first rows are laid out.
        TestSupport.waitFor(() -> rv.getChildCount() > 0, "lead list");
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Positions off screen have no view holder, so each one is scrolled to and awaited
            // before its view is read.
            rv.scrollToPosition(i);
            int at = i;
            TestSupport.waitFor(() -> rv.findViewHolderForAdapterPosition(at) != null, "row " + i);
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            TextView id = row.findViewById(R.id.lead_id_textView);
            // Null-checked in case a row has no such view; only the row showing LEAD is clicked.
            if (id != null && LEAD.equals(id.getText().toString())) {
                row.performClick();
                // The click opens the action sheet, read back as the latest dialog.
                return ShadowDialog.getLatestDialog();
            }
        }
        // Reached when no adapter position shows LEAD.
        throw new AssertionError("no row for lead " + LEAD);
    }

    /** Taps the sheet's entry (then, for uploads, the file type) in the lead list and returns what it starts. */
    private static Intent fromSheet(AllLeadActivity list, int... taps) {
        // taps[0] is the sheet entry; for uploads a second dialog asks for the file type and
        // taps[1] picks it, e.g. uploadsLinearLayout then image.
        sheet(list).findViewById(taps[0]).performClick();
        if (taps.length > 1) ShadowDialog.getLatestDialog().findViewById(taps[1]).performClick();
        // Each call opens a fresh sheet, so the same list can start several screens in turn.
        return TestSupport.startedActivity(list);
    }

    /** The history row showing the given file name, scrolled into view once the list has loaded. */
    private static View row(UploadhistoryActivity history, String name) {
        return TestSupport.rowShowing(history.findViewById(R.id.r), R.id.filename, name);
    }

    private static void tap(UploadhistoryActivity history, View row) {
        TestSupport.tap(history.findViewById(R.id.r), row);
    }

    /** Waits for the screen to close and returns the lead list it opened instead. */
    private static Intent back(Activity screen) {
        // Polls until the screen has called finish().
        TestSupport.waitFor(screen::isFinishing, "screen closed");
        // The screen must start the lead list itself rather than just return to it; the intent is
        // handed back so a test can rebuild the list.
        Intent list = TestSupport.startedActivity(screen);
        assertEquals(AllLeadActivity.class.getName(), list.getComponent().getClassName());
        return list;
    }

    private static JsonObject waitForUpload(byte[] content) {
        Store st = BackendServer.store();
        // A one-element array lets the lambda record the match, since a lambda cannot assign a
        // local variable.
        JsonObject[] found = new JsonObject[1];
        TestSupport.waitFor(() -> {
            // Scans every upload, so if several match the last one wins; the store's file map
            // links each upload's stored name to its bytes.
            for (JsonObject u : st.uploads) {
                if (Arrays.equals(content, st.files.get(s(u, "attach_po_doc_uuid")))) found[0] = u;
            }
            return found[0] != null;
        }, "upload stored");
        return found[0];
    }

    /** An upload of LEAD already on the server; returns its stored name. */
    private static String stored(String type, byte[] content) {
        Store st = BackendServer.store();
        // A UUID name with the given extension, e.g. <uuid>.pdf, so each row is found by its exact
        // name.
        String name = UUID.randomUUID() + "." + type;
        st.files.put(name, content);
        JsonObject u = new JsonObject();
        u.addProperty("lead_master_id", LEAD);
        u.addProperty("attach_po_doc_uuid", name);
        u.addProperty("uploaded_date", "2024-05-06 15:04:05");
        st.uploads.add(u);
        return name;
    }

    private static byte[] picture(String format) throws IOException {
        // A 16x16 image in random colours, so each call gives different bytes for content
        // matching.
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Random random = new Random();
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, random.nextInt(0xFFFFFF));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // format is an ImageIO writer name such as "png" or "jpg".
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /**
     * A picker's documents provider that names its documents (the uri's last segment) but gives no path to them.
     * A plain ContentProvider: Robolectric's resolver calls the query form that DocumentsProvider refuses.
     */
    public static class PickedFiles extends ContentProvider {
        static final String AUTHORITY = "com.example.picker.documents";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers every query with one row, whatever the projection: the display name is the
            // uri's last segment and the size is null, so a reader gets a name but no size.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{uri.getLastPathSegment(), null});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens read-only the file the test wrote under the same id; an unknown id throws
            // FileNotFoundException.
            return ParcelFileDescriptor.open(new File(getContext().getDir("picker", 0), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every document reports image/png, including the PDF, text and GIF picks.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Read-only provider: insert, delete and update change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
