/*
 * Describes one shared file together with the chat message that carried it. Msg is a class of this
 * app, so by DbTypes' rules msg is saved as an entity of its own. Every other field is a primitive
 * or a String and is copied as it is. No field here carries @PrimaryKey.
 */
package com.gardelia.qiaoliantong.entity;

/**
 * Local record of a shared file, found by the id of its message.
 */
public class FileShare {
    private String msgId;
    /**
     * msg and msgId both name the message, but the setters are independent, so setting one does
     * not change the other.
     */
    private Msg msg;
    private int msgFrom;
    private int status;
    private String fileDownload;
    private String filePath;
    /**
     * Stored as given. Nothing here computes it or checks it against the file at filePath.
     */
    private String md5;
    private String fileName;
    /**
     * A long rather than an int, so sizes above 2,147,483,647 bytes still fit.
     */
    private long fileSize;
    private int fileType;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }

    public int getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(int msgFrom) {
        this.msgFrom = msgFrom;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFileDownload() {
        return fileDownload;
    }

    public void setFileDownload(String fileDownload) {
        this.fileDownload = fileDownload;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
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

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
