/*
 * Browses storage folder by folder in the shared adapter. With current null it lists
 * parent.storageRoots, and otherwise the open folder's entries, folders first. Tapping a folder
 * row opens it, and back climbs one level until the root list, where it calls
 * parent.clearFragments() and, in folder mode, finishIfNoFragments().
 */
package app.fileselector.ui;

import app.lib.fileselector.model.FileItem;
import app.lib.fileselector.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按目录浏览; 文件夹选择模式下只列出文件夹
 */
public class DirectoryFragment extends FileListFragment {
    /** 当前打开的文件夹, 为 null 时列出各存储根目录 */
    public File current;

    @Override
    public void show() {
        List<FileItem> items = new ArrayList<>();
        if (current == null) {
            titleView.setText("全部文件");
            for (String root : parent.storageRoots) {
                items.add(FileUtils.createFileItem(root));
            }
        } else {
            titleView.setText(current.getName());
            File[] files = current.listFiles(FileUtils.FILE_FILTER);
            // listFiles gives null for a folder it cannot read, which is treated as an empty
            // folder.
            for (File f : files == null ? new File[0] : files) {
                // Folders pass unless hidden or named Android. Files pass only outside folder
                // mode, and FILE_FILTER has already dropped other file types.
                if (f.isDirectory() ? !FileUtils.isExcludedDirectory(f.getName()) : !parent.directoryMode) {
                    items.add(FileUtils.createFileItem(f.getPath()));
                }
            }
            // 文件夹在前, 按名称排序
            Collections.sort(items, new Comparator<FileItem>() {
                @Override
                public int compare(FileItem a, FileItem b) {
                    if (a.directory != b.directory) {
                        return a.directory ? -1 : 1;
                    }
                    return a.name.compareToIgnoreCase(b.name);
                }
            });
        }
        parent.adapter.setItems(items);
    }

    @Override
    public void onItemClick(FileItem item) {
        // Folder rows open instead of being picked, so in folder mode a folder is picked through
        // its checkbox.
        if (item.directory) {
            current = new File(item.path);
            show();
        } else {
            super.onItemClick(item);
        }
    }

    /** 返回上一级; 在存储根目录列表时关闭本界面 */
    @Override
    public void back() {
        if (current != null) {
            // A storage root, matched by its path string, goes back to the root list instead of to
            // its parent folder.
            current = parent.storageRoots.contains(current.getPath()) ? null : current.getParentFile();
            show();
        } else {
            parent.clearFragments();
            if (parent.directoryMode) {
                parent.finishIfNoFragments();
            }
        }
    }
}
