/*
 * Edits the user's profile through four presenters: badge, credentials, email verification and
 * social networks. They are built and attached in onViewCreated and detached in onDestroyView.
 * Each button reads the current field texts and passes them to one presenter. Each presenter
 * answers through its View callbacks, which write into the status line of its own section. Two
 * values are kept between callbacks: the last avatar URL, sent with the badge on save, and the
 * last profile email, used for the verification mail.
 */
package com.brivivel.android.app.fragments.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.settings.rx.SocialNetworkInfoHandler
import com.brivivel.android.app.BaseBrivivelApplication
import com.brivivel.android.app.R
import com.brivivel.android.app.model.SocialNetwork
import com.brivivel.android.app.model.profile.BadgeAttributes
import com.brivivel.android.app.model.profile.Profile
import com.brivivel.android.app.model.profile.SocialNetworkInfo
import com.brivivel.android.app.model.profile.tags.BadgeTagListItem
import com.brivivel.android.app.model.settings.HubSettings
import com.brivivel.android.app.mvp.settings.CredentialsModificationPresenter
import com.brivivel.android.app.mvp.settings.CredentialsModificationPresenterImpl
import com.brivivel.android.app.mvp.settings.CredentialsValidator
import com.brivivel.android.app.mvp.settings.EmailVerificationPresenter
import com.brivivel.android.app.mvp.settings.EmailVerificationPresenterImpl
import com.brivivel.android.app.mvp.settings.ProfileEditingPresenter
import com.brivivel.android.app.mvp.settings.ProfileEditingPresenterImpl
import com.brivivel.android.app.mvp.settings.ProfileSocialNetworksPresenter
import com.brivivel.android.app.mvp.settings.ProfileSocialNetworksPresenterImpl
import com.brivivel.android.app.utils.ProfileUtils
import standin.SocialSignIn
import java.util.EnumMap

/**
 * The user's settings: the badge (name, position, company, tags and avatar), the email and the
 * password, the email's verification, and the social networks connected to the profile.
 */
class AppSettingsFragment : Fragment(), ProfileEditingPresenter.View, CredentialsModificationPresenter.View,
    EmailVerificationPresenter.View, ProfileSocialNetworksPresenter.View {

    private lateinit var profilePresenter: ProfileEditingPresenterImpl
    private lateinit var credentialsPresenter: CredentialsModificationPresenterImpl
    private lateinit var verificationPresenter: EmailVerificationPresenterImpl
    private lateinit var socialPresenter: ProfileSocialNetworksPresenterImpl
    /**
     * Set by onUserAvatarReceived and sent unchanged with the badge on save. It is null until an
     * avatar arrives.
     */
    private var avatarUrl: String? = null
    /**
     * Set by setProfile. The send-verification button passes whatever this holds, which is null
     * before the first profile.
     */
    private var email: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_app_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val component = (requireActivity().application as BaseBrivivelApplication).component
        profilePresenter = ProfileEditingPresenterImpl(component.rpcApi, component.userProfileProvider,
            component.appSettingsProvider, component.imageUploader)
        credentialsPresenter = CredentialsModificationPresenterImpl(component.rpcApi, component.userProfileProvider)
        verificationPresenter = EmailVerificationPresenterImpl(component.rpcApi, component.userProfileProvider)
        socialPresenter = ProfileSocialNetworksPresenterImpl(component.rpcApi)
        click(R.id.change_avatar) {
            // Opens any app that returns image content. The pick comes back to onActivityResult
            // under PICK_AVATAR.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_AVATAR)
        }
        click(R.id.save_profile) {
            val tags = view.findViewById<LinearLayout>(R.id.badge_tags)
            // Only checked boxes are saved. Each box carries its tag id as its view tag, set in
            // onUserTagsReceived. Every child of badge_tags must be such a CheckBox, or the cast
            // throws.
            val tagIds = (0 until tags.childCount).map { tags.getChildAt(it) as CheckBox }.filter { it.isChecked }.map { it.tag as String }
            // Field texts are trimmed by text(). The avatar is the last URL received, not read
            // from a view.
            profilePresenter.saveUserData(BadgeAttributes(text(R.id.badge_name), avatarUrl, text(R.id.badge_position),
                text(R.id.badge_company)), tagIds)
        }
        // The current-password field is shared by the email change and the password change.
        click(R.id.change_email) { credentialsPresenter.changeEmail(text(R.id.new_email), text(R.id.current_password)) }
        click(R.id.change_password) {
            credentialsPresenter.changePassword(text(R.id.current_password), text(R.id.new_password), text(R.id.repeat_password))
        }
        click(R.id.send_verification) { verificationPresenter.sendVerificationEmail(email) }
        click(R.id.check_verification) {
            // The progress stays visible until the presenter calls hideVerificationProgress.
            view.findViewById<View>(R.id.verification_progress).visibility = View.VISIBLE
            verificationPresenter.checkVerificationStatus()
        }
        // All presenters are attached only after every listener is set and before the profile
        // reload is requested.
        profilePresenter.attachView(this)
        credentialsPresenter.attachView(this)
        verificationPresenter.attachView(this)
        socialPresenter.attachView(this)
        component.userProfileProvider.reload()
    }

    override fun onDestroyView() {
        profilePresenter.detachView()
        credentialsPresenter.detachView()
        verificationPresenter.detachView()
        socialPresenter.detachView()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val picked = data?.data
        // Other request codes, a cancelled pick and a result without a Uri are all ignored.
        if (requestCode == PICK_AVATAR && resultCode == Activity.RESULT_OK && picked != null) {
            // The picked content Uri goes to the presenter in its string form.
            profilePresenter.updateAvatar(picked.toString())
        }
    }

    /**
     * The id must name a view in this fragment's layout, and the view must exist.
     */
    private fun click(id: Int, action: () -> Unit) = view!!.findViewById<View>(id).setOnClickListener { action() }

    /**
     * Trims surrounding whitespace, so a field holding only spaces gives an empty string.
     */
    private fun text(id: Int) = view!!.findViewById<TextView>(id).text.toString().trim()

    private fun show(id: Int, text: CharSequence?) {
        view!!.findViewById<TextView>(id).text = text
    }

    // the badge

    override fun onUserInfoReceived(attributes: BadgeAttributes, hubSettings: HubSettings) {
        show(R.id.badge_name, attributes.name())
        show(R.id.badge_position, attributes.position())
        show(R.id.badge_company, attributes.company())
    }

    override fun onUserAvatarReceived(url: String?) {
        avatarUrl = url
        show(R.id.avatar_url, url ?: getString(R.string.settings_no_avatar))
    }

    /**
     * Replaces all tag boxes. Every received tag starts checked, so saving without changes keeps
     * all of them.
     */
    override fun onUserTagsReceived(tags: List<BadgeTagListItem>) {
        val list = view!!.findViewById<LinearLayout>(R.id.badge_tags)
        list.removeAllViews()
        for (tag in tags) {
            list.addView(CheckBox(context).apply {
                text = tag.name()
                this.tag = tag.id()
                isChecked = true
            })
        }
    }

    override fun onUserDataLoadingError(error: Throwable) = show(R.id.profile_status, getString(R.string.settings_not_loaded))

    override fun onUserDataSaved() = show(R.id.profile_status, getString(R.string.settings_saved))

    override fun onUserDataSavingFailed(error: Throwable) =
        show(R.id.profile_status, getString(R.string.settings_not_saved, error.message))

    override fun onAvatarUpdateError(error: Throwable) = show(R.id.profile_status, getString(R.string.settings_avatar_failed))

    // email and password

    override fun setProfile(profile: Profile) {
        email = profile.email()
        // The label depends on verified() equalling EmailVerified.verified. Any other value is
        // shown as unverified.
        show(R.id.current_email, getString(if (profile.verified() == ProfileUtils.EmailVerified.verified)
            R.string.settings_email_verified else R.string.settings_email_unverified, profile.email()))
    }

    override fun onCredentialsValidationFailed(result: CredentialsValidator.ValidationResult) =
        show(R.id.credentials_status, resources.getStringArray(R.array.validation_messages)[result.ordinal])

    override fun onCredentialsModified() = show(R.id.credentials_status, getString(R.string.settings_saved))

    override fun onCredentialsModificationFailed(error: CredentialsModificationPresenter.CredentialError, cause: Throwable) =
        show(R.id.credentials_status, resources.getStringArray(R.array.credential_errors)[error.ordinal])

    // the email's verification

    override fun onVerificationEmailSent(email: String?) = show(R.id.verification_status, getString(R.string.verification_sent, email))

    override fun onVerificationEmailSentFailed() = show(R.id.verification_status, getString(R.string.verification_not_sent))

    override fun hideVerificationProgress() {
        view!!.findViewById<View>(R.id.verification_progress).visibility = View.GONE
    }

    override fun onEmailVerified() = show(R.id.verification_status, getString(R.string.verification_done))

    override fun onVerificationLinkExpired() = show(R.id.verification_status, getString(R.string.verification_expired))

    // social networks

    override fun onSocialDataUpdated(connected: EnumMap<SocialNetwork, SocialNetworkInfo>,
                                     authenticated: EnumMap<SocialNetwork, SocialNetworkInfo>) {
        val list = view!!.findViewById<LinearLayout>(R.id.social_networks)
        list.removeAllViews()
        // Every network gets a row whether connected or not, in the enum's declaration order.
        for (network in SocialNetwork.values()) {
            val info = connected[network]
            val row = LinearLayout(context)
            row.addView(TextView(context).apply {
                text = if (info == null) getString(R.string.social_not_connected, network.name)
                else getString(R.string.social_connected, network.name, info.userName())
            })
            // Local helper that adds a labelled button to the row being built.
            fun action(label: Int, onClick: () -> Unit) = row.addView(Button(context).apply {
                setText(label)
                setOnClickListener { onClick() }
            })
            // An unconnected network gets a Connect button only. A connected one gets Disconnect
            // and Use avatar.
            if (info == null) {
                action(R.string.social_connect) { socialPresenter.connect(network) }
            } else {
                action(R.string.social_disconnect) { socialPresenter.disconnect(network) }
                action(R.string.social_use_avatar) { socialPresenter.useSocialAvatar(network) }
            }
            list.addView(row)
        }
    }

    override fun onAuthenticationRequired(network: SocialNetwork, requestCode: Int) =
        SocialSignIn.signIn(network, SocialNetworkInfoHandler(socialPresenter))

    override fun onSocialNetworkConnected(info: SocialNetworkInfo) =
        show(R.id.social_status, getString(R.string.social_connected_now, info.network().name))

    override fun onSocialNetworkDisconnected(network: SocialNetwork) =
        show(R.id.social_status, getString(R.string.social_disconnected_now, network.name))

    /**
     * The social avatar goes through the same presenter call as an image picked on the device.
     */
    override fun onSocialAvatarReceived(avatar: Uri?) = profilePresenter.updateAvatar(avatar.toString())

    override fun onSocialCommunicationError(error: Throwable) =
        show(R.id.social_status, getString(R.string.social_failed, error.message))

    companion object {
        // Request code that onActivityResult compares against for the avatar pick.
        private const val PICK_AVATAR = 12
    }
}
