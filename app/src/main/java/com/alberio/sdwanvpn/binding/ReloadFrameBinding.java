package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;

/**
 * Define Access to the views using View Binding
 */
public final class ReloadFrameBinding implements ViewBinding {
  /**
   * This layout has no required children, so bind does no lookups. root and rootView always refer
   * to the same view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout root;

  private ReloadFrameBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout root) {
    this.rootView = rootView;
    this.root = root;
  }

  /**
   * Expose the root view to external classes that might need access to it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Expected to return the rootView
    return rootView;
  }

  @NonNull
  public static ReloadFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return ReloadFrameBinding.inflateAttached(inflater, null, false);
  }

  @NonNull
  public static ReloadFrameBinding inflateAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {

    // reload_frame.xml
    View root = inflater.inflate(R.layout.reload_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Perform all the binding actions
    return ReloadFrameBinding.bind(root);
  }

  @NonNull
  public static ReloadFrameBinding bind(@NonNull View rootView) {
    // A cast of null does not throw. Without this check a null argument would yield a binding
    // whose root is null instead of failing here with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException(
          "rootView"
      );
    }

    // The root view itself is also exposed as a field
    ConstraintLayout root = (ConstraintLayout) rootView;

    // A root that is not a ConstraintLayout throws ClassCastException at the cast above.
    return new ReloadFrameBinding((ConstraintLayout) rootView, root);
  }
}
