/*
 * Exercises two UI pieces outside any screen. One is a SourceSelectAdapter row that is built,
 * bound and clicked by hand. The other is FragmentNavigator asked twice for the same tagged
 * fragment. After each test the shared CommandHub is closed and the navigator's instance is
 * cleared, so the next test does not inherit either.
 */
package com.quavorio.remotecontrol;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.protocol.CommandHub;
import com.quavorio.remotecontrolcore.ui.adapter.SourceSelectAdapter;
import com.quavorio.remotecontrolcore.ui.fragments.FragmentNavigator;
import com.quavorio.remotecontrolcore.ui.fragments.RemoteFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Parts the screens offer in a form no screen uses today, tried on their own. */
@RunWith(RobolectricTestRunner.class)
public class ScreenPartsTest {

    @After
    public void closeHub() {
        CommandHub.getCommandHub().close();
        // Runs after closing the hub, so a navigator that still holds the finished activity's
        // fragment manager is not reused by a later test.
        FragmentNavigator.getInstance().clearInstance();
    }

    @Test
    public void anInputListWithoutItsListViewTakesATap() {
        Context context = RuntimeEnvironment.getApplication();
        SourceSelectAdapter adapter = new SourceSelectAdapter(context, (byte) 1, CommandHub.getCommandHub());
        adapter.setItems(RemoteControlConstants.sa1020Inputs);
        adapter.setClickEnabled(true);
        // This RecyclerView only serves as the parent for onCreateViewHolder; the adapter is never
        // set on it, so the row is bound and clicked with no list attached.
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        // There is no assertion: the test passes as long as the click throws nothing while the
        // adapter lacks a list view.
        row.itemView.performClick();
    }

    @Test
    public void aFragmentShownAgainWhileVisibleStaysShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentNavigator navigator = FragmentNavigator.getInstance();
        navigator.setFragmentManager(activity.getSupportFragmentManager());
        RemoteFragment shown = navigator.showFragmentWithArgs(RemoteFragment.class, null, android.R.id.content, "panel", false);
        // Showing the same class and tag a second time must return the fragment already shown, not
        // a new instance.
        assertSame(shown, navigator.showFragmentWithArgs(RemoteFragment.class, null, android.R.id.content, "panel", false));
        // The repeated show must not toggle the visible fragment to hidden.
        assertFalse(shown.isHidden());
    }
}
