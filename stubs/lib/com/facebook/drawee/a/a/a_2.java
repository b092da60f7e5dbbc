/*
 * Stand-in for the image loader (its short names are not served): a.b() hands out a new
 * controller builder.
 */
package com.facebook.drawee.a.a;

public final class a_2 {
    public static final a_2 a = new a_2();

    public c_2 b() {
        return new c_2();
    }
}
