// Stand-in for Material Components' TextInputLayout: the material AAR's resources need aapt2, which
// this build (aapt v1) lacks. A plain LinearLayout holding the search field of the audio player.
package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
