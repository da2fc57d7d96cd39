/*
 * Named sort modes that carry int IDs 3, 4 and 5, the same values as Constants' SUBSORTING_BY_
 * codes.
 */
package com.ixsato.CheshireFC.utils;

public enum Sorting {
    SORT_BY_RANK(3), SORT_BY_NAME(4), SORT_BY_DATE(5);

    private final int sort;

    Sorting(int sortID) {
        this.sort = sortID;
    }

    public int getSortID() {
        return sort;
    }
}
