package com.pelreto.infiny;

/**
 * Ids of the data-binding variables the layouts declare.
 */
public class BR {
    /**
     * _all, 0, stands for every variable at once.
     */
    public static final int _all = 0;

    public static final int viewModel = 2;
}
