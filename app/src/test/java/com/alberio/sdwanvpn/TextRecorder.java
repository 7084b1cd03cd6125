package com.alberio.sdwanvpn;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.function.Consumer;

/** Hands on each text a view shows from now on (added with addTextChangedListener). */
public final class TextRecorder implements TextWatcher {
    private final Consumer<String> shown;

    public TextRecorder(Consumer<String> shown) {
        this.shown = shown;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        shown.accept(s.toString());
    }
}
