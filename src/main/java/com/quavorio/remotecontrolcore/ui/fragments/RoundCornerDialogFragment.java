/*
 * Hosts another fragment inside a dialog window that has a transparent background and a custom
 * animation. setDialogArgs stores a fragment class, optional arguments and a tag. Once the view
 * exists, onViewCreated places that fragment into dialog_fragment_container through
 * FragmentNavigator, using the child fragment manager.
 */
package com.quavorio.remotecontrolcore.ui.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.quavorio.remotecontrolcore.ResourceIds;

public class RoundCornerDialogFragment extends BaseFragment {
    public static final String TAG = "r";


    private Class<?> dialogClass;
    private Bundle dialogArgs;
    private String dialogTag;
    private RemoteFragment listener;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //make translucent to show "round frame"
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().windowAnimations = ResourceIds.StyleResources.DialogAnimation;
        View rootView = inflater.inflate(ResourceIds.LayoutResources.layout_dialog_fragment_round_corner_gray_border_container, container, false);



        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both a class and a tag are required, or the container stays empty. Whether arguments are
        // present decides which navigator call is used.
        if(dialogClass != null && dialogTag != null){
            if(dialogArgs != null)
                FragmentNavigator.getInstance().showFragmentWithArgsIn(dialogClass, dialogArgs,ResourceIds.IdResources.dialog_fragment_container, dialogTag, false, getChildFragmentManager());
            else
                FragmentNavigator.getInstance().showFragmentIn(dialogClass,ResourceIds.IdResources.dialog_fragment_container, dialogTag, false, getChildFragmentManager());
        }

    }

    /**
     * This only stores the values, and onViewCreated is the only place that reads them. It must be
     * called before the view is created to have any effect.
     */
    public void setDialogArgs(Class<?> fragmentClass, Bundle args, String tag){
        dialogClass = fragmentClass;
        dialogArgs = args;
        dialogTag = tag;
    }

}
