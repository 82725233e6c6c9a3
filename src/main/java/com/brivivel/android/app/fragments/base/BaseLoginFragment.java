package com.brivivel.android.app.fragments.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brivivel.android.app.BaseBrivivelApplication;
import com.brivivel.android.app.dagger.components.DaggerAppComponent;
import com.brivivel.android.app.widget.FloatLabelEditText;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/** A screen that signs the user in: its views are bound when it is shown, and it closes once signed in. */
public abstract class BaseLoginFragment extends Fragment {
    protected FloatLabelEditText emailEditText;
    private Unbinder unbinder;

    protected DaggerAppComponent component() {
        return ((BaseBrivivelApplication) requireActivity().getApplication()).getComponent();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    /** The user's profile is loaded again, and the screen closes. */
    protected void onSignedIn() {
        component().userProfileProvider.reload();
        requireFragmentManager().popBackStack();
    }
}
