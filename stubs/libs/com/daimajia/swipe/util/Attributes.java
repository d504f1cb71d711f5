// Stand-in for the swipe library's Attributes: the open-item modes of a swipe adapter.
package com.daimajia.swipe.util;

public class Attributes {

    public enum Mode {
        /** Opening a row closes any other open row. */
        Single,
        Multiple
    }
}
