package com.mivorio.dev623844.app687125;

/**
 * Receives taps on the entries of a list, by adapter position.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
