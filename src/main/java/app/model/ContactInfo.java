/*
 * Gson-mapped contact record of nickname, phone, city, region, source url and email, all strings
 * that stay null until set or parsed. The toString inherited from JsonModel renders it as JSON
 * under the annotated names.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ContactInfo extends JsonModel {

    @SerializedName("")
    private String nickname;

    @SerializedName("")
    private String phone;

    @SerializedName("")
    private String city;

    @SerializedName("")
    private String region;

    @SerializedName("")
    private String sourceUrl;

    @SerializedName("")
    private String email;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nn) {
        this.nickname = nn;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

}
