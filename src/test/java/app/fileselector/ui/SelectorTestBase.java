package app.fileselector.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.widget.ListView;
import android.widget.TextView;

import app.lib.fileselector.model.FileItem;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A storage volume with documents, and the screen's controls, for the tests that start FileSelectActivity. */
public abstract class SelectorTestBase {
    public final Context context = RuntimeEnvironment.getApplication();
    public File root;
    /** Scan tasks, run by awaitScan() in the order they were started. */
    public final List<Runnable> scans = new ArrayList<>();
    public FileSelectActivity activity;

    @Before
    public void addStorage() throws IOException {
        root = Environment.getExternalStorageDirectory();
        for (String path : new String[]{"a.pdf", "b.docx", "notes.txt", "docs/e.pptx", "docs/f.zip",
                "docs/x/c.pdf", "docs/x/d.xlsx", "Android/g.pdf", ".hidden/h.pdf"}) {
            create(path);
        }
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "root", root, "root", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
    }

    public File create(String path) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    public FileSelectActivity start(Intent intent) {
        intent.putExtra("keyClassName", FileSelectActivity.class.getName());
        activity = Robolectric.buildActivity(FileSelectActivity.class, intent).setup().get();
        return activity;
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void awaitScan() {
        idle();
        while (!scans.isEmpty()) {
            scans.remove(0).run();
            idle();
        }
    }

    public String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public void click(int id) {
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    public ListView list() {
        return activity.findViewById(com.ruijie.fileselector.R.id.list_view);
    }

    public List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            names.add(((FileItem) list().getAdapter().getItem(i)).name);
        }
        return names;
    }

    /** Taps the row with that name on the open page. */
    public void tap(String name) {
        int position = names().indexOf(name);
        assertTrue(name, position >= 0);
        list().performItemClick(null, position, position);
        idle();
    }

    public String path(String relative) {
        return new File(root, relative).getPath();
    }

    /** The paths returned on finish. */
    public List<String> result() {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringArrayListExtra("keyFilePaths");
    }
}
