package com.dorrotro.android.utils.sortrecyclerview;

import com.dorrotro.android.data.roster.AbstractContact;

import java.util.Comparator;

/**
 * Orders contacts by their letters A to Z with "#" last, and by the pinyin of their names within
 * a letter.
 */
public class PinyinComparator implements Comparator<AbstractContact> {

    @Override
    public int compare(AbstractContact lhs, AbstractContact rhs) {
        boolean lhsOther = "#".equals(lhs.getLetters());
        boolean rhsOther = "#".equals(rhs.getLetters());
        // '#' sorts before letters by char value, so it is placed last explicitly.
        if (lhsOther != rhsOther) {
            return lhsOther ? 1 : -1;
        }
        // Letters must not be null.
        int result = lhs.getLetters().compareTo(rhs.getLetters());
        if (result != 0) {
            return result;
        }
        // Names must not be null. Within the same letter, contacts are ordered by pinyin, ignoring
        // case.
        return PinyinUtils.getPingYin(lhs.getName()).compareToIgnoreCase(PinyinUtils.getPingYin(rhs.getName()));
    }
}
