package com.cybezo.model;

import java.util.HashMap;

public enum FileType {
    unknown, folder, collab_folder, external_collab_folder, shared_folder, department_folder, persional_folder,

    cad, ps, ai, video, audio,
    word, excel, csv, ppt, visio, pdf,
    img, rar, html, text, ydoc, yxls, project, revit;

    private static HashMap<String, FileType> fileTypeWithSuffixes = new HashMap<>();

    static {
        fileTypeWithSuffixes.putAll(addData(word, "doc", "dot", "wps", "wpt", "docx", "dotx", "docm", "dotm"));
        fileTypeWithSuffixes.putAll(addData(ppt, "pptx", "ppt", "pot", "potx", "pps", "ppsx", "dps", "dpt", "pptm", "potm", "ppsm"));
        fileTypeWithSuffixes.putAll(addData(excel, "xls", "xlt", "ett", "et", "xlsx", "xltx", "xlsb", "xlsm", "xltm"));
        fileTypeWithSuffixes.putAll(addData(visio, "vsd", "vsdx", "vsdm", "vdw"));
        fileTypeWithSuffixes.putAll(addData(project, "mpp"));
        fileTypeWithSuffixes.putAll(addData(ydoc, "ydoc"));
        fileTypeWithSuffixes.putAll(addData(yxls, "yxls"));
        fileTypeWithSuffixes.putAll(addData(revit, "rvt", "rfa"));
        fileTypeWithSuffixes.putAll(addData(pdf, "pdf"));
        fileTypeWithSuffixes.putAll(addData(ps, "psd"));
        fileTypeWithSuffixes.putAll(addData(ai, "ai"));
        fileTypeWithSuffixes.putAll(addData(csv, "csv"));
        fileTypeWithSuffixes.putAll(addData(rar, "rar", "zip", "tar", "jar", "7z", "bz2", "gz", "xz", "z", "lzma", "pack", "tgz"));
        fileTypeWithSuffixes.putAll(addData(text, "tsv", "as", "as3", "asm", "bat", "c", "cc", "cmake", "cpp", "cs", "csh", "css", "cxx", "diff", "erb", "groovy", "h", "haml", "hh", "java", "js", "less", "m", "make", "ml", "mm", "php", "pl", "plist", "properties", "py", "rb", "sass", "scala", "scm", "script", "sh", "sml", "sql", "txt", "vi", "vim", "xml", "xsd", "xsl", "xslt", "yaml", "markdown", "md", "mdown"));
        fileTypeWithSuffixes.putAll(addData(html, "html", "xhtml", "htm"));
        fileTypeWithSuffixes.putAll(addData(video, "3g2", "3gp", "avi", "f4v", "flv", "m2v", "m2ts", "m4v", "mkv", "mov", "mp4", "mpg", "mpeg", "mts", "qt", "wmv", "rmvb", "rm"));
        fileTypeWithSuffixes.putAll(addData(audio, "aac", "aif", "ape", "aifc", "amr", "aiff", "au", "flac", "m4a", "mp3", "ra", "ram", "wav", "wma", "ogg"));
        fileTypeWithSuffixes.putAll(addData(img, "png", "jpg", "jpeg", "jpf", "jp2", "gif", "tif", "tiff", "bmp", "aix", "ico", "ps", "eps", "svg"));
        fileTypeWithSuffixes.putAll(addData(cad, "dwg", "dwf", "dxf"));

    }

    private static HashMap<String, FileType> addData(FileType fileType, String... suffixs) {
        HashMap<String, FileType> maps = new HashMap<>();
        if (suffixs != null) {
            for (String suffix : suffixs) {
                maps.put(suffix, fileType);
            }
        }
        return maps;
    }

    public static FileType getFileType(String suffix) {
        if (suffix != null) {
            FileType fileType = fileTypeWithSuffixes.get(suffix.toLowerCase());
            if (fileType != null) {
                return fileType;
            }
        }
        return FileType.unknown;
    }

    public static String getFileSuffix(String filname) {
        if (filname != null) {
            int lastDot = filname.lastIndexOf(".");
            if (lastDot >= 0) {
                return filname.substring(lastDot + 1).trim();
            }
        }
        return "";
    }

    public static boolean isImageDeviceSupport(String extension) {
        return "jpeg".equalsIgnoreCase(extension) || "jpg".equalsIgnoreCase(extension) || "bmp".equalsIgnoreCase(extension)
                || "png".equalsIgnoreCase(extension) || "gif".equalsIgnoreCase(extension);
    }
}
