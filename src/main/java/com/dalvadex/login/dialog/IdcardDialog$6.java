/*
 * Watches the ID field, re-evaluating the commit button after each edit and cutting input longer
 * than 18 characters.
 */
package com.dalvadex.login.dialog;

import android.text.Editable;
import android.text.TextWatcher;

class IdcardDialog$6 implements TextWatcher {
    private IdcardDialog owner;

    IdcardDialog$6(IdcardDialog dialog) {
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
        // ID numbers are at most 18 characters long
        if (owner.idcardInput.getText().toString().length() > 18) {
            // setText fires this watcher again, but on that pass the length is 18, so the cut runs
            // once; the cursor then moves to the end.
            owner.idcardInput.setText(owner.idcardInput.getText().toString().substring(0, 18));
            owner.idcardInput.setSelection(18);
        }
    }
}
