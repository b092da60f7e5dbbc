/*
 * An activity subclass that adds nothing to AppCompatActivity and sets no content.
 */
package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

public class ForumPeopleActivity extends AppCompatActivity {
}
