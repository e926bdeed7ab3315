/*
 * Storage scanning helpers. FILE_FILTER and isExcludedDirectory decide what scanFiles walks and
 * collects. mergeSets folds one scan's result into a shared path set while holding its lock,
 * createFileItem turns a path into a list row, and prepareStorage asks for read permission.
 */
package app.lib.fileselector.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import app.lib.fileselector.model.FileItem;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * 文件扫描工具
 */
public class FileUtils {

    /** 接受文件夹及扩展名属于各文档类型的文件 */
    public static final FileFilter FILE_FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) {
            // Folders always pass so that scanning and browsing can descend into them; callers
            // apply isExcludedDirectory themselves.
            if (file.isDirectory()) {
                return true;
            }
            String ext = extension(file.getName());
            return FileTypes.wordTypes.contains(ext) || FileTypes.excelTypes.contains(ext)
                    || FileTypes.pptTypes.contains(ext) || FileTypes.pdfTypes.contains(ext)
                    || FileTypes.zipTypes.contains(ext);
        }
    };

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** 最后一个点之后的文字, 没有点时为空 */
    public static String extension(String name) {
        int dot = name.lastIndexOf('.');
        // "a.tar.gz" gives "gz", "README" gives "" and ".hidden" gives "hidden". Case is kept, so
        // "A.PDF" gives "PDF", which no list matches.
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** 隐藏文件夹及系统的 Android 文件夹不扫描 */
    public static boolean isExcludedDirectory(String name) {
        return name.startsWith(".") || name.equals("Android");
    }

    /**
     * 递归收集该目录下的所有文档
     */
    public static void scanFiles(String path, Set<String> out) {
        File[] subFiles = new File(path).listFiles(FILE_FILTER);
        // A null from listFiles (not a folder, or unreadable) ends this branch without an error.
        if (subFiles == null) {
            return;
        }
        for (File f : subFiles) {
            if (!f.isDirectory()) {
                out.add(f.getPath());
            } else if (!isExcludedDirectory(f.getName())) {
                scanFiles(f.getPath(), out);
            }
        }
    }

    /**
     * 将 found 并入 target, 并删除 target 中 path 下已不存在的文件
     * @return target 是否有变化
     */
    public static boolean mergeSets(Set<String> found, Set<String> target, String path) {
        // The trailing separator keeps "/dir2/x" from counting as under "/dir".
        String prefix = path + File.separator;
        // Locking target lets other code that locks the same set read or copy it without seeing a
        // merge halfway through.
        synchronized (target) {
            boolean changed = target.addAll(found);
            for (Iterator<String> it = target.iterator(); it.hasNext(); ) {
                String s = it.next();
                // Only missing paths under path are dropped. Existing files that are absent from
                // found, and paths under other roots, stay in the set.
                if (s.startsWith(prefix) && !new File(s).exists()) {
                    it.remove();
                    changed = true;
                }
            }
            return changed;
        }
    }

    public static FileItem createFileItem(String path) {
        File file = new File(path);
        FileItem item = new FileItem();
        item.path = path;
        item.name = file.getName();
        // directory reflects the file when the item is created; selected starts false.
        item.directory = file.isDirectory();
        return item;
    }

    /**
     * 未获得存储权限时向用户申请, 结果以请求码 1633 回到 onRequestPermissionsResult
     */
    public static void prepareStorage(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1633);
        }
    }
}
