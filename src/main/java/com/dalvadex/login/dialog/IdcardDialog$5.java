/*
 * Re-evaluates the commit button after every edit of the name field; the other two callbacks stay
 * empty because only the final text matters.
 */
package com.dalvadex.login.dialog;

import android.text.Editable;
import android.text.TextWatcher;

class IdcardDialog$5 implements TextWatcher {
    private IdcardDialog owner;

    IdcardDialog$5(IdcardDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.updateCommitState();
    }
}
