package valrovex;

import belvano.DttvModel;
import belvano.DttvOptions;

import java.io.IOException;
import java.text.ParseException;
import java.util.EnumSet;
import java.util.Set;

/**
 * List models options
 *
 */
public class OptionsMgr {
  private static class IdnOption {
    public int _bit;
    public DttvOptions _option;

    protected IdnOption(int bit, DttvOptions option) {
      _bit=bit;
      _option=option;
    }
  }

  /**
   * Bit numbers count across both 16-bit IDN words, with 0 to 15 in idn[0] and 16 to 31 in idn[1].
   */
  private static IdnOption[] OPTIONS = new IdnOption[]{
    new IdnOption(9, DttvOptions.BW_6MHz),
    new IdnOption(8, DttvOptions.VHF)
  };

  /**
   * Look to flags in Idn
   * @param communicator communicator used to execute the command
   * @param canAddr CAN address
   * @param model module model
   * @return list of options
   */
  public static DttvOptions[] getOptions(Communicator communicator,Integer canAddr,DttvModel model)
      throws IOException,ParseException {
    Set<DttvOptions> options = EnumSet.noneOf(DttvOptions.class);
    /* get IDN in two integers, read from the two quadruplets of hexa digits
     * following the first 3 characters; a dot must follow them
    */
    GetCmd getCmd=new GetCmd("*?IDN",null);
    communicator.execute(canAddr,getCmd);

    // The three leading characters are skipped before the two four-hex-digit words.
    int offset=3+getCmd.getResponseDataStart(); // skip first 3 characters
    int idn[] = new int[2];
    final int byteLen=4;
    // value 1 is the first quadruplet read; value 0 the second one (lowest bits)
    for (int quadIdx=idn.length-1;quadIdx>=0;quadIdx--){
      idn[quadIdx]=getCmd.getResponseBufferInt(offset,offset+byteLen,16);
      offset+=byteLen;
    }

    // A dot must follow the eight hex digits, otherwise the layout is rejected.
    if ('.'!=getCmd.getResponseBufferByte(offset))
      throw new ParseException("IDN end is not a dot",offset);

    for (IdnOption io : OPTIONS) {
      // For bit 9: idx is 9/16 = 0 and the mask is 1<<9, so the bit is tested in the low word.
      int idx = io._bit/(byteLen*4);
      int bit = 1<<(io._bit-(idx*(byteLen*4)));

      if (0!=(idn[idx] & bit))
        options.add(io._option);
    }

    return options.toArray(new DttvOptions[options.size()]);
  }
}
