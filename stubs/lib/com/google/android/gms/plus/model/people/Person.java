/* Stand-in for the Google sign-in service (not rebuilt): the signed-in person. */
package com.google.android.gms.plus.model.people;

public final class Person {
    private final String displayName;

    public Person(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** A device account has no picture. */
    public String getImage() {
        // In Google Play services this returns a Person.Image.
        return null;
    }

    /** A device account has no profile page. */
    public String getUrl() {
        return null;
    }
}
