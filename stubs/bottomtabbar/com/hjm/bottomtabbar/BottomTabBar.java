// Stand-in for the BottomTabBar library's view com.hjm.bottomtabbar.BottomTabBar (no package
// registry serves it), written for this project: only the members TabbedActivity calls.
package com.hjm.bottomtabbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical LinearLayout: the tabs' content on top, an optional divider, then a strip of tabs,
 * each an icon over a label. Every tab shows its fragment class in its own container through the
 * FragmentManager given to init. The first tab added is shown at once; a tap switches tabs. A
 * fragment is created the first time its tab is shown and is then only hidden and shown again,
 * so it stays alive while another tab is in front.
 */
public class BottomTabBar extends LinearLayout {

    /** Told each time a tab comes to the front, with its position, name and tab view. */
    public interface OnTabChangeListener {
        void onTabChange(int position, String name, View view);
    }

    private static final String TAG_PREFIX = "BottomTabBar:";

    private final FrameLayout content;
    private final View divider;
    private final LinearLayout strip;

    private final List<String> names = new ArrayList<>();
    private final List<Class> types = new ArrayList<>();
    private final List<View> tabs = new ArrayList<>();
    private final List<TextView> labels = new ArrayList<>();
    private final List<FrameLayout> containers = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();

    private FragmentManager fragmentManager;
    private OnTabChangeListener listener;
    private int screenWidth;
    private int screenHeight;
    /** Label size in sp; 0 keeps the TextView's own size. */
    private float fontSize = 0f;
    private int selectedColor = Color.BLACK;
    private int unselectedColor = Color.GRAY;
    private int current = -1;

    public BottomTabBar(Context context) {
        this(context, null);
    }

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        content = new FrameLayout(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        divider.setVisibility(GONE);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        strip = new LinearLayout(context);
        strip.setOrientation(HORIZONTAL);
        strip.setBackgroundColor(0xFFF2F2F2);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Sets the FragmentManager that shows the tabs' fragments and the screen size, which sizes
     * the tab icons (a twelfth of the shorter side). Call it before adding tabs.
     */
    public BottomTabBar init(FragmentManager manager, int width, int height) {
        fragmentManager = manager;
        screenWidth = width;
        screenHeight = height;
        // Fragments a recreated activity restored from an earlier bar lost their containers
        // (container ids are made anew), so they go; the tabs create their fragments again.
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.getTag() != null && fragment.getTag().startsWith(TAG_PREFIX)) {
                transaction.remove(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
        return this;
    }

    /** Label text size, in sp. */
    public BottomTabBar setFontSize(double size) {
        fontSize = (float) size;
        for (TextView label : labels) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
        return this;
    }

    /** Label colours of the tab in front and of the others. */
    public BottomTabBar setChangeColor(int selected, int unselected) {
        selectedColor = selected;
        unselectedColor = unselected;
        updateColors();
        return this;
    }

    /** Shows or hides a thin line between the content and the tab strip. */
    public BottomTabBar isShowDivider(boolean show) {
        divider.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    public BottomTabBar setOnTabChangeListener(OnTabChangeListener l) {
        listener = l;
        return this;
    }

    /**
     * Adds a tab with the given label, icon (a drawable resource) and fragment class. The
     * first tab added is shown at once.
     */
    public BottomTabBar addTabItem(String name, int iconRes, Class fragmentClass) {
        final int position = names.size();
        Context context = getContext();

        FrameLayout container = new FrameLayout(context);
        container.setId(View.generateViewId());
        container.setVisibility(GONE);
        content.addView(container, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics()));
        tab.setPadding(padding, padding, padding, padding);

        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int iconSize = Math.min(screenWidth, screenHeight) / 12;
        tab.addView(icon, iconSize > 0 ? new LayoutParams(iconSize, iconSize)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView label = new TextView(context);
        label.setText(name);
        label.setGravity(Gravity.CENTER);
        label.setSingleLine(true);
        if (fontSize > 0) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
        tab.addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position);
            }
        });
        strip.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        names.add(name);
        types.add(fragmentClass);
        tabs.add(tab);
        labels.add(label);
        containers.add(container);
        fragments.add(null);
        updateColors();

        if (position == 0) {
            select(0);
        }
        return this;
    }

    /** Brings a tab to the front: hides the current tab's fragment and shows this one's. */
    private void select(int position) {
        if (position == current || fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (current >= 0 && fragments.get(current) != null) {
            transaction.hide(fragments.get(current));
        }
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = fragmentManager.getFragmentFactory()
                    .instantiate(getContext().getClassLoader(), types.get(position).getName());
            fragments.set(position, fragment);
            transaction.add(containers.get(position).getId(), fragment, TAG_PREFIX + position);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();

        if (current >= 0) {
            containers.get(current).setVisibility(GONE);
        }
        containers.get(position).setVisibility(VISIBLE);
        current = position;
        updateColors();
        if (listener != null) {
            listener.onTabChange(position, names.get(position), tabs.get(position));
        }
    }

    private void updateColors() {
        for (int i = 0; i < labels.size(); i++) {
            labels.get(i).setTextColor(i == current ? selectedColor : unselectedColor);
        }
    }
}
