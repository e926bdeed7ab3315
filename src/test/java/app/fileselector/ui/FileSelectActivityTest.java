/*
 * Robolectric tests that drive FileSelectActivity through Intent extras over one mounted volume.
 * The volume holds nested documents, a text file, and files inside Android and a hidden folder.
 * Scan AsyncTasks are queued in scans instead of running, so each test decides when scanning
 * happens; awaitScan() then runs them and drains the main looper. result() reads the paths the
 * activity returned, and pages are driven through the list's own click paths.
 */
package app.fileselector.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ruijie.fileselector.R;

import app.lib.fileselector.model.FileItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Each job of the selector, run from FileSelectActivity over a storage volume of documents. */
@RunWith(RobolectricTestRunner.class)
public class FileSelectActivityTest {
    File root;
    /** Scan tasks, run by awaitScan() in the order they were started. */
    final List<Runnable> scans = new ArrayList<>();
    FileSelectActivity activity;

    @Before
    public void addStorage() throws IOException {
        root = Environment.getExternalStorageDirectory();
        // A scan should count b.docx, d.xlsx, e.pptx, a.pdf, c.pdf and f.zip. notes.txt fails
        // FILE_FILTER, and g.pdf and h.pdf sit in excluded folders.
        for (String path : new String[]{"a.pdf", "b.docx", "notes.txt", "docs/e.pptx", "docs/f.zip",
                "docs/x/c.pdf", "docs/x/d.xlsx", "Android/g.pdf", ".hidden/h.pdf"}) {
            create(path);
        }
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("root", root, "root", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        // Every AsyncTask that is executed goes into scans, so nothing scans until awaitScan()
        // runs.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
    }

    File create(String path) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    String path(String relative) {
        return new File(root, relative).getPath();
    }

    void start(Intent intent) {
        intent.putExtra("keyClassName", FileSelectActivity.class.getName());
        // setup() carries the activity through create, start and resume, so the fragment's views
        // exist on return.
        activity = Robolectric.buildActivity(FileSelectActivity.class, intent).setup().get();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each task can post results to the main looper or start more tasks. The looper is therefore
     * idled after every task, and the loop runs until the queue stays empty.
     */
    void awaitScan() {
        idle();
        while (!scans.isEmpty()) {
            scans.remove(0).run();
            idle();
        }
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Digits come in the order word, excel, ppt, pdf, zip; "11121" means one of each kind except
     * two PDFs.
     */
    String counts() {
        return text(R.id.word_count) + text(R.id.excel_count) + text(R.id.ppt_count) + text(R.id.pdf_count)
                + text(R.id.zip_count);
    }

    void click(int id) {
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    ListView list() {
        return activity.findViewById(R.id.list_view);
    }

    List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getCount(); i++) {
            names.add(((FileItem) list().getItemAtPosition(i)).name);
        }
        return names;
    }

    /** Taps the row with that name on the open page. */
    void tap(String name) {
        int position = names().indexOf(name);
        assertTrue(name, position >= 0);
        // Goes through the ListView's OnItemClickListener, as a real tap on the row would.
        list().performItemClick(null, position, position);
    }

    List<String> result() {
        // A returned selection must finish the activity with RESULT_OK and carry the paths under
        // keyFilePaths.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringArrayListExtra("keyFilePaths");
    }

    @Test
    public void startShowsTypeRowsWithCountsWhileLoading() {
        start(new Intent());
        for (int row : new int[]{R.id.select_word, R.id.select_excel, R.id.select_ppt, R.id.select_pdf,
                R.id.select_zip, R.id.select_direct}) {
            assertEquals(View.VISIBLE, activity.findViewById(row).getVisibility());
        }
        // Counts are zero and the loading view shows, because nothing is cached and no scan has
        // run.
        assertEquals("00000", counts());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_view).getVisibility());
        awaitScan();
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void scanCountsNestedDocumentsButNotTextAndroidOrHidden() {
        start(new Intent());
        awaitScan();
        assertEquals("11121", counts());
    }

    @Test
    public void secondStartShowsCacheThenItsScanAddsAndDrops() throws IOException {
        start(new Intent());
        awaitScan();
        // After a scan, the found paths are saved under path_key in the fileListStorage_5320
        // preferences.
        assertEquals(new HashSet<>(Arrays.asList(path("a.pdf"), path("b.docx"), path("docs/e.pptx"),
                        path("docs/f.zip"), path("docs/x/c.pdf"), path("docs/x/d.xlsx"))),
                activity.getSharedPreferences("fileListStorage_5320", 0).getStringSet("path_key", null));
        create("docs/x/n.pdf");
        create("docs/x/m.doc");
        assertTrue(new File(root, "docs/f.zip").delete());
        start(new Intent());
        // The second start shows the cached counts at once, without the loading view. Its scan
        // then adds n.pdf and m.doc and drops the deleted f.zip, giving word 2, excel 1, ppt 1,
        // pdf 3, zip 0.
        assertEquals("11121", counts());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        awaitScan();
        assertEquals("21130", counts());
        assertFalse(activity.getSharedPreferences("fileListStorage_5320", 0).getStringSet("path_key", null)
                .contains(path("docs/f.zip")));
    }

    @Test
    public void permissionIsAskedAndOnlyAGrantRescans() throws IOException {
        start(new Intent());
        awaitScan();
        // The permission was not granted in setup, so starting requests it with code 1633.
        assertEquals(1633, shadowOf(activity).getLastRequestedPermission().requestCode);
        create("docs/n.pdf");
        String[] permissions = {android.Manifest.permission.READ_EXTERNAL_STORAGE};
        activity.onRequestPermissionsResult(1633, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial queues no scan. Only the grant that follows finds docs/n.pdf, making three
        // PDFs.
        assertTrue(scans.isEmpty());
        activity.onRequestPermissionsResult(1633, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        awaitScan();
        assertEquals("3", text(R.id.pdf_count));
    }

    @Test
    public void typePageListsItsDocumentsAndALaterScanUpdatesIt() {
        start(new Intent());
        click(R.id.select_pdf);
        // Before the queued scans run, the page shows only a.pdf; after they run, the handler
        // brings in c.pdf from docs/x.
        assertEquals(Arrays.asList("a.pdf"), names());
        awaitScan();
        assertEquals(Arrays.asList("a.pdf", "c.pdf"), names());
        // back() closes the PDF page, and a different type then opens with that type's list.
        activity.onBackPressed();
        idle();
        click(R.id.select_word);
        assertEquals(Arrays.asList("b.docx"), names());
    }

    @Test
    public void pickedDocumentsReturnOnConfirmAndASecondTapIsIgnored() {
        start(new Intent());
        awaitScan();
        // Confirm stays disabled until something is picked.
        assertFalse(activity.findViewById(R.id.confirm_btn).isEnabled());
        click(R.id.select_pdf);
        tap("a.pdf");
        tap("c.pdf");
        assertEquals("2" + activity.getString(R.string.some_documents), text(R.id.tv_doc_count));
        click(R.id.confirm_btn);
        // Paths come back in the order they were picked.
        assertEquals(Arrays.asList(path("a.pdf"), path("docs/x/c.pdf")), result());
        // Unpicking c.pdf and confirming again leaves the returned paths as they were.
        tap("c.pdf");
        click(R.id.confirm_btn);
        assertEquals(Arrays.asList(path("a.pdf"), path("docs/x/c.pdf")), result());
    }

    @Test
    public void givenSelectionStartsSelectedAndReturns() {
        start(new Intent().putStringArrayListExtra("keySelectedList", new ArrayList<>(Arrays.asList(path("b.docx")))));
        // keySelectedList marks b.docx before any scan, and the count already shows it.
        assertEquals("1" + activity.getString(R.string.some_documents), text(R.id.tv_doc_count));
        click(R.id.confirm_btn);
        assertEquals(Arrays.asList(path("b.docx")), result());
    }

    @Test
    public void singleFileModeHidesThePanelAndReturnsTheFirstPick() {
        // keyIsSelectSingleFile hides the selected-count panel, and a single tap returns the file
        // without pressing confirm.
        start(new Intent().putExtra("keyIsSelectSingleFile", true));
        awaitScan();
        assertEquals(View.GONE, activity.findViewById(R.id.selected_count_panel).getVisibility());
        click(R.id.select_pdf);
        tap("c.pdf");
        assertEquals(Arrays.asList(path("docs/x/c.pdf")), result());
    }

    @Test
    public void limitsKeepTooLargeAndOtherTypesUnselected() throws IOException {
        try (RandomAccessFile big = new RandomAccessFile(path("a.pdf"), "rw")) {
            // 2 MiB is 2097152 bytes, above the 1 MB limit passed as keySizeLimit below.
            big.setLength(2 * 1024 * 1024);
        }
        // keyUnfreezeSizeAndType turns the limits on, and the type limit allows only pdf.
        start(new Intent().putExtra("keyUnfreezeSizeAndType", true).putExtra("keySizeLimit", 1)
                .putStringArrayListExtra("keyTypeLimitList", new ArrayList<>(Arrays.asList("pdf"))));
        awaitScan();
        click(R.id.select_pdf);
        tap("a.pdf");
        assertEquals(activity.getString(R.string.size_over_limit), ShadowToast.getTextOfLatestToast());
        tap("c.pdf");
        activity.onBackPressed();
        idle();
        click(R.id.select_word);
        tap("b.docx");
        assertEquals(activity.getString(R.string.type_not_allowed), ShadowToast.getTextOfLatestToast());
        click(R.id.confirm_btn);
        // Only c.pdf passed both limits.
        assertEquals(Arrays.asList(path("docs/x/c.pdf")), result());
    }

    @Test
    public void selectedListUnpicksAndItsBackCloses() {
        start(new Intent());
        awaitScan();
        click(R.id.select_pdf);
        tap("a.pdf");
        tap("c.pdf");
        // The count panel opens the selected list over the PDF page.
        click(R.id.selected_count_click_panel);
        assertTrue(activity.fragment.selectedListFragment.isVisible());
        // Tapping a.pdf there unpicks it. Back then closes the list, the PDF page shows its rows
        // again, and the result keeps only c.pdf.
        tap("a.pdf");
        click(R.id.btn_back);
        assertEquals(null, activity.fragment.selectedListFragment);
        assertEquals(Arrays.asList("a.pdf", "c.pdf"), names());
        click(R.id.confirm_btn);
        assertEquals(Arrays.asList(path("docs/x/c.pdf")), result());
    }

    @Test
    public void closeAsksWhenSomethingIsSelectedAndBackClosesAPage() {
        start(new Intent().putStringArrayListExtra("keySelectedList", new ArrayList<>(Arrays.asList(path("b.docx")))));
        click(R.id.select_pdf);
        tap("a.pdf");
        // Back closes the PDF page. With b.docx and a.pdf picked, close then asks first.
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_container).getVisibility());
        click(R.id.btn_close);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The close button stays disabled while the dialog is open and is enabled again after
        // cancel.
        assertFalse(activity.findViewById(R.id.btn_close).isEnabled());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.btn_close).isEnabled());
        // With no page open, back asks in the same way, and ok finishes the activity.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(activity.isFinishing());

        // With nothing picked, close finishes the activity at once.
        start(new Intent());
        click(R.id.btn_close);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void browseByFolderOpensFoldersGoesUpAndPicks() {
        start(new Intent());
        click(R.id.select_direct);
        // The root list shows one row per storage volume. Inside the volume, Android, .hidden and
        // notes.txt are missing, and the folder docs comes first.
        assertEquals(Arrays.asList(root.getName()), names());
        tap(root.getName());
        assertEquals(Arrays.asList("docs", "a.pdf", "b.docx"), names());
        tap("docs");
        assertEquals(Arrays.asList("x", "e.pptx", "f.zip"), names());
        tap("e.pptx");
        // Back from docs returns to the volume's own listing.
        click(R.id.btn_back);
        assertEquals(Arrays.asList("docs", "a.pdf", "b.docx"), names());
        click(R.id.confirm_btn);
        // The pick survives leaving the folder it was made in.
        assertEquals(Arrays.asList(path("docs/e.pptx")), result());
    }

    @Test
    public void folderModeOpensFirstWithoutScanAndReturnsPickedFolders() {
        assertTrue(new File(root, "more").mkdir());
        // keySelecteDirectories starts on the folder page with no scan queued, so the root row can
        // be tapped right away.
        start(new Intent().putExtra("keySelecteDirectories", true));
        assertTrue(scans.isEmpty());
        tap(root.getName());
        // Only folders are listed in this mode; the new empty folder more appears beside docs.
        assertEquals(Arrays.asList("docs", "more"), names());
        for (int i = 0; i < 2; i++) {
            // Rows are picked through their checkboxes, since tapping a row would open the folder.
            list().getAdapter().getView(i, null, list()).findViewById(R.id.cb_select).performClick();
        }
        click(R.id.confirm_btn);
        assertEquals(Arrays.asList(path("docs"), path("more")), result());

        start(new Intent().putExtra("keySelecteDirectories", true));
        click(R.id.btn_back);
        // Back on the root list finishes the activity in this mode.
        assertTrue(activity.isFinishing());
    }
}
