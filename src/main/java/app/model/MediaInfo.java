/*
 * Gson-mapped media entry with width, format, size, quality, url and type, serialized by
 * JsonModel.toString. width and size default to 0, and the strings default to null, except type.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import decoder.StringDecoder;

public class MediaInfo extends JsonModel {

    @SerializedName("")
    private int width;

    @SerializedName("")
    private String format;

    @SerializedName("")
    private int size;

    @SerializedName("")
    private String quality;

    @SerializedName("")
    private String url;

    /**
     * Gets its default from StringDecoder.decode at construction; a parsed value for this field,
     * or a call to setType, overrides it.
     */
    @SerializedName("")
    private String type = StringDecoder.decode(new byte[]{}, "");

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }


}
