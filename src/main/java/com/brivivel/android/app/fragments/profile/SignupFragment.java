/*
 * One form serves both sign-up and login, switched by loginMode; showMode hides the sign-up-only
 * fields and relabels the title, button and switch texts. Submitting checks the email, then in
 * sign-up mode the password pair and the terms, and builds a Single from rpcApi's login or signUp,
 * both of which lead to onSignedIn on success. The progress layout shows while the request runs
 * and returns to the content on an error, with the RPC's own message or a generic communication
 * error. The request is cancelled in onDestroyView.
 */
package com.brivivel.android.app.fragments.profile;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.base.BaseLoginFragment;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.mvp.settings.CredentialsValidator;
import com.brivivel.android.app.rpc.JsonRpcException;
import com.brivivel.android.app.ui.navigation.params.SignUpParams;
import com.brivivel.android.app.widget.BrivivelButton;
import com.brivivel.android.app.widget.FloatLabelEditText;
import com.brivivel.android.app.widget.ProgressLayout;
import com.google.android.material.appbar.AppBarLayout;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Signing up: an email (given by the params, and fixed when it is verified), a password typed twice,
 * the event's access code and the terms accepted. The switch action turns the form into a login
 * with email and password, and back.
 */
public class SignupFragment extends BaseLoginFragment {
    /**
     * Argument keys written by newInstance and read back in onViewCreated and onSubmitClicked.
     */
    private static final String EMAIL = "email";
    private static final String VERIFIED = "verified";
    private static final String FIRST_NAME = "first_name";
    private static final String LAST_NAME = "last_name";

    CoordinatorLayout coordinatorLayout;
    AppBarLayout appBarLayout;
    Toolbar toolbar;
    ProgressLayout mProgressLayout;
    FloatLabelEditText passwordEditText;
    FloatLabelEditText repeatPasswordEditText;
    CheckBox acceptCheckBox;
    TextView acceptText;
    BrivivelButton mSignupButton;
    FloatLabelEditText accessCode;
    View accessCodeLayout;
    View switchActionContainer;
    TextView switchActionText;
    TextView switchAction;
    View needHelpIV;
    /**
     * Colour given to the links in the terms text.
     */
    int linkColor;
    /**
     * False at first, so the form opens in sign-up mode.
     */
    private boolean loginMode;
    /**
     * The latest submit, cancelled with the view.
     */
    private Subscription request;

    public static SignupFragment newInstance(SignUpParams params) {
        Bundle args = new Bundle();
        args.putString(EMAIL, params.email());
        args.putBoolean(VERIFIED, params.verified());
        args.putString(FIRST_NAME, params.firstName());
        args.putString(LAST_NAME, params.lastName());
        SignupFragment fragment = new SignupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signup, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailEditText.setText(getArguments().getString(EMAIL));
        // A verified email can't be edited.
        emailEditText.setEnabled(!getArguments().getBoolean(VERIFIED));
        // The terms string is HTML; LinkMovementMethod makes its links tappable.
        acceptText.setText(Html.fromHtml(getString(R.string.signup_terms)));
        acceptText.setLinkTextColor(linkColor);
        acceptText.setMovementMethod(LinkMovementMethod.getInstance());
        mSignupButton.setOnClickListener(v -> onSubmitClicked());
        showMode();
    }

    @Override
    public void onDestroyView() {
        if (request != null) {
            request.unsubscribe();
        }
        super.onDestroyView();
    }

    void onLoginClicked() {
        // Each call flips the mode; the typed values stay in the fields.
        loginMode = !loginMode;
        showMode();
    }

    private void showMode() {
        int signUpOnly = loginMode ? View.GONE : View.VISIBLE;
        repeatPasswordEditText.setVisibility(signUpOnly);
        accessCodeLayout.setVisibility(signUpOnly);
        acceptCheckBox.setVisibility(signUpOnly);
        acceptText.setVisibility(signUpOnly);
        toolbar.setTitle(loginMode ? R.string.login_action : R.string.signup_action);
        mSignupButton.setText(loginMode ? R.string.login_action : R.string.signup_action);
        switchActionText.setText(loginMode ? R.string.signup_no_account : R.string.signup_have_account);
        switchAction.setText(loginMode ? R.string.signup_action : R.string.login_action);
    }

    private void onSubmitClicked() {
        String email = emailEditText.text();
        String password = passwordEditText.getText().toString();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            // The message is picked by using the result's ordinal as an index into the
            // validation_messages array, so the array must list messages in the enum's order.
            emailEditText.setError(getResources().getStringArray(R.array.validation_messages)[CredentialsValidator.ValidationResult.INVALID_EMAIL.ordinal()]);
            return;
        }
        Single<Profile> signIn;
        if (loginMode) {
            // Login skips the password pair and the terms check.
            signIn = component().rpcApi.login(email, password);
        } else {
            // The new password is checked against the repeated one; any result other than VALID
            // shows its message on the password field and stops.
            CredentialsValidator.ValidationResult result = CredentialsValidator.validateNewPassword(password, repeatPasswordEditText.getText().toString());
            if (result != CredentialsValidator.ValidationResult.VALID) {
                passwordEditText.setError(getResources().getStringArray(R.array.validation_messages)[result.ordinal()]);
                return;
            }
            if (!acceptCheckBox.isChecked()) {
                Toast.makeText(getContext(), R.string.signup_accept_terms, Toast.LENGTH_LONG).show();
                return;
            }
            // The names come from the arguments; an empty access code is sent as null.
            signIn = component().rpcApi.signUp(email, password, getArguments().getString(FIRST_NAME),
                    getArguments().getString(LAST_NAME), accessCode.text().isEmpty() ? null : accessCode.text());
        }
        // Progress is shown before subscribing, so it covers the whole request.
        mProgressLayout.switchState(ProgressLayout.State.PROGRESS);
        request = signIn.observeOn(AndroidSchedulers.mainThread()).subscribe(profile -> onSignedIn(), error -> {
            mProgressLayout.switchState(ProgressLayout.State.CONTENT);
            // A JsonRpcException shows the server's message; any other error shows the generic
            // communication string.
            Toast.makeText(getContext(), error instanceof JsonRpcException ? ((JsonRpcException) error).mRpcError.message
                    : getString(R.string.error_communication), Toast.LENGTH_LONG).show();
        });
    }
}
