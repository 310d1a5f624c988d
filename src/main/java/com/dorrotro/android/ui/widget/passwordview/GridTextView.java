package com.dorrotro.android.ui.widget.passwordview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The SMS code input: six digits; tells its listener of each change and when all six are typed.
 */
public class GridTextView extends AppCompatEditText {
    private static final int LENGTH = 6;
    private GridPasswordView.OnPasswordChangedListener listener;

    public GridTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Brings up the numeric keyboard.
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter caps the text at six characters, so the length check below is met exactly at
        // six.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before a listener is set are not reported.
                if (listener == null) {
                    return;
                }
                // Fires on deletions too; onMaxLength follows on every edit that leaves six
                // characters, including a replacement made at full length.
                listener.onChanged(s.toString());
                if (s.length() == LENGTH) {
                    listener.onMaxLength(s.toString());
                }
            }
        });
    }

    public void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public String getPassWord() {
        return getText().toString();
    }

    @Override
    public boolean performClick() {
        // Focus comes first so the soft keyboard attaches to this field.
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this, 0);
        return super.performClick();
    }
}
