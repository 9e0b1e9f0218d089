/*
 * Declares an activity with no members of its own, so all its behavior comes from
 * BaseActionBarActivity.
 */
package com.bravivia.home.activity;

public class HelpAndFeedbackActivity extends BaseActionBarActivity{
}
