/*
 * Shows a full-screen dialog listing third-party acknowledgements in a vertical RecyclerView.
 * onCreateView inflates the layout and calls initViews, which fills the items list through
 * loadAcknowledgements before handing it to ContentAdapter. Each entry is a NamedValue tagged as a
 * Title or a Content row, so the adapter can style headings and body lines differently. The back
 * button dismisses the dialog, and onCreateDialog supplies a black, title-less window stretched to
 * the whole screen with a custom animation style.
 */
package com.quavorio.remotecontrolcore.ui.fragments;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.model.NamedValue;
import com.quavorio.remotecontrolcore.ui.adapter.ContentAdapter;

import java.util.ArrayList;
import java.util.List;

public class AcknowledgementsFragment extends BaseFragment implements View.OnClickListener {

  public static final String TAG = "l";
  private ContentAdapter adapter;
  private RecyclerView recyclerView;
  private RecyclerView.LayoutManager layoutManager;
  private TextView titleView;
  private View backButton;
  private List<NamedValue> items;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

    // The layout is inflated without a parent, so its root layout params are not resolved against
    // any container; the dialog window set up in onCreateDialog decides the final size.
    View view = inflater.inflate(ResourceIds.LayoutResources.fragment_content_text, null);
    initViews(view);
    return view;
  }

  private void initViews(View v) {
    recyclerView = v.findViewById(ResourceIds.IdResources.fragment_content_text_recycler_view);
    // The layout manager lists rows top to bottom; the false argument keeps the normal,
    // non-reversed order.
    layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    titleView =  v.findViewById(ResourceIds.IdResources.text_title);
    backButton = v.findViewById(ResourceIds.IdResources.back_btn);
    recyclerView.setLayoutManager(layoutManager);
    // This call has to come before the adapter is built because it is what assigns items; swapping
    // the two lines would give ContentAdapter a null list.
    loadAcknowledgements();
    adapter = new ContentAdapter(getActivity(), items);
    recyclerView.setAdapter(adapter);
    titleView.setText(getString(ResourceIds.StringResources.acknowledgements));
    // The fragment is the click listener only for the back button, which is why onClick checks for
    // that one id.
    backButton.setOnClickListener(this);
  }

  @Override
  public void onRefresh() {
    super.onRefresh();
  }

  @Override
  public void onClick(View v) {
    // Any other id reaching this listener is ignored.
    if (v.getId() == ResourceIds.IdResources.back_btn)
      dismiss();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The theme removes the title bar, and the window background is then set explicitly to the
    // black colour resource.
    Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
    ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(ResourceIds.ColorResources.colorBlack));
    dialog.getWindow().setBackgroundDrawable(colorDrawable);
    dialog.getWindow().getAttributes().windowAnimations = ResourceIds.StyleResources.EULADialogStyle;
    // get dialog windows attribute,and set width and height
    WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
    // Matching the parent in both directions makes the dialog cover the whole screen, so the list
    // behaves like a full page rather than a popup.
    wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
    wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
    wlp.gravity = Gravity.CENTER;
    wlp.windowAnimations = ResourceIds.StyleResources.EULADialogStyle;
    dialog.setCanceledOnTouchOutside(true);
    return dialog;
  }

  private void loadAcknowledgements(){

    items = new ArrayList<NamedValue>();
    items.add(new NamedValue("Crashlytics", ContentAdapter.ViewType.Title));
    String ack1 = "Fabric: Copyright 2016 Twitter, Inc. All Rights Reserved.";
    String ack1Detail = "license: Apache-2.0";
    String ack1link = "https://fabric.io/terms";
    items.add(new NamedValue(ack1, ContentAdapter.ViewType.Content));
    items.add(new NamedValue(ack1Detail,ContentAdapter.ViewType.Content));
    items.add(new NamedValue(ack1link,ContentAdapter.ViewType.Content));

    items.add(new NamedValue("BottomTabBar", ContentAdapter.ViewType.Title));
    String bottomTabAuthor = "Copyright (c) 2018 Alex Sample";
    String butomTabBarAck = "license: Apache-2.0";
    String bottomTabBarLink = "http://www.apache.org/licenses/LICENSE-2.0";
    items.add(new NamedValue(bottomTabAuthor, ContentAdapter.ViewType.Content));
    items.add(new NamedValue(butomTabBarAck,ContentAdapter.ViewType.Content));
    items.add(new NamedValue(bottomTabBarLink,ContentAdapter.ViewType.Content));

    items.add(new NamedValue("Cling", ContentAdapter.ViewType.Title));
    String clingAck = "Copyright 2017, 4th Line GmbH, Switzerland";
    String clingDetail ="GNU Lesser General Public License (LGPL) version 2.1";
    String clingLink = "https://www.gnu.org/licenses/old-licenses/lgpl-2.1.html";
    items.add(new NamedValue(clingAck, ContentAdapter.ViewType.Content));
    items.add(new NamedValue(clingDetail,ContentAdapter.ViewType.Content));
    items.add(new NamedValue(clingLink,ContentAdapter.ViewType.Content));


    items.add(new NamedValue("EventBus", ContentAdapter.ViewType.Title));
    String evenBusAck = "Copyright (C) 2012-2017 Jamie Example";
    String eventBusDetail ="Apache License Version 2.0";
    String eventBusLink = "http://www.apache.org/licenses/LICENSE-2.0";
    items.add(new NamedValue(evenBusAck, ContentAdapter.ViewType.Content));
    items.add(new NamedValue(eventBusDetail,ContentAdapter.ViewType.Content));
    items.add(new NamedValue(eventBusLink,ContentAdapter.ViewType.Content));

  }
}
