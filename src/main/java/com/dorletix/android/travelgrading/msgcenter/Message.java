/*
 * Message-center entry model that can travel between components either as a Parcel or through Java
 * serialization. Every field is a string with a non-null default, so an item built with missing
 * JSON keys still prints and displays. The Parcel constructor and writeToParcel must read and
 * write the same nine fields in the same order. The nested holder classes keep the string flags
 * for read state and template, and the action codes sent to the server.
 */
package com.dorletix.android.travelgrading.msgcenter;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Message implements Parcelable, Serializable {

    /**
     * Read state is stored as a string: "1" means unread and "2" means read; hasRead and msgType
     * both start as unreadFlag.
     */
    public static class MsgTypeValues {
        public  static final String  readFlag = "2";
        public  static final String  unreadFlag = "1";
    }

    public static class TemplateIds {
        public static final String firstId = "1";
        public static final String secondId = "2";
    }

    /**
     * Action codes sent to the server for a message; markMessageRead sends ACTION_MARK_READ (2).
     */
    public static class MessageCodes{
        public static final  int ACTION_MARK_READ =2;
        public static final  int ACTION_DELETE=3;
    }

    public static final String TEMPLATE_A = TemplateIds.firstId;
    public static final String TEMPLATE_B = TemplateIds.secondId;


    /**
     * Required by Parcelable: rebuilds a Message through the private Parcel constructor and
     * allocates typed arrays for bulk unparcelling.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {

        @Override
        public Message createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public Message[] newArray(int size) {
            return createArray(size);
        }

        public Message readFromParcel(Parcel source) {
            return new Message(source);
        }

        public Message[] createArray(int size) {
            return new Message[size];
        }
    };




    private String id = "0";
    /**
     * MessageFragment overwrites msgType on every parsed item with the list type, so this default
     * only stays on items made elsewhere.
     */
    private String msgType = MsgTypeValues.unreadFlag;
    /**
     * hasRead = 2,已读
     */
    private String hasRead = MsgTypeValues.unreadFlag;
    private String title = "unknown";
    private String content = "unknown";
    private String templateType = TEMPLATE_A;
    private String createTime = "";
    private String schema = "";

    private String bizId = "";




    /**
     * Fields are read in the exact order writeToParcel writes them; adding, removing or reordering
     * a field in one place without the other shifts every later value.
     */
    private Message(Parcel source) {
       id = source.readString();
       msgType = source.readString();
       hasRead = source.readString();
       title = source.readString();
       content = source.readString();
       templateType = source.readString();
       createTime = source.readString();
       schema = source.readString();
       bizId =  source.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getHasRead() {
        return hasRead;
    }

    public void setHasRead(String hasRead) {
        this.hasRead = hasRead;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Only changes the local copy; telling the server is a separate step through
     * MsgCenterActivity.markMessageRead.
     */
    public void markReaded() {
        setHasRead(MsgTypeValues.readFlag);
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(msgType);
        dest.writeString(hasRead);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(templateType);
        dest.writeString(createTime);
        dest.writeString(schema);
        dest.writeString(bizId);
    }

    @Override
    public String toString() {
        return "Message {" +
                "id='" + id + '\'' +
                ", msgType='" + msgType + '\'' +
                ", hasRead='" + hasRead + '\'' +
                ", title='" + title + '\'' +
                ", content=" + content +
                ", templateType='" + templateType + '\'' +
                ", createTime='" + createTime + '\'' +
                ", schema='" + schema + '\'' +
                ", bizId='" + bizId + '\'' +
                '}';
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }
}
