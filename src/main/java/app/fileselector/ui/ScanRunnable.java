/*
 * Shows the loading view only if fragment.taskGroups still holds entries when this runs; otherwise
 * it changes nothing.
 */
package app.fileselector.ui;

import android.view.View;

import app.lib.fileselector.util.FileUtils;

/**
 * 首次扫描(本地没有文档列表)时显示加载界面, 最后一个 ScanTask 结束时隐藏
 */
public class ScanRunnable implements Runnable {
    public FileSelectFragment fragment;

    public ScanRunnable(FileSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // isEmpty also treats a null taskGroups as empty.
        if (!FileUtils.isEmpty(fragment.taskGroups)) {
            fragment.loadingView.setVisibility(View.VISIBLE);
        }
    }
}
