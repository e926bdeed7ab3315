/*
 * Lists one document type from a set of scanned paths in the shared adapter, filtered by that
 * type's extensions and ordered by full path. workHandler receives updated path sets on the main
 * thread and redraws the page unless the selected list currently covers it. back closes the page
 * through the parent.
 */
package app.fileselector.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.lib.fileselector.model.FileItem;
import app.lib.fileselector.util.FileTypes;
import app.lib.fileselector.util.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 某一类型的文档列表
 */
public class DocumentFragment extends FileListFragment {
    /** 扫描到的文档路径 */
    public Set<String> paths;
    public String title;
    /** zip, word, ppt, excel 或 pdf */
    public String type;

    /** 扫描结束后以消息 1388 送来合并后的路径集合 */
    public Handler workHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // isAdded() keeps a message that arrives after the page was removed from touching its
            // views.
            if (msg.what == 1388 && isAdded()) {
                // saveSelection 已持锁复制, 本界面不再改动
                paths = (Set<String>) msg.obj;
                // 已选列表覆盖本界面时不改变其列表
                if (parent.selectedListFragment == null) {
                    show();
                }
            }
        }
    };

    public DocumentFragment(Set<String> paths, String title, String type) {
        this.paths = paths;
        this.title = title;
        this.type = type;
    }

    /** 该类型的扩展名 */
    public List<String> extensions() {
        switch (type) {
            case "zip":
                return FileTypes.zipTypes;
            case "word":
                return FileTypes.wordTypes;
            case "ppt":
                return FileTypes.pptTypes;
            case "excel":
                return FileTypes.excelTypes;
            case "pdf":
                return FileTypes.pdfTypes;
            default:
                // An unknown type yields no extensions, so show() lists nothing.
                return Collections.emptyList();
        }
    }

    @Override
    public void show() {
        titleView.setText(title);
        List<String> extensions = extensions();
        List<FileItem> items = new ArrayList<>();
        // The TreeSet copy orders by whole path, so root/a.pdf comes before root/docs/x/c.pdf
        // whatever the file names are.
        for (String path : new TreeSet<>(paths)) {
            // Matching is exact, and the extension lists are lower case, so "PDF" does not match.
            if (extensions.contains(FileUtils.extension(path))) {
                items.add(FileUtils.createFileItem(path));
            }
        }
        parent.adapter.setItems(items);
    }

    @Override
    public void back() {
        parent.clearFragments();
    }
}
