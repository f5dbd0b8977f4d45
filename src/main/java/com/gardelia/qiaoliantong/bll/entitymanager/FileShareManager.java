/*
 * Builds FileShare records, which tie a file's name, path, size, type, MD5 and status to a
 * message. It either copies an existing share for a new message or reads an image message's
 * serialized file data.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.FileMsgSerializeData;
import com.gardelia.qiaoliantong.entity.FileShare;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.utils.Md5Utils;

import java.io.File;

@Deprecated
public class FileShareManager extends BaseManager<FileShare> {

    public FileShareManager() {
        super(FileShare.class);
    }

    /**
     * Every file field comes from the old share; only the message link, its id and msgFrom are
     * new, so the copy points at the same local path and download value.
     */
    public FileShare buildNewFileShareFormOld(FileShare oldFileShare, Msg newMsg, int msgFrom) {
        FileShare newFileShare = new FileShare();
        newFileShare.setFileDownload(oldFileShare.getFileDownload());
        newFileShare.setStatus(oldFileShare.getStatus());
        newFileShare.setMd5(oldFileShare.getMd5());
        newFileShare.setMsgId(newMsg.getId());
        newFileShare.setFileName(oldFileShare.getFileName());
        newFileShare.setFilePath(oldFileShare.getFilePath());
        newFileShare.setFileSize(oldFileShare.getFileSize());
        newFileShare.setFileType(oldFileShare.getFileType());
        newFileShare.setMsgFrom(msgFrom);
        newFileShare.setMsg(newMsg);

        return newFileShare;
    }

    /**
     * Accepts only image-file messages and throws IllegalArgumentException otherwise. The MD5 is
     * computed from the file at the local path, so that file must be readable, and the download
     * value is set to an empty string.
     */
    public FileShare buildFileShareFromImageFile(Msg msg) {
        if (!msg.getIsImageFile()) {
            throw new IllegalArgumentException("not image file");
        }

        MsgManager msgManager = new MsgManager();
        FileMsgSerializeData fileMsgSerializeData = msgManager.parseFileMsgSerializeData(msg);
        File src = new File(fileMsgSerializeData.getLocalPath());
        FileShare fileShare = new FileShare();
        fileShare.setMsgId(msg.getId());
        fileShare.setFilePath(fileMsgSerializeData.getLocalPath());
        fileShare.setFileName(fileMsgSerializeData.getFileName());
        fileShare.setMd5(Md5Utils.fileMd5(fileMsgSerializeData.getLocalPath()));
        fileShare.setFileType(fileMsgSerializeData.getFileType());
        fileShare.setFileSize(fileMsgSerializeData.getFileSize());
        fileShare.setStatus(8);
        fileShare.setMsgFrom(0);
        fileShare.setMsg(msg);
        fileShare.setFileDownload("");
        return fileShare;
    }
}
