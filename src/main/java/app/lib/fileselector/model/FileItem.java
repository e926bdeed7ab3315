package app.lib.fileselector.model;

/**
 * 列表中的一个文件或文件夹
 */
public class FileItem {
    /** 文件路径 */
    public String path;
    /** 显示的文件名 */
    public String name;
    /** 是否为文件夹 */
    public boolean directory;
    /** 是否选中 */
    public boolean selected;
}
