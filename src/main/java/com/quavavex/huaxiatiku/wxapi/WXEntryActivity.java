/*
 * Declares an activity with no members of its own, inheriting everything from BaseActivity.
 */
package com.quavavex.huaxiatiku.wxapi;

import com.quavavex.huaxiatiku.core.BaseActivity;

public class WXEntryActivity extends BaseActivity {}
