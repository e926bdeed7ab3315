/*
 * Hosts a FileSelectFragment in the content view, forwards permission results to it, and sends the
 * system back key to the topmost open page.
 */
package app.fileselector.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

/**
 * 调用方启动的文件选择界面, 承载 FileSelectFragment
 */
public class FileSelectActivity extends FragmentActivity {
    public FileSelectFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new FileSelectFragment();
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }

    /** 存储权限在本 activity 上申请, 结果交给 fragment */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The storage request is made on this activity, so its result arrives here before the
        // fragment sees it.
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** 有子界面时与其返回按钮相同, 否则关闭本界面 */
    @Override
    public void onBackPressed() {
        // The selected list takes precedence over a document page, which takes precedence over the
        // folder page. Only when none is open does back fall to finishIfNoFragments().
        FileListFragment page = fragment.selectedListFragment != null ? fragment.selectedListFragment
                : fragment.documentFragment != null ? fragment.documentFragment : fragment.directoryFragment;
        if (page != null) {
            page.back();
        } else {
            fragment.finishIfNoFragments();
        }
    }
}
