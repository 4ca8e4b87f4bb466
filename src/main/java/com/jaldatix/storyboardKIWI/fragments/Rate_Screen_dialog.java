/*
 * Shows a rating prompt with close, like and dislike buttons. Close dismisses the dialog, and like
 * grows expand_view with a ResizeAnimation. Window setup is split in two. onCreateDialog removes
 * the title, keeps the keyboard hidden and blocks dismissal by outside taps. onActivityCreated
 * sizes the window once it exists.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;

public class Rate_Screen_dialog extends DialogFragment implements View.OnClickListener {

    private Dialog dialog;
    private ImageView rate_close_btn,like,dislike;
    private LinearLayout expand_layout,expand_layout1;
    private View expand_view;


    /**
     * Empty public constructor, which the fragment manager needs to recreate the dialog.
     */
    public Rate_Screen_dialog() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rate_dialog_fragment,container,false);

        rate_close_btn = (ImageView) view.findViewById(R.id.rate_close_btn);
        like = (ImageView) view.findViewById(R.id.like);
        dislike = (ImageView) view.findViewById(R.id.dislike);

        expand_layout = (LinearLayout) view.findViewById(R.id.expand_layout);
        expand_layout1 = (LinearLayout) view.findViewById(R.id.expand_layout1);
        expand_view = view.findViewById(R.id.expand_view);



        rate_close_btn.setOnClickListener(this);
        like.setOnClickListener(this);
        dislike.setOnClickListener(this);


        return view;
    }


    @Override

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        dialog.setCanceledOnTouchOutside(false);


        return dialog;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = window.getAttributes();

        // Tablets get a fixed 400-pixel width, since setLayout takes pixels, while phones span the
        // screen width. Height always wraps the content.
        if(CommonUtility.isTablet(getActivity())) {
            window.setLayout(400, WindowManager.LayoutParams.WRAP_CONTENT);
        }else {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only close and like have cases, so taps on dislike do nothing here.
        switch (id){
            case R.id.rate_close_btn:
                getDialog().dismiss();
                break;

            case R.id.like:
                // Disabled first so repeated taps cannot restart the expansion.
                like.setClickable(false);

                // Made visible before the animation starts so the resize is drawn.
                expand_view.setVisibility(View.VISIBLE);

                expand_view.setLayerType(View.LAYER_TYPE_NONE, null);
                ResizeAnimation resizeAnimation =  new ResizeAnimation(expand_view,150,true);
                // Runs for 700 ms with a linear interpolator, so the size changes at a steady
                // rate.
                resizeAnimation.setDuration(700);
                resizeAnimation.setInterpolator(new LinearInterpolator());
                expand_view.startAnimation(resizeAnimation);

                break;

        }

    }
}
