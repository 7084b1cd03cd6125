/*
 * Base for fragments whose views come from a view binding: subclasses supply createBinding,
 * onCreateView inflates through it and returns its root, and onDestroyView drops it. The attached
 * Context is kept from onAttach to onDetach, so both fields are null outside those spans.
 */
package com.alberio.sdwanvpn.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import androidx.viewbinding.ViewBinding;

public abstract class BaseBindingFragment<T extends ViewBinding> extends Fragment {

    private static final String TAG = BaseBindingFragment.class.getSimpleName();

    protected Context context;

    protected T binding;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subclasses must return a non-null binding here, because its root is returned as the
        // fragment's view.
        binding = createBinding(inflater, container);
        return binding.getRoot();
    }

    protected abstract T createBinding(LayoutInflater inflater, ViewGroup container);

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView: ");
        super.onDestroyView();
        // Overrides that touch binding while tearing down must do so before calling this super
        // method, since binding is null afterwards.
        binding = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }
}
