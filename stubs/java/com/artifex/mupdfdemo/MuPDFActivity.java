package com.artifex.mupdfdemo;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the customised MuPDF viewer's reader screen (an outside library that can't be
 * had here; its PDF renderer is not rebuilt).
 */
public class MuPDFActivity extends AppCompatActivity {

    public static Context context;
}
