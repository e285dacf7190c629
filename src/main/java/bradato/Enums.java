/*
 * Groups the enum types that feature fields take as values. ASPECT_RATIO_E, GUARD_INTERVAL_E and
 * CODE_RATE_E replace toString() with a label. GUARD_INTERVAL_E and CODE_RATE_E also hold a
 * fraction, MODULATION_E holds a bit count, and the rest are plain constants.
 */
package bradato;

/**
 * Non hierarchical collection of all Enum types used in features.
 *
 *
 */
public class Enums
{
    public enum SAT_BAND_E
    {
        Ku,
        C
    }

    public enum LNB_E
    {
        EXTERNAL,
        V18,
        V18_KHz22,
        V13,
        V13_KHz22
    }

    public enum STANDARD_E
    {
        DVBS,
        DVBS2,
        DSS
    }

    public enum CAM_STATE_E
    {
        NOT_DETECTED,
        INSERTED,
        INITIALIZED
    }

    public enum VIDEO_STD_E
    {
        PAL,
        NTSC
    }

    public enum AUDIO_MODE_E
    {
        STEREO,
        MONO,
        DUAL,
        JOINT_STEREO
    }

    public enum ASPECT_RATIO_E
    {
        AR4_3( "4:3" ),
        AR16_9( "16:9" );

        private String _s;
        private ASPECT_RATIO_E( String s )
        {
            _s = s;
        }

        /**
         * Returns the label, so AR16_9 prints as "16:9"; name() still gives the constant name.
         */
        @Override
        public String toString()
        {
            return _s;
        }
    }

    public enum GUARD_INTERVAL_E
    {
        /**
         * Each constant holds its label and the same fraction as a float; for example GI1over8 is
         * "1/8" and 0.125f.
         */
        GI1over4( "1/4", 1.0f / 4.0f ),
        GI1over8( "1/8", 1.0f / 8.0f ),
        GI1over16( "1/16", 1.0f / 16.0f ),
        GI1over32( "1/32", 1.0f / 32.0f );

        private String _s;
        private float  _f;

        private GUARD_INTERVAL_E( String s, float f )
        {
            _s = s;
            _f = f;
        }

        public float getFloat()
        {
            return _f;
        }

        @Override
        public String toString()
        {
            return _s;
        }
    }

    /**
     * Declaration order is not sorted by bits (QPSK 2, QAM64 6, QAM16 4), so ordinal() does not
     * follow the bit count; getBitsPerSymbol() does.
     */
    public enum MODULATION_E
    {
        QPSK( 2 ),      // Quadrature phase-shift keying, 2 bits per symbol
        QAM64( 6 ),     // 64 Quadratic Amplitude Modulation, 6 bits per symbol
        QAM16( 4 );     // 16 Quadratic Amplitude Modulation, 4 bits per symbol

        private int _b;

        private MODULATION_E( int b )
        {
            _b = b;
        }

        public int getBitsPerSymbol()
        {
            return _b;
        }
    }

    public enum CODE_RATE_E
    {
        /**
         * The float is computed from the fraction, so CR2over3 holds 2.0f / 3.0f, about 0.6667,
         * which is not exact in binary.
         */
        CR1over2( "1/2", 1.0f / 2.0f ),
        CR2over3( "2/3", 2.0f / 3.0f ),
        CR3over4( "3/4", 3.0f / 4.0f ),
        CR5over6( "5/6", 5.0f / 6.0f ),
        CR7over8( "7/8", 7.0f / 8.0f );

        private String _s;
        private float  _f;

        private CODE_RATE_E( String s, float f )
        {
            _s = s;
            _f = f;
        }

        public float getFloat()
        {
            return _f;
        }

        @Override
        public String toString()
        {
            return _s;
        }
    }

    /**
     * Plain constants with no attached value, so only the name and declaration order tell them
     * apart.
     */
    public enum MODULE_STATUS_E
    {
        MODULE_OK,
        LOCKED,
        TS_ERROR,
        NOT_SIN,
        TS_OVERFLOW,
        UNLOCKED,
        SHORTCIRCUIT,
        ACQUIRING,
        DISCONNECTED,
        BUSY,
        INTERNAL_PROC
    }

    public enum SERVICE_TYPE_E
    {
        TV,
        RADIO
    }

    public enum ENCRYPTION_TYPE_E
    {
        NO_VIDEO_AUDIO,
        UNENCRYPTED,
        ENCRYPTED
    }

    public enum IPTV_PROTOCOL_E
    {
        UDP,
        RTP
    }

    public enum IGMP_SUPPORT_E
    {
        OFF,
        V2
    }

    public enum OUT_ON_ERROR_E
    {
        PRBS,
        MUTE
    }

    public enum INTERLEAVE_FEC_E
    {
        ANNEX_A,
        ANNEX_B;
    }

    public enum IPTV_MODE_E
    {
        SPTS,
        MPTS
    }
}
