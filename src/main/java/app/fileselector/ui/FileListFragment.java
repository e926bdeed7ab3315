/*
 * Base for the pages shown inside FileSelectFragment. onCreateView takes the parent fragment,
 * wires the back button to back() and row taps to onItemClick(), and points the list at the
 * parent's shared adapter before calling show(). Because every page fills the same adapter, the
 * page that last ran show() decides what every list displays.
 */
package app.fileselector.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ruijie.fileselector.R;

import app.lib.fileselector.model.FileItem;

/**
 * 子界面: 返回按钮、标题及共用 adapter 的文档列表
 */
public abstract class FileListFragment extends Fragment {
    /** 文件选择主界面 */
    public FileSelectFragment parent;
    public TextView titleView;

    /** 设置标题及列表条目 */
    public abstract void show();

    /** 返回 */
    public abstract void back();

    /** 点击条目时选中或取消选中 */
    public void onItemClick(FileItem item) {
        parent.adapter.pick(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the page to be added as a child fragment of a FileSelectFragment.
        parent = (FileSelectFragment) getParentFragment();
        View view = inflater.inflate(R.layout.fragment_file_list, container, false);
        titleView = view.findViewById(R.id.tv_title);
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        ListView listView = view.findViewById(R.id.list_view);
        listView.setAdapter(parent.adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                // The row is looked up in the shared adapter, so it is whatever the latest show()
                // put there.
                FileListFragment.this.onItemClick(parent.adapter.getItem(position));
            }
        });
        // show() runs last so that titleView and parent are already set when a subclass uses them.
        show();
        return view;
    }
}
