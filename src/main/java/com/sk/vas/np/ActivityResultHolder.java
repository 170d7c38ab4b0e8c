/*
 * Plain holder whose three public fields carry one activity result until it is handled.
 */
package com.sk.vas.np;

import android.content.Intent;

/**
 * The arguments of one onActivityResult call, kept by a fragment until it handles them.
 */
public class ActivityResultHolder {
    public int requestCode;
    public int resultCode;
    public Intent data;
}
