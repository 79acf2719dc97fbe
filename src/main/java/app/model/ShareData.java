/*
 * Share payload: title and subtitle use annotated JSON names, while text and content use their
 * field names.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ShareData extends JsonModel {

    @SerializedName("")
    public String title;

    @SerializedName("")
    public String subtitle;

    public String text;

    public String content;

}
