/*
 * Main screen of a document picker. It reads the caller's options from the host activity's intent,
 * finds mounted storage volumes and shows how many known paths fall into each document type listed
 * in FileTypes. Known paths come from shared preferences or from a storage scan. In the scan,
 * collectFiles lists the top level of up to two storage roots, then one ScanTask per subdirectory
 * runs in the background, in groups of at most MAX_THREADS started one group after another. Tasks
 * and the main thread share the selection through saveSelection, which refreshes selectedPaths,
 * any open DocumentFragment and preferences; confirmSelection returns the chosen paths.
 */
package app.fileselector.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ruijie.fileselector.R;

import app.lib.common.util.LogUtils;
import app.lib.fileselector.adapter.FileSelectAdapter;
import app.lib.fileselector.model.FileItem;
import app.lib.fileselector.util.FileTypes;
import app.lib.fileselector.util.FileUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 文件选择主界面
 */
public class FileSelectFragment extends Fragment implements
        View.OnClickListener {
    /** tag */
    public final String logTag = getClass().getSimpleName();

    /** 存储根目录下的子目录路径 */
    public List<String> directories;
    /** 存储根目录下的文件路径 */
    public Set<String> files;
    /**
     * Paths known to the picker. Scan threads rewrite it through saveSelection while the main
     * thread reads it; the copy-on-write set lets readers iterate during such a rewrite.
     * showDocumentFragment hands each new DocumentFragment a copy of it.
     */
    public Set<String> selectedPaths = new CopyOnWriteArraySet<>();
    /**
     * One ScanTask per top-level directory, rebuilt by every scanStorage call; onDestroy cancels
     * the ones that have not finished.
     */
    public List<ScanTask> scanTasks;

    /** 需要扫描的各存储根目录 */
    public ArrayList<String> storageRoots = new ArrayList<>();

    /** 是否需要在点击返回时弹出二次确认框 */
    public boolean confirmOnExit = false;

    /** 文档展示列表 */
    public FileSelectAdapter adapter;

    /** 文档目录选择模式 */
    public boolean directoryMode = false;

    /** 文档大小限制标志 */
    public boolean sizeAndTypeUnfrozen = false;

    /** 有限制的文档大小 */
    public int sizeLimit;

    /** 有限制的文档类型 */
    public ArrayList<String> typeLimitList = new ArrayList<>();

    /**
     * Created only when no saved paths exist. Built on the thread running onCreateView, it runs
     * ScanRunnable after onCreateView has returned.
     */
    public Handler handler;

    /**
     * Set in the Activity overload of onAttach; used for intent extras, preferences, dialogs and
     * finishing the screen.
     */
    public Activity hostActivity;
    public Context appContext;
    /** 传入的已选文件路径 */
    public ArrayList<String> initialSelected;
    /**
     * Target class of the result Intent, loaded from the keyClassName extra; null when that class
     * can't be found.
     */
    public Class<?> resultClass;

    public FragmentManager fragmentManager;
    /**
     * Each child reference is null while that child is not shown; finishIfNoFragments and
     * removeSelectedFragment decide by these nulls.
     */
    public SelectedListFragment selectedListFragment;
    public DocumentFragment documentFragment;
    public DirectoryFragment directoryFragment;

    // view
    public View rootView;
    public View closeButton;
    public TextView docCountView;
    public View selectedCountPanel;
    public View selectedCountClickPanel;
    public View confirmButton;


    public View loadingView;

    public TextView wordCountView;
    public TextView excelCountView;
    public TextView pptCountView;
    public TextView pdfCountView;
    public TextView zipCountView;
    public static final int DEFAULT_FLAGS = 0;

    /** 用于生成选中文件列表的线程列表 */
    public List<ScanTask> currentTasks;
    /** 每组扫描任务的最大数量 */
    private static final int MAX_THREADS = 110;
    /** 多组线程列表 */
    public List<List<ScanTask>> taskGroups = new ArrayList<>();
    /**
     * Holds the child fragments; it is made visible when a child is added and hidden once none is
     * left.
     */
    public ViewGroup fragmentContainer;
    public List<String> syncPaths;
    /**
     * Written by saveSelection under "path_key" and read in onCreateView, so a later opening
     * starts from the last saved set.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only request code 1633 is handled. A scan starts only when at least one result
            // exists and the first permission was granted.
            case 1633:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    scanStorage();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only while both lists are non-empty. Tasks that ended were already removed from
        // their group by onPostExecute. With a single group, that group is scanTasks itself, so
        // the list may already be shorter.
        if(!FileUtils.isEmpty(scanTasks) && !FileUtils.isEmpty(taskGroups)) {
            for (ScanTask task : scanTasks) {
                if (task != null){
                    if(task.getStatus() != AsyncTask.Status.FINISHED) {
                        task.cancel(true);
                    }
                }
            }
        }
        // Hides the loading indicator so it is not left showing; relies on onCreateView having set
        // loadingView.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    /**
     * 目录扫描task
     */
    public class ScanTask extends AsyncTask<Void, Set<String>, Set<String>> {

        /**
         * Directory this task scans. selectedSet is the one synchronized set shared by every task
         * from the same scanStorage call.
         */
        public String path;
        public Set<String> selectedSet;

        public ScanTask(String path, Set<String> selectedSet) {
            this.path = path;
            this.selectedSet = selectedSet;
        }

        @Override
        public Set<String> doInBackground(Void... voids) {

            // Runs on a pool thread. If FileUtils.mergeSets returns true and the scan found at
            // least one file, the shared set is saved at once, so progress appears before the
            // whole scan ends.
            Set<String> fileSet = new HashSet<>();
            FileUtils.scanFiles(path, fileSet);
            if (FileUtils.mergeSets(fileSet, selectedSet, path)) {
                if (!fileSet.isEmpty()) {
                    saveSelection(selectedSet);
                }
            }
            // Always returns null; onPostExecute works from the shared selectedSet, not from this
            // result.
            return null;
        }

        @Override
        public void onPostExecute(Set<String> result) {
            super.onPostExecute(result);
            // On the main thread. currentTasks is the same list object as taskGroups.get(0), so
            // this removal empties the running group one task at a time.
            currentTasks.remove(this);
            if (currentTasks.size() < 1) {
                // The running group has finished. Dropping it makes the next group the head. For
                // example, 250 tasks form groups of 110, 110 and 30, and each group starts only
                // after the one before it ends.
                taskGroups.remove(0);
                if (taskGroups.size() > 0) {
                    currentTasks = taskGroups.get(0);
                    for (ScanTask t : currentTasks) {
                        t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    // The last group has ended: save the full set, refresh the per-type counts and
                    // hide the loading indicator. All of this happens once per scan.
                    saveSelection(selectedSet);
                    updateCounts(selectedSet);
                    loadingView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 关闭页面,如果需要在点击返回时弹出二次确认框
     */
    public void finishIfNoFragments() {
        // Leaves the screen only when no child fragment is shown. It shows the exit dialog instead
        // when confirmOnExit is set, with the close button disabled until the dialog is cancelled.
        if (selectedListFragment == null
                && documentFragment == null
                && directoryFragment == null) {
            if (confirmOnExit) {
                closeButton.setEnabled(false);
                showExitDialog();
            } else {
                hostActivity.finish();
            }
        }
    }

    /**
     * Same exit path as finishIfNoFragments, but without checking for open child fragments.
     */
    public void confirmAndClose() {
        if (confirmOnExit) {
            closeButton.setEnabled(false);
            showExitDialog();
        } else {
            hostActivity.finish();
        }
    }

    /**
     * 删除子界面
     */
    public void removeSelectedFragment(SelectedListFragment fragment) {
        // Undoes the back-stack replace made in onClick, then removes the fragment explicitly. The
        // container stays visible while another child is still open. docCountView is re-enabled
        // after onClick disabled it.
        fragmentManager.popBackStack();
        fragmentManager.beginTransaction().remove(fragment).commit();
        selectedListFragment = null;
        if(directoryFragment == null && documentFragment == null){
            fragmentContainer.setVisibility(View.GONE);
        }
        docCountView.setEnabled(true);
    }

    /**
     * 启动后台线程扫描文档存储根目录，以生成文件树
     */
    public final void scanStorage() {

        // Needs at least one entry in storageRoots, and needs directories and files set up, as
        // onCreateView does before calling this. Only the first two roots are listed.
        File file1 = new File(storageRoots.get(0));
        File file2 = null;

        if(storageRoots.size() > 1) {
            file2 = new File(storageRoots.get(1));
        }

        collectFiles(file1);
        if(file2 != null) {
            collectFiles(file2);
        }

        // Synchronized wrapper shared by every ScanTask of this scan. saveSelection and
        // updateCounts lock on this same object to copy or iterate it.
        Set<String> selectedSet = Collections.synchronizedSet(new HashSet<String>());
        selectedSet.addAll(selectedPaths);

        // 将内部存储根目录下的文件合并入选中列表
        if (FileUtils.mergeSets(files, selectedSet, Environment.getExternalStorageDirectory().getPath())) {
            saveSelection(selectedSet);
        }

        // If no directories were found, no task is built and nothing below runs.
        scanTasks = new ArrayList<>();
        for(String s : directories) {
            scanTasks.add(new ScanTask(s, selectedSet));
        }

        if(scanTasks != null && !scanTasks.isEmpty()) {
            // 按 MAX_THREADS 个任务分组，逐组执行
            if (scanTasks != null) {
                List<List<ScanTask>> groups = new ArrayList<>();

                int totalSize = scanTasks.size();
                // Up to MAX_THREADS tasks form one group, and that group is scanTasks itself.
                // Larger lists are cut into full groups plus one remainder group. For example, 230
                // tasks give groupCount 2, remainder 10, and groups of 110, 110 and 10.
                if (totalSize <= MAX_THREADS) {
                    groups.add(scanTasks);
                } else {
                    int groupCount = totalSize / MAX_THREADS;
                    int remainder = totalSize % MAX_THREADS;

                    // 添加整组任务
                    for (int i = 0; i < groupCount; i++) {
                        List<ScanTask> group = new ArrayList<>();
                        for (int j = 0; j < MAX_THREADS; j++) {
                            group.add(scanTasks.get(i * MAX_THREADS + j));
                        }
                        groups.add(group);
                    }

                    // 处理剩余的任务
                    if (remainder > 0) {
                        List<ScanTask> lastGroup = new ArrayList<>();
                        for (int i = 0; i < remainder; i++) {
                            lastGroup.add(scanTasks.get(groupCount * MAX_THREADS + i));
                        }
                        groups.add(lastGroup);
                    }
                }

                taskGroups = groups;
            }
            // Starts only the first group on the shared thread pool; onPostExecute of its last
            // task starts the next group.
            if (!FileUtils.isEmpty(taskGroups)) {
                currentTasks = taskGroups.get(0);
                for (ScanTask task : currentTasks) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    /**
     * 清空所有子界面fragment
     */
    @SuppressLint("RestrictedApi")
    public void clearFragments() {
        // Removes every child fragment in one transaction, then clears all three references and
        // hides the container, so finishIfNoFragments sees no open child afterwards.
        if (fragmentManager.getFragments() != null) {
            List<Fragment> all = fragmentManager.getFragments();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (int i = 0; i < all.size(); i++) {
                Fragment fragment = all.get(i);
                if (fragment != null) {
                    ft.remove(fragment);
                }
            }
            ft.commit();
        }
        selectedListFragment = null;
        documentFragment = null;
        directoryFragment = null;
        fragmentContainer.setVisibility(View.GONE);
    }

    /**
     * 扫描线程调用的方法
     * 向本地添加新的已选路径
     * @param set 已选文件集合
     */
    public final void saveSelection(Set<String> set) {
        // 其他扫描线程可能仍在向该集合添加路径, 持锁复制一份再使用
        Set<String> copy;
        // Scan threads may still be adding to this set. Copying while holding the set's own lock,
        // which is the lock its synchronized wrapper uses, keeps the iteration consistent.
        synchronized (set) {
            copy = new HashSet<>(set);
        }
        // Callers include pool threads from doInBackground and the main thread. Between clear and
        // addAll, readers can briefly see an empty set.
        selectedPaths.clear();
        selectedPaths.addAll(copy);

        // 更新后台Fragment
        if (documentFragment != null) {
            // An open DocumentFragment gets its own copy through its workHandler, with what set to
            // 1388.
            Message m = new Message();
            m.obj = copy;
            m.what = 1388;
            documentFragment.workHandler.sendMessage(m);
        }

        // 更新到本地
        synchronized (this) {
            // 更新本地存储
            prefsEditor.clear();
            // The editor is cleared first, so every other key in this preferences file is removed
            // and only the path set remains. The lock on this fragment keeps two threads from
            // interleaving edits on the shared editor.
            prefsEditor.putStringSet("path_key", copy);
            prefsEditor.apply();
        }
    }

    /**
     * 收集该目录下的所有文件
     * @param rootFile 起始目录
     */
    public final void collectFiles(File rootFile) {
        // Lists one level only, with no recursion. Directories go to directories unless excluded
        // by name, and everything else goes to files. A null listing, which happens when the path
        // is not a readable directory, adds nothing.
        File[] subFiles = rootFile.listFiles(FileUtils.FILE_FILTER);
        if (subFiles == null) {
            return;
        }

        for (File f : subFiles) {
            if (f.isDirectory()) {
                if (!FileUtils.isExcludedDirectory(f.getName())) {
                    directories.add(f.getPath());
                }
            } else {
                files.add(f.getPath());
            }
        }
    }

    /**
     * 更新文档数量
     * @param pathSet 文件路径集合
     */
    public final void updateCounts(Set<String> pathSet) {
        // Counts paths per type by extension. Each list is checked on its own, so an extension
        // found in more than one list adds to each of them.
        int word = 0, excel = 0, ppt = 0, pdf = 0, zip = 0;

        synchronized (pathSet) {
            for (String s : pathSet) {
                String ext;
                try {
                    // The extension is the text after the last dot. For "/sdcard/a.docx" this
                    // gives "docx". A path with no dot yields the whole path, since lastIndexOf
                    // returns -1. A failure such as a null entry is logged, and that entry is
                    // skipped.
                    ext = s.substring(s.lastIndexOf(".") + 1, s.length());
                } catch (Exception e) {
                    LogUtils.d(logTag, "crash -- " + e.getMessage());
                    continue;
                }

                if (FileTypes.wordTypes.contains(ext)) {
                    word += 1;
                }

                if (FileTypes.excelTypes.contains(ext)) {
                    excel += 1;
                }

                if (FileTypes.pptTypes.contains(ext)) {
                    ppt += 1;
                }

                if (FileTypes.pdfTypes.contains(ext)) {
                    pdf += 1;
                }

                if (FileTypes.zipTypes.contains(ext)) {
                    zip += 1;
                }
            }

            // Sets view text, so callers must be on the main thread; the callers here are
            // onCreateView and onPostExecute.
            wordCountView.setText(String.valueOf(word));
            excelCountView.setText(String.valueOf(excel));
            pptCountView.setText(String.valueOf(ppt));
            pdfCountView.setText(String.valueOf(pdf));
            zipCountView.setText(String.valueOf(zip));

        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {

        // Reads the caller's options from the host activity's intent. This needs hostActivity, set
        // in onAttach, before the view is built.
        rootView = inflater.inflate(R.layout.activity_type_select, null);

        directoryMode = hostActivity.getIntent().getBooleanExtra("keySelecteDirectories", false);
        sizeAndTypeUnfrozen = hostActivity.getIntent().getBooleanExtra("keyUnfreezeSizeAndType", false);
        sizeLimit = hostActivity.getIntent().getIntExtra("keySizeLimit", 0);
        // The list is null when the caller sent no keyTypeLimitList extra, which replaces the
        // empty list set at the field.
        typeLimitList = hostActivity.getIntent().getStringArrayListExtra("keyTypeLimitList");  // 获取限制的文件类型

        wordCountView = rootView.findViewById(R.id.word_count);
        excelCountView = rootView.findViewById(R.id.excel_count);
        pptCountView = rootView.findViewById(R.id.ppt_count);
        pdfCountView = rootView.findViewById(R.id.pdf_count);
        zipCountView = rootView.findViewById(R.id.zip_count);
        loadingView = rootView.findViewById(R.id.loading_view);
        fragmentContainer = rootView.findViewById(R.id.fragment_container);
        fragmentContainer.setVisibility(View.GONE);
        rootView.findViewById(R.id.select_direct).setOnClickListener(this);
        rootView.findViewById(R.id.select_pdf).setOnClickListener(this);
        rootView.findViewById(R.id.select_word).setOnClickListener(this);
        rootView.findViewById(R.id.select_ppt).setOnClickListener(this);
        rootView.findViewById(R.id.select_excel).setOnClickListener(this);
        rootView.findViewById(R.id.select_zip).setOnClickListener(this);
        closeButton = rootView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        fragmentManager = getChildFragmentManager();
        docCountView = rootView.findViewById(R.id.tv_doc_count);
        selectedCountClickPanel = rootView.findViewById(R.id.selected_count_click_panel);
        selectedCountClickPanel.setOnClickListener(this);
        selectedCountPanel = rootView.findViewById(R.id.selected_count_panel);
        confirmButton = rootView.findViewById(R.id.confirm_btn);
        // The confirm button uses a debounced listener with 500 and starts disabled until
        // updateSelectedCount sees at least one selection.
        confirmButton.setOnClickListener(new DebouncedClickListener(this, 500));
        confirmButton.setEnabled(false);
        selectedCountClickPanel.setEnabled(false);

        syncPaths = Collections.synchronizedList(new ArrayList<String>());
        adapter = new FileSelectAdapter(hostActivity, this);
        initialSelected = new ArrayList<>();

        // Each path the caller passed in is marked selected in the adapter, and the header count
        // starts from their number.
        if (hostActivity.getIntent().getStringArrayListExtra("keySelectedList") != null) {
            initialSelected.addAll(hostActivity.getIntent().getStringArrayListExtra("keySelectedList"));
        }

        // 是否只允许选择一个文件
        boolean singleSelectEnabled = hostActivity.getIntent().getBooleanExtra("keyIsSelectSingleFile", false);
        adapter.singleSelect = singleSelectEnabled;

        // 单文件模式下 隐藏 确认选择框
        selectedCountPanel.setVisibility(singleSelectEnabled ? View.GONE : View.VISIBLE);

        // If the named class can't be found, resultClass stays null and the failure is logged.
        String cName = hostActivity.getIntent().getStringExtra("keyClassName");
        try {
            resultClass = Class.forName(cName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            resultClass = null;
            LogUtils.d("FileSelectorUtils", "crash -- " + e.getMessage());

        }
        updateSelectedCount(initialSelected.size());
        if (initialSelected.size() > 0) {
            for (String path : initialSelected) {
                FileItem item = FileUtils.createFileItem(path);
                item.selected = true;
                adapter.selectedItems.add(item);
            }
        }
        // Saved paths from an earlier visit are restored into selectedPaths. The counts shown
        // below are computed from them before any scan runs.
        prefs = hostActivity.getSharedPreferences("fileListStorage_5320", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // 读取本地更新的文件列表
        Set<String> oldPaths = prefs.getStringSet("path_key", null);
        prefsEditor.apply();
        if(oldPaths != null) {
            selectedPaths.addAll(oldPaths);
        }

        // 本地没有已选记录时 投递 ScanRunnable
        if (!directoryMode && (selectedPaths == null || selectedPaths.size() == 0)) {
            // ScanRunnable is posted only when nothing was restored and the screen is not in
            // directory mode.
            handler = new Handler();
            handler.post(new ScanRunnable(this));
        }

        // 更新页面显示的各文档数量
        updateCounts(selectedPaths);
        // Both lists are created here and filled by collectFiles inside scanStorage, so they must
        // exist before that call.
        directories = new ArrayList<String>();
        files = new HashSet<String>();


        // Asks StorageManager through reflection for every volume path. A path is kept only when
        // listing it returns non-null, so unreadable or unmounted volumes are skipped. Any failure
        // is logged, and then storageRoots may stay empty.
        FileUtils.prepareStorage(hostActivity);
        try {
            // 获取存储管理器
            StorageManager sm = (StorageManager) hostActivity.getSystemService(Context.STORAGE_SERVICE);

            // 获取所有挂载路径的方法
            Method method = sm.getClass().getMethod("getVolumePaths");

            // 调用该方法
            String[] result = (String[]) method.invoke(sm);
            for (int i = 0; i < result.length; i++) {
                File f = new File(result[i]);
                if (f.listFiles() != null)
                    storageRoots.add(result[i]);
                Log.i("SDCard","--------SDCARD COUNTS-" + result.length +  "-----PATH--" + result[i]);

            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(logTag, "crash -- " + e.getMessage());
        }

        // Directory mode opens DirectoryFragment right away and never scans storage.
        if(directoryMode) {
            // 文件夹选择模式,不需要收集文件,作为初始页面默认打开文件夹选择界面
            directoryFragment = new DirectoryFragment();
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, directoryFragment)
                    .commit();
            fragmentContainer.setVisibility(View.VISIBLE);
        } else {
            // The scan starts while the view is still being built; its tasks finish on the main
            // thread after onCreateView returns.
            scanStorage();
        }

        return rootView;
    }


    /**
     * 更新选中数量
     */
    public void updateSelectedCount(int count) {
        // For example, a count of 3 shows "3" followed by the some_documents string. A count of
        // zero clears the text and disables both confirm and the selected-list panel.
        if (count > 0) {
            docCountView.setText(count + getString(R.string.some_documents));
        } else {
            docCountView.setText("");
        }
        confirmButton.setEnabled(count > 0);

        // 无选中文档时 禁用选中文件列表点击界面
        selectedCountClickPanel.setEnabled(count > 0);
    }

    /**
     * 显示子界面Fragment
     */
    public final void showDocumentFragment(String title, String type) {
        // The new fragment gets a snapshot of selectedPaths; later changes reach it through the
        // message sent by saveSelection. It is added over earlier children without using the back
        // stack.
        Set<String> set = new HashSet<>(selectedPaths);
        documentFragment = new DocumentFragment(set, title, type);
        fragmentManager.beginTransaction()
                .add(R.id.fragment_container, documentFragment)
                .commit();
        fragmentContainer.setVisibility(View.VISIBLE);
    }
    /**
     * 显示退出对话框
     */
    public void showExitDialog() {

        // The dialog can't be cancelled from outside, so only its two buttons close it. OK
        // finishes the activity. Cancel dismisses the dialog and re-enables the close button.
        final AlertDialog dialog = new AlertDialog.Builder(hostActivity, R.style.dialog).create();
        View dialogView = LayoutInflater.from(hostActivity).inflate(R.layout.dialog_confirm_center, null);
        Button ok = dialogView.findViewById(R.id.ok);
        Button cancel = dialogView.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && !hostActivity.isFinishing()) {
                    dialog.dismiss();
                    closeButton.setEnabled(true);
                }
            }
        });

        dialog.setCancelable(false);
        dialog.show();
        // The custom layout is set after show() because AlertDialog installs its own content when
        // first shown, which would replace a view set earlier.
        dialog.setContentView(dialogView);
    }
    /**
     * 点击类型及顶部文档数量时
     *
     * @param v 界面View
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Type entries open a DocumentFragment with a title and type key. The header panel opens
        // the selected list. The close button goes through confirmAndClose.
        if (id == R.id.select_direct) {
            directoryFragment = new DirectoryFragment();
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, directoryFragment)
                    .commit();
            fragmentContainer.setVisibility(View.VISIBLE);
        } else if (id == R.id.select_zip) {
            // 压缩
            showDocumentFragment("压缩文档", "zip");
        } else if (id == R.id.select_word) {
            showDocumentFragment("Word文档", "word");
        } else if (id == R.id.select_ppt) {
            showDocumentFragment("PPT文档", "ppt");
        } else if (id == R.id.select_excel) {
            showDocumentFragment("Excel文档", "excel");
        } else if (id == R.id.select_pdf) {
            showDocumentFragment("PDF文档", "pdf");
        } else if (id == R.id.selected_count_click_panel) {
            // 点击顶部显示选中文档
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Prevents a second selected list. The transaction begun above is left uncommitted.
            if (selectedListFragment != null) {
                return;
            }
            selectedListFragment = new SelectedListFragment();
            // Unlike the other children, this one replaces the container's content and goes on the
            // back stack, which removeSelectedFragment pops. docCountView stays disabled while it
            // is shown.
            transaction.replace(R.id.fragment_container, selectedListFragment);
            transaction.addToBackStack(null);
            transaction.commit();
            docCountView.setEnabled(false);
            fragmentContainer.setVisibility(View.VISIBLE);
        } else if (id == R.id.btn_close) {
            confirmAndClose();
        }
    }
    /**
     * 将选定的文档路径返回
     */
    public void confirmSelection() {
        // Builds the result from adapter.selectedItems, keeping only the paths of items still
        // flagged selected. It returns them under keyFilePaths with RESULT_OK and finishes the
        // host activity.
        Intent result = new Intent(hostActivity, resultClass);
        ArrayList<String> list = new ArrayList<>();
        List<FileItem> items = adapter.selectedItems;
        for (int i = 0; items != null && i < items.size(); i++) {
            if (items.get(i).selected) {
                list.add(items.get(i).path);
            }
        }
        result.putStringArrayListExtra("keyFilePaths", list);
        hostActivity.setResult(Activity.RESULT_OK, result);
        hostActivity.finish();
    }
}
