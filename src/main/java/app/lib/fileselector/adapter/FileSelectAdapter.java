/*
 * Backs every page's list and keeps the selection. Pages swap in their rows with setItems(), while
 * selectedItems lasts across pages and is matched by path, because each show() builds fresh
 * FileItem objects. pick() toggles an entry, applies the size and type limits, reports the count
 * to the fragment and, in single mode, confirms at once. getView() draws each checkbox from the
 * selection.
 */
package app.lib.fileselector.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ruijie.fileselector.R;

import app.fileselector.ui.FileSelectFragment;
import app.lib.fileselector.model.FileItem;
import app.lib.fileselector.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 子界面共用的文档列表, 记录已选文档
 */
public class FileSelectAdapter extends BaseAdapter {
    public Activity activity;
    public FileSelectFragment fragment;
    /** 只允许选择一个文件 */
    public boolean singleSelect;
    /** 选过的文档, selected 为 false 的是取消选择的 */
    public List<FileItem> selectedItems = new ArrayList<>();
    /** 当前界面显示的条目 */
    public List<FileItem> items = new ArrayList<>();

    public FileSelectAdapter(Activity activity, FileSelectFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /** 显示子界面的条目 */
    public void setItems(List<FileItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /** 已选列表中与 path 对应的条目 */
    public FileItem findSelected(String path) {
        for (FileItem item : selectedItems) {
            if (item.path.equals(path)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 选中或取消选中一个条目
     */
    public void pick(FileItem item) {
        FileItem old = findSelected(item.path);
        // In multi mode a selected entry is unpicked but kept in the list with selected false. In
        // single mode, tapping it again keeps it selected and confirms.
        if (old != null && old.selected && !singleSelect) {
            old.selected = false;
        } else {
            // Limits apply only to files, and only when the fragment's sizeAndTypeUnfrozen is set;
            // allowed() shows the toast itself.
            if (!item.directory && fragment.sizeAndTypeUnfrozen && !allowed(item)) {
                return;
            }
            // 单选时替换已选文档
            if (singleSelect) {
                selectedItems.clear();
                // Clearing the list and dropping old make the tapped item the only entry.
                old = null;
            }
            if (old == null) {
                // Re-picking an entry that was unpicked reuses the stored object, so it keeps the
                // place where it was first picked.
                old = item;
                selectedItems.add(item);
            }
            old.selected = true;
        }
        // Only selected entries count: picking a and c and then unpicking a gives 1.
        int count = 0;
        for (FileItem i : selectedItems) {
            if (i.selected) {
                count++;
            }
        }
        fragment.updateSelectedCount(count);
        fragment.confirmOnExit = count > 0;
        notifyDataSetChanged();
        if (singleSelect) {
            fragment.confirmSelection();
        }
    }

    /** 大小及类型限制, 不符合时提示用户 */
    public boolean allowed(FileItem item) {
        int message = 0;
        // sizeLimit is in megabytes, and zero or less means no limit. With 1, a 2097152-byte file
        // exceeds 1048576 and is refused. The long literals keep the product in long arithmetic.
        if (fragment.sizeLimit > 0 && new File(item.path).length() > fragment.sizeLimit * 1024L * 1024L) {
            message = R.string.size_over_limit;
        } else if (!FileUtils.isEmpty(fragment.typeLimitList)
                && !fragment.typeLimitList.contains(FileUtils.extension(item.name))) {
            // Reached only when the size passes, so a file failing both checks shows only the size
            // message. A null or empty typeLimitList allows every type.
            message = R.string.type_not_allowed;
        }
        if (message != 0) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
        return message == 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FileItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_file, parent, false);
        }
        final FileItem item = items.get(position);
        FileItem selected = findSelected(item.path);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.name);
        CheckBox check = convertView.findViewById(R.id.cb_select);
        // 文件夹只在文件夹选择模式下可选
        check.setVisibility(item.directory && !fragment.directoryMode ? View.GONE : View.VISIBLE);
        // The checked state comes from selectedItems by path, not from the row's own selected
        // flag.
        check.setChecked(selected != null && selected.selected);
        // Bound again on every call, because a recycled row may now show a different item.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(item);
            }
        });
        return convertView;
    }
}
