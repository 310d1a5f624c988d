package com.dorrotro.android.ui.adapter.accountoptions;

public interface AccountOptionClickListener {
    /**
     * The position comes from getAdapterPosition and is never NO_POSITION.
     */
    void onAccountOptionClick(int adapterPosition);
}
