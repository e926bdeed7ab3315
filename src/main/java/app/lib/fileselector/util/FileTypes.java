/*
 * Lower-case extension lists for the five document kinds. FileUtils.FILE_FILTER accepts a file
 * whose extension is in any of them, and DocumentFragment uses one list per page.
 */
package app.lib.fileselector.util;

import java.util.Arrays;
import java.util.List;

/**
 * 各类文档的扩展名(小写)
 */
public class FileTypes {
    public static final List<String> wordTypes = Arrays.asList("doc", "docx");
    public static final List<String> excelTypes = Arrays.asList("xls", "xlsx");
    public static final List<String> pptTypes = Arrays.asList("ppt", "pptx");
    public static final List<String> pdfTypes = Arrays.asList("pdf");
    public static final List<String> zipTypes = Arrays.asList("zip", "rar", "7z");
}
