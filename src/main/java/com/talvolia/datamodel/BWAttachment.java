/*
 * Holds one attachment's id, URL, content type and title, filled from an Attachment object or from
 * JSON whose keys Gson maps through the SerializedName annotations.
 */
package com.talvolia.datamodel;

import com.google.gson.annotations.SerializedName;
import com.mivaren.context.Attachment;

import java.io.Serializable;

public class BWAttachment implements Serializable {
    public enum AttachmentType {
        _image_,
        _unknown_
    }

    @SerializedName("id")
    private int id;

    @SerializedName("url")
    private String url;

    @SerializedName("contentType")
    private String mimeType;

    @SerializedName("title")
    private String title;

    public BWAttachment() {
        id = 0;
        url = "";
        mimeType = "";
        title = "";
    }

    public BWAttachment(Attachment a) {
        id = a.Id();
        url = a.Url();
        mimeType = a.ContentType();
        title = a.Title();
    }

    /**
     * Classifies by a case-sensitive prefix of the content type: "image/png" gives _image_, while
     * "IMAGE/PNG", "application/pdf" or an empty type give _unknown_.
     */
    public AttachmentType getAttachmentType() {
        if (mimeType.startsWith("image/")) {
            return AttachmentType._image_;
        }
        return AttachmentType._unknown_;
    }

    public int getId() {
        return id;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
