/*
 * Shows a frameless dialog holding a vertical list of the sources for one zone, placed beside an
 * anchor point. onCreate reads the anchor coordinates, zone number and side from the arguments.
 * onViewCreated builds the list and its adapter, and onStart sizes and positions the dialog
 * window. setSelectedSource may be called before or after the list exists: the value is kept in a
 * field and handed to the adapter once it is created, or at once if it already exists.
 */
package com.quavorio.remotecontrolcore.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.model.DeviceModel;
import com.quavorio.remotecontrolcore.model.InputId;
import com.quavorio.remotecontrolcore.ui.adapter.SourceSelectAdapter;
import com.quavorio.remotecontrolcore.util.DeviceFilter;
import com.quavorio.remotecontrolcore.util.DeviceUtils;
import com.quavorio.remotecontrolcore.util.Logger;

public class RemotePopupFragment extends BaseFragment {

    public static final  String TAG               = "z";
    public static final  String ANCHOR_X_ARG      = "anchor_x";
    public static final  String ANCHOR_Y_ARG      = "anchor_y";
    public static final  String ZONE_NUM_ARG      = "zone_num";
    public static final  String DIRECTION_ARG     = "direction";
    /**
     * Zone read from the arguments, 1 when the argument is missing; it is passed to the adapter
     * when the list is built.
     */
    private              byte   zoneNum;
    private      RecyclerView      recyclerView;
    private      RecyclerView.LayoutManager layoutManager;
    private      SourceSelectAdapter adapter;
    /**
     * Last source reported through setSelectedSource, already mapped for SA10 and SA20; 0 means
     * none has been reported yet.
     */
    private      int                 selectedSource;
    private      View                leftTriangle;
    private      View                rightTriangle;

    public enum Direction {
        LEFT, RIGHT
    }

    /**
     * Anchor point from the arguments, 0 when there are none; onStart derives the window position
     * from it.
     */
    private float     anchorX   = 0;
    private float     anchorY   = 0;
    /**
     * LEFT unless the arguments or setDirection say RIGHT; it is read only in onStart, so a change
     * takes effect the next time the dialog starts.
     */
    private Direction direction = Direction.LEFT;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            anchorX = bundle.getFloat(ANCHOR_X_ARG, 0);
            anchorY = bundle.getFloat(ANCHOR_Y_ARG, 0);

            zoneNum = bundle.getByte(ZONE_NUM_ARG, (byte) 1);
            Logger.log(TAG, "receive zone num = " + zoneNum);

            // The side travels as an int ordinal, so any value other than RIGHT's ordinal,
            // including a missing one, keeps LEFT.
            if (bundle.getInt(DIRECTION_ARG, Direction.LEFT.ordinal()) == Direction.RIGHT
                    .ordinal()) {
                direction = Direction.RIGHT;
            }
        }

        setStyle(STYLE_NO_FRAME, getTheme());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                         @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutResources.layout_fragment_popupwindow_remote, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(ResourceIds.IdResources.source_select_recycler_view);
        leftTriangle = view.findViewById(ResourceIds.IdResources.popup_left_triangle);
        rightTriangle = view.findViewById(ResourceIds.IdResources.popup_right_triangle);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the zone and the controller from BaseFragment, so zoneNum must already
        // be read in onCreate.
        adapter = new SourceSelectAdapter(getContext(), zoneNum, controller, recyclerView);
        adapter.setClickEnabled(true);
        // A source reported before the list existed (0 when none was) shows now.
        if (selectedSource != 0) adapter.setSelectedValue(selectedSource);
        recyclerView.setAdapter(adapter);
        // Together with the next line, this lets back presses and taps outside the window close
        // the dialog.
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }


    public void setSelectedSource(int selectedSource) {
        // On SA10 and SA20 the processor-side codes are mapped to the plain SA1020 codes before
        // the adapter sees them. Before initViews runs, the value is stored for it.
        this.selectedSource = DeviceFilter.getConnectedModel() == DeviceModel.SA10 || DeviceFilter.getConnectedModel() == DeviceModel.SA20 ?  toSa1020Code(selectedSource) : selectedSource;
        if (adapter != null)
            adapter.setSelectedValue(this.selectedSource);
    }

    /**
     * Maps a processor-side input code to its plain SA1020 counterpart; for example, a code equal
     * to PVR_SA1020_PROCESSOR's code returns PVR_SA1020's code. Codes that match no pair are
     * returned unchanged.
     */
    private int toSa1020Code(int origCode){
        if (origCode == InputId.AUX_SA1020_PROCESSOR.getCode()){
            return InputId.AUX_SA1020.getCode();
        } else if (origCode == InputId.PVR_SA1020_PROCESSOR.getCode()){
            return InputId.PVR_SA1020.getCode();
        } else if (origCode == InputId.AV_SA1020_PROCESSOR.getCode()){
            return InputId.AV_SA1020.getCode();
        } else if (origCode == InputId.STB_SA1020_PROCESSOR.getCode()){
            return InputId.STB_SA1020.getCode();
        } else if (origCode == InputId.CD_SA1020_PROCESSOR.getCode()){
            return InputId.CD_SA1020.getCode();
        } else if (origCode == InputId.BD_SA1020_PROCESSOR.getCode()){
            return InputId.BD_SA1020.getCode();
        } else if (origCode == InputId.SAT_SA1020_PROCESSOR.getCode()){
            return InputId.SAT_SA1020.getCode();
        }
        return origCode;
    }


    @Override
    public void onStart() {
        //set dialog position and size
        super.onStart();
        // Relies on initViews having run, since the RIGHT branch below uses the triangle views.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        //set size
        int width = DeviceUtils.getScreenWidth(getContext()) / 2;
        // For a 1080 x 1920 screen this gives a 540-wide, 1536-tall window.
        int height = DeviceUtils.getScreenHeight(getContext()) * 4 / 5;

        params.width = width;
        params.height = height;

        //set location
        if (direction == Direction.LEFT) {
            // Continuing the 540-wide example, x = anchorX - 540 - 270 = anchorX - 810. The
            // triangles keep the visibility set in the layout.
            params.x = (int) anchorX - width - width / 2;
        } else {
            // On the RIGHT side the left triangle is shown and the right one hidden, and the
            // window starts 30 px left of the anchor.
            leftTriangle.setVisibility(View.VISIBLE);
            rightTriangle.setVisibility(View.GONE);
            int TriangleToDialogMargin = 30;

            params.x = (int) anchorX - TriangleToDialogMargin;
        }

        // The window is raised by the arrow offset dimension plus a tenth of its height; for the
        // 1536 example, that tenth is 153.
        params.y = (int) anchorY - (int) getResources().getDimension(ResourceIds.DimenResources.popupwindow_right_arrow_offset)
                - height / 10;

        //apply the updated attributes
        getDialog().getWindow().setAttributes(params);
    }

}
