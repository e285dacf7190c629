/*
 * Builds the field list of an analog input feature. Video enable, video standard, aspect ratio and
 * audio mode come first, then an optional audio sensitivity limited to 0.5 and 1.0, then an audio
 * bit rate limited to the given values when they are supplied. The array is sized first, filled in
 * a fixed order and only then passed through initialize().
 */
package bradato;

import bradato.Enums.ASPECT_RATIO_E;
import bradato.Enums.AUDIO_MODE_E;
import bradato.Enums.VIDEO_STD_E;

import dorrovio.BooleanField;
import dorrovio.EnumField;
import dorrovio.Field;
import dorrovio.FloatField;
import dorrovio.IntegerField;
import dorrovio.SetConstraint;

import java.util.Set;
import java.util.TreeSet;

/**
 * Analog input configuration class.
 *
 *
 */
public class AnalogInput extends Feature
{
    /**
     * Constructor
     * @param bitRates              Allowed audio bit rates. Any value when
     *                              null is used.
     * @param hasAudioSensitivity   Whether the audio sensitivity field exists.
     */
    public AnalogInput( int[] bitRates,
                        boolean hasAudioSensitivity )
    {
        // The size must match the number of fields added below: 6 with sensitivity, 5 without; a
        // mismatch overflows the array or leaves a null slot.
        _fields = new Field[ hasAudioSensitivity ? 6 : 5 ];
        int i = -1;

        _fields[ ++i ] = new BooleanField(
            "VideoEnabled", true );

        _fields[ ++i ] = new EnumField<VIDEO_STD_E>(
            "VideoStd", true, VIDEO_STD_E.class );

        _fields[ ++i ] = new EnumField<ASPECT_RATIO_E>(
            "AspectRatio", true, ASPECT_RATIO_E.class );

        _fields[ ++i ] = new EnumField<AUDIO_MODE_E>(
            "AudioMode", true, AUDIO_MODE_E.class );

        if( hasAudioSensitivity )
        {
            _fields[ ++i ] = new FloatField(
                "AudioSensitivity", true );
            Set<Float> set = new TreeSet<Float>();
            set.add( 0.5f );
            set.add( 1.0f );
            _fields[ i ].addUserValueConstraint( new SetConstraint<Float>( set ) );
        }

        _fields[ ++i ] = new IntegerField(
            "AudioBitRateKbps", true );
        // Null attaches no constraint, but an empty array still attaches one with an empty set;
        // duplicates such as {128, 192, 128} collapse to {128, 192} in the TreeSet.
        if( null != bitRates )
        {
            Set<Integer> set = new TreeSet<Integer>();
            for( int bitRate : bitRates )
                set.add( bitRate );
            _fields[ i ].addUserValueConstraint(new SetConstraint<Integer>( set ) );
        }

        initialize();
    }

    @Override
    public int getType()
    {
        return TYPE_ANALOGINPUT;
    }
}
