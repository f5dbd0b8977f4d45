package com.gardelia.qiaoliantong.entity;

/**
 * Payload of a file message (type 8): the file, its download link, local copies and, for images,
 * the size and thumbnail path.
 */
public class FileMsgSerializeData {
    private int fileType;
    private String fileName;
    private long fileSize;
    private String filedownload;
    private boolean original;
    private String dPath;
    private String chooseFile;
    private String localPath;
    private int width;
    private int height;

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFiledownload() {
        return filedownload;
    }

    public void setFiledownload(String filedownload) {
        this.filedownload = filedownload;
    }

    public boolean getIsOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public String getDPath() {
        return dPath;
    }

    public void setDPath(String dPath) {
        this.dPath = dPath;
    }

    public String getChooseFile() {
        return chooseFile;
    }

    public void setChooseFile(String chooseFile) {
        this.chooseFile = chooseFile;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * True when the image is so wide that its height would fall below 52dp at a width of 200dp.
     */
    public boolean isWideImage() {
        return 200L * height < 52L * width;
    }

    /**
     * True when the image is so tall that its width would fall below 52dp at a height of 200dp.
     */
    public boolean isLongImage() {
        return 200L * width < 52L * height;
    }
}
