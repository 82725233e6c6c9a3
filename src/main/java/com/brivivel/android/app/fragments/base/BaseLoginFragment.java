package com.brivivel.android.app.fragments.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivivel.android.app.BaseBrivivelApplication;
import com.brivivel.android.app.dagger.components.DaggerAppComponent;
import com.brivivel.android.app.widget.FloatLabelEditText;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import rx.android.schedulers.AndroidSchedulers;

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

    /**
     * The user's profile is loaded again, and the screen closes. Once the profile is loaded, the screen
     * starts again for it, as it does when another event is opened, so that the menu follows it.
     */
    protected void onSignedIn() {
        FragmentActivity activity = requireActivity();
        component().userProfileProvider.profileUpdates().skip(1).first()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(profile -> activity.recreate());
        component().userProfileProvider.reload();
        requireFragmentManager().popBackStack();
    }
}
