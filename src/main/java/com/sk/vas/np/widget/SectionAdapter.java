package com.sk.vas.np.widget;

import android.widget.SectionIndexer;

/**
 * Adapter that an IndexBar can drive.
 */
public interface SectionAdapter extends SectionIndexer {

    /** The adapter position to show for the letter sections[section]. */
    int findSectionPosition(int section, String[] sections);

    /** The character the row at position is filed under. */
    char getSectionChar(int position);
}
