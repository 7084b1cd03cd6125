/*
 * Holds the content of a feedback alert: display text, a feedback type, a title, a description, a
 * hint and an optional image list. The constructor is private, so instances come only from the
 * three factories. Each factory fixes the feedback type and fills the fields that type does not
 * use with defaults. All fields are final and are read only through getters.
 */
package com.alberio.sdwanvpn.model;

import android.text.TextUtils;

import com.alberio.sdwanvpn.api.request.FeedbackReport.FeedbackType;

import java.util.List;

public class AlertInfo {

    private final DisplayText displayText;
    private final FeedbackType type;
    private final String title;
    private final String description;
    private final String hint;
    private final List<ImageEntity> items;

    private AlertInfo(DisplayText displayText,
                      FeedbackType type,
                      String title,
                      String description,
                      String hint,
                      List<ImageEntity> items) {
        this.displayText = displayText;
        this.type = type;
        this.title = title;
        // A null or empty description becomes "" and any other is trimmed, so "  slow  " is stored
        // as "slow" and getDescription never returns null.
        this.description = TextUtils.isEmpty(description) ? "" : description.trim();
        this.hint = hint;
        this.items = items;
    }


    /**
     * Dysfunction reports carry no title, so the title is set to "".
     */
    public static AlertInfo ofDysfunction(DisplayText displayText,
                                          String description,
                                          String hint,
                                          List<ImageEntity> items) {
        return new AlertInfo(displayText, FeedbackType.DYSFUNCTION, "",
                description, hint, items);
    }

    /**
     * Login-error reports carry no images, so getItems returns null for them.
     */
    public static AlertInfo ofLoginError(DisplayText displayText,
                                         String title,
                                         String description,
                                         String hint) {
        return new AlertInfo(displayText, FeedbackType.LOGIN_ERROR, title,
                description, hint, null);
    }

    /**
     * Suggestions set both title and hint to "", leaving only the description and the images.
     */
    public static AlertInfo ofSuggestion(DisplayText displayText,
                                         String description,
                                         List<ImageEntity> items) {
        return new AlertInfo(displayText, FeedbackType.SUGGESTION, "",
                description, "", items);
    }

    public DisplayText getDisplayText() {
        return displayText;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public FeedbackType getType() {
        return type;
    }

    public List<ImageEntity> getItems() {
        return items;
    }

    public String getHint() {
        return hint;
    }
}
