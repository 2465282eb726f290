/*
 * Only a change signal is sent; receivers read the text themselves.
 */
package com.dalvadex.common.ui.widget.listener;

/**
 * Told on every text change of an input widget (AccountEditText, PasswordEditText).
 */
public interface EditTextChangedListener {
    void onEditTextChanged();
}
