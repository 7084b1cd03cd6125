/*
 * Title, subtitle and summary text that Android components can pass to each other as a Parcelable.
 * writeToParcel writes title, subtitle and summary in that order, and the parcel constructor reads
 * them back in the same order, so the two must change together.
 */
package com.alberio.sdwanvpn.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DisplayText implements Parcelable {
    private String title;
    private String subtitle;
    /**
     * Kept as a CharSequence so styled text can be set, but parceling goes through getSummary,
     * which turns it into a plain String: spans are lost and null arrives as "".
     */
    private CharSequence summary;

    public static final Creator<DisplayText> CREATOR = new Creator<DisplayText>() {
        @Override
        public DisplayText createFromParcel(Parcel in) {
            return new DisplayText(in);
        }

        @Override
        public DisplayText[] newArray(int size) {
            return new DisplayText[size];
        }
    };

    /**
     * Starts every field at "" so the getters return no null until a setter stores one.
     */
    public DisplayText() {
        this.title = "";
        this.subtitle = "";
        this.summary = "";
    }

    protected DisplayText(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        summary = in.readString();

    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        // Yields "" rather than null when no summary is set.
        return summary != null ? summary.toString() : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(getSummary());
    }
}
