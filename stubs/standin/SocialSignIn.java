package standin;

import com.brivivel.android.app.model.SocialNetwork;
import com.brivivel.android.app.model.profile.SocialNetworkInfo;

import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the social networks' sign-in (their SDKs and sign-in services are not rebuilt): the
 * user is signed in to the network at once, and the callback gets the token that a sign-in gives.
 */
public final class SocialSignIn {

    private SocialSignIn() {
    }

    public static void signIn(SocialNetwork network, Function1<SocialNetworkInfo, Unit> onSignedIn) {
        onSignedIn.invoke(new SocialNetworkInfo(network, UUID.randomUUID().toString()));
    }
}
