// Stands in for the phone's audio effects where Robolectric's ShadowAudioEffect falls short on SDK 35 (no session kept, a 0..0 level range, 0 Hz bands, no strength).
package host;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioEffect;

import java.nio.ByteBuffer;
import java.util.Optional;

/**
 * Shadows for a test's @Config: every effect keeps the audio session it was opened on; the
 * equalizer's five bands run -15..15 dB at the usual centre frequencies; a bass boost and a
 * virtualizer have a strength that can be set, starting at 0. What an effect is told is kept by
 * Robolectric's ShadowAudioEffect; these answer only what it was not told.
 */
public class AudioEffects {

    @Implements(AudioEffect.class)
    public static class PhoneEffect extends ShadowAudioEffect {
        private int session;

        // SDK 35's form of the call that opens an effect (Robolectric's shadow has an older form only).
        @Implementation
        protected int native_setup(Object self, String type, String uuid, int priority, int audioSession,
                int deviceType, String deviceAddress, int[] id, Object[] desc, Parcel attributionSource,
                boolean probe) {
            session = audioSession;
            return AudioEffect.SUCCESS;
        }

        public static int session_of(AudioEffect effect) {
            return ((PhoneEffect) Shadow.extract(effect)).session;
        }
    }

    @Implements(Equalizer.class)
    public static class PhoneEqualizer extends PhoneEffect {
        private static final int[] CENTRES = {60000, 230000, 910000, 3600000, 14000000};   // millihertz

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            byte[] key = param.array();
            int id = AudioEffect.byteArrayToInt(key);
            if (id == Equalizer.PARAM_NUM_BANDS) {
                return answer(AudioEffect.shortToByteArray((short) CENTRES.length));
            }
            if (id == Equalizer.PARAM_LEVEL_RANGE) {
                return answer(AudioEffect.concatArrays(AudioEffect.shortToByteArray((short) -1500),
                        AudioEffect.shortToByteArray((short) 1500)));
            }
            if (id == Equalizer.PARAM_CENTER_FREQ) {
                return answer(AudioEffect.intToByteArray(CENTRES[AudioEffect.byteArrayToInt(key, 4)]));
            }
            if (id == Equalizer.PARAM_BAND_LEVEL || id == Equalizer.PARAM_GET_NUM_OF_PRESETS) {
                return answer(AudioEffect.shortToByteArray((short) 0));
            }
            return Optional.empty();
        }
    }

    @Implements(BassBoost.class)
    public static class PhoneBassBoost extends PhoneEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            return strength(param);
        }
    }

    @Implements(Virtualizer.class)
    public static class PhoneVirtualizer extends PhoneEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            return strength(param);
        }
    }

    // BassBoost and Virtualizer share the numbers: 0 asks whether strength is supported, 1 the strength.
    private static Optional<ByteBuffer> strength(ByteBuffer param) {
        int id = AudioEffect.byteArrayToInt(param.array());
        if (id == BassBoost.PARAM_STRENGTH_SUPPORTED) {
            return answer(AudioEffect.intToByteArray(1));
        }
        return id == BassBoost.PARAM_STRENGTH ? answer(AudioEffect.shortToByteArray((short) 0)) : Optional.<ByteBuffer>empty();
    }

    private static Optional<ByteBuffer> answer(byte[] value) {
        return Optional.of(ByteBuffer.wrap(value));
    }
}
