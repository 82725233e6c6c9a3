/*
 * Tone-change listener bound to an audio stream that ignores every tone. Its getId returns a
 * constant, so all instances share one identity.
 */
package app.connection;

public class DtmfToneListener implements IdentifiedAction1<DtmfSender.ToneInfo> {

    public final AudioStreamImpl audioStream;

    public DtmfToneListener(AudioStreamImpl audioStream) {
        this.audioStream = audioStream;
    }

    @Override
    public void invoke(DtmfSender.ToneInfo tone) {
        // Tone changes are not acted on.
    }

    @Override
    public String getId() {
        return "fm.liveswitch.AudioStream.dtmfSender_OnToneChange";
    }
}
