/*
 * Shows the adapter's selectedItems list itself, so unpicked entries stay listed unchecked; back
 * asks the parent to remove this page.
 */
package app.fileselector.ui;

/**
 * 已选文档列表
 */
public class SelectedListFragment extends FileListFragment {

    @Override
    public void show() {
        titleView.setText("已选文档");
        parent.adapter.setItems(parent.adapter.selectedItems);
    }

    @Override
    public void back() {
        parent.removeSelectedFragment(this);
    }
}
