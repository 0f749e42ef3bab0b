/*
 * A shared singleton that places RemoteFragments into containers. setFragmentManager must be
 * called before any method that uses the stored manager. showFragmentWithArgs hides every visible
 * fragment in its own list, reuses the fragment found under the tag or creates one by reflection,
 * puts it at the front of the list and commits synchronously. The typed and "In" variants neither
 * hide other fragments nor record them in the list, and they commit asynchronously. popFragment
 * and popAllFragments pop the back stack and remove front entries from the list as they go.
 */
package com.quavorio.remotecontrolcore.ui.fragments;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class FragmentNavigator {
  /**
   * clearInstance sets this to null, and the next getInstance then builds a fresh navigator with
   * an empty list and no manager.
   */
  public static FragmentNavigator instance;

  /**
   * Kept most-recent-first: showFragmentWithArgs inserts at index 0 and the pop methods remove
   * index 0.
   */
  private List<RemoteFragment> fragments = new ArrayList<>();

  private FragmentManager fragmentManager;

  public static FragmentNavigator getInstance() {
    if (instance == null) {
      instance = new FragmentNavigator();
    }
    return instance;
  }

  public void setFragmentManager(FragmentManager fragmentManager) {
    this.fragmentManager = fragmentManager;
  }

  public void clearInstance() {
    instance = null;
  }



  public void showFragment(Class<?> targetFragment, int containerId, String tag, boolean addToBackStack) {
    showFragmentWithArgs(targetFragment, null, containerId, tag, addToBackStack);
  }

  public <T extends RemoteFragment> T showFragmentTyped(Class<T> targetFragment, int containerId, String tag, boolean addToBackStack) {
    return showFragmentTypedWithArgs(targetFragment, null, containerId, tag, addToBackStack);
  }

  public RemoteFragment showFragmentWithArgs(Class<?> targetFragment, Bundle args, int containerId, String tag, boolean addToBackStack) {
    // Throws NullPointerException if setFragmentManager has not been called since this instance
    // was created.
    FragmentTransaction transaction = fragmentManager.beginTransaction();

    RemoteFragment fragment;
    //Hide all visible fragments
    hideAllFragments(transaction);

    //Check if fragment exists. If so, show it again when hidden, otherwise create a new one
    fragment = (RemoteFragment) fragmentManager.findFragmentByTag(tag);
    // The cast above throws if the fragment stored under the tag is not a RemoteFragment.
    if (fragment == null) {
      // createFragment returns null when reflection fails, and setArguments would then throw.
      fragment = createFragment(targetFragment);
      if (args != null) {
        fragment.setArguments(args);
      }
      transaction.add(containerId, fragment, tag);
    } else {
      // A listed fragment that is visible was just queued for hiding: show it again too.
      if (fragment.isHidden() || fragments.contains(fragment)) {
        transaction.show(fragment);
        fragment.onShow();
      }
    }

    if (addToBackStack) {
      transaction.addToBackStack(tag);
    }
    // The fragment goes in front even when it was reused, so it can be listed more than once. For
    // example, showing A, then B, then A again gives [A, B, A].
    fragments.add(0, fragment);
    transaction.commit();
    // Running the transaction at once means isHidden already reflects it the next time
    // hideAllFragments walks the list.
    fragmentManager.executePendingTransactions();
    return fragment;
  }

  public <T extends RemoteFragment> T showFragmentTypedWithArgs(Class<T> targetFragment, Bundle args, int containerId, String tag, boolean addToBackStack) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();

    RemoteFragment fragment;

    //Check if fragment exists. If so, show it again when hidden, otherwise create a new one
    fragment = (RemoteFragment) fragmentManager.findFragmentByTag(tag);
    if (fragment == null) {
      fragment = createFragmentTyped(targetFragment);
      if (args != null) {
        fragment.setArguments(args);
      }
      transaction.add(containerId, fragment, tag);
    } else {
      if (fragment.isHidden()) {
        transaction.show(fragment);
        fragment.onShow();
      }
    }

    if (addToBackStack) {
      transaction.addToBackStack(tag);
    }

    transaction.commit();
    // The cast cannot fail for a newly created fragment, because createFragmentTyped already
    // returns T. A fragment reused from the tag is not checked against T here.
    return (T) fragment;
  }

  public RemoteFragment showFragmentIn(Class<?> targetFragment, int containerId, String tag, boolean addToBackStack, FragmentManager manager) {
    return showFragmentWithArgsIn(targetFragment, null, containerId, tag, addToBackStack, manager);
  }

  public RemoteFragment showFragmentWithArgsIn(Class<?> targetFragment, Bundle args, int containerId, String tag, boolean addToBackStack, FragmentManager manager) {
    // Works on the manager passed in, such as a child fragment manager, and leaves the stored list
    // untouched.
    FragmentTransaction transaction = manager.beginTransaction();

    RemoteFragment fragment = (RemoteFragment) manager.findFragmentByTag(tag);
    if (fragment == null) {
      fragment = createFragment(targetFragment);
      if (args != null) {
        fragment.setArguments(args);
      }
      transaction.add(containerId, fragment, tag);

    } else {
      if (fragment.isHidden()) {
        transaction.show(fragment);
        fragment.onShow();
      }
    }
    if (addToBackStack) {
      transaction.addToBackStack(tag);
    }
    transaction.commit();

    return fragment;
  }

  private void hideAllFragments(FragmentTransaction transaction) {
    for (RemoteFragment fragment : fragments) {
      if (!fragment.isHidden()) {
        transaction.hide(fragment);
        // onHide runs while the hide is still queued, before the transaction is committed.
        fragment.onHide();
      }
    }
  }

  private RemoteFragment createFragment(Class<?> cls) {
    RemoteFragment instance = null;
    try {
      // Class.newInstance needs an accessible no-argument constructor. Any exception is printed
      // and swallowed, and null is returned.
      instance = (RemoteFragment) cls.newInstance();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return instance;
  }

  private <T extends RemoteFragment> T createFragmentTyped(Class<T> cls) {
    T instance = null;
    try {
      instance = cls.newInstance();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return instance;
  }

  public boolean popFragment() {
    // The list entry is removed only when a back-stack entry is popped. It is always the front
    // entry, whichever fragment that back-stack entry held.
    if (fragmentManager.getBackStackEntryCount() > 0) {
      fragmentManager.popBackStack();
      if (fragments != null && !fragments.isEmpty()) {
        fragments.remove(0);
      }
      return true;
    }
    return false;
  }

  public void popAllFragments() {
    // popBackStack only queues a pop, so the count does not change while the loop runs. For
    // example, with 3 entries, 3 pops are queued and up to 3 list entries are removed.
    for (int index = 0; index < fragmentManager.getBackStackEntryCount(); index++) {
      fragmentManager.popBackStack();
      if (fragments != null && !fragments.isEmpty()) {
        fragments.remove(0);
      }
    }
  }
}
