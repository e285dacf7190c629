/*
 * Reads the list of available services from the hardware as a sequence of read commands; nothing
 * is ever written. Sequence 0 sends *?LCK to test the lock, then *?MPGSLC polls the percentage
 * loaded until it reaches 100, then *?MPGSL with a hex index reads one service per command.
 * hasMoreReadCmds and getReadCmd choose the next step from state that updateField stores after
 * each reply: the percentage loaded, the no-services flag, the sequence of the first service read
 * and the total service count. Each service reply is parsed by createSrvInfo and appended to the
 * field's list, which is published as its hardware value.
 */
package prirario;

import bradato.Enums;

import dorrovio.ServiceInfo;
import dorrovio.ServicesListField;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class AvailableSrvsValueMgr extends ValueMgr {
  
  public AvailableSrvsValueMgr(Communicator communicator, ServicesListField fld, int canAddr) {
    super(communicator, fld, canAddr);
  }

  /**
   * Total services reported by the first service reply; it bounds how many service reads follow.
   */
  private int _numberOfSrvs = 0;
  protected boolean _noServices;
  protected int _percentageLoaded;
  /**
   * Set by updateField to the sequence after the one whose reply reached 100 percent.
   */
  protected int _firstSrvReadCmdSequence; // Sequence of first getReadCmd that reads service info (instead of 
                                          // the percentage loaded info)
  
  @Override
  protected boolean hasMoreReadCmds(int nextCheckSequenceNum) {
    ServicesListField srvsListFld = (ServicesListField) getFields()[0];
    
    // Do not read when sequence is zero, not configUserChanged and field has hwValue that is younger than 4 seconds
    if(0 == nextCheckSequenceNum) {
      if(!updateFldOn(0)) {
        return false;
      }
      
      // A hardware value younger than 4000 ms is reused instead of starting a new read cycle.
      if(srvsListFld.hasHwValue() && 4000 > srvsListFld.getValueEllapsedTime()) return false;
    }

    if(0 == nextCheckSequenceNum) return true; // Read *?LCK
    // Once _noServices is set by a zero lock reply or the 5 second stall check, polling stops.
    if(100 > _percentageLoaded) return !_noServices; // Keep polling the loaded percentage until it reaches 100
    // The first service read is always sent, because its reply supplies the total count used
    // below.
    if(nextCheckSequenceNum == _firstSrvReadCmdSequence) return true; // First service read: have it always
    // Example: with first service read at sequence 5 and 3 services, sequences 5, 6 and 7 are
    // read; at 8, 3 > 3 is false and the cycle ends.
    return _numberOfSrvs > nextCheckSequenceNum - _firstSrvReadCmdSequence;
  }

  private long _timeout0;
  
  @Override
  protected GetCmd getReadCmd(int nextCheckSequenceNum) {
    String command;
    String parm;

    if(0 != nextCheckSequenceNum && 100 <= _percentageLoaded) {
      command = "*?MPGSL"; // Get service info
      // Service index is the offset from the first service read, as two hex digits: sequence 7
      // with first read at 5 gives "02".
      parm = String.format("%02x", nextCheckSequenceNum-_firstSrvReadCmdSequence);
      
    } else {
      // On first sequence reset the loading state, otherwise wait before polling the percentage again
      if(0 == nextCheckSequenceNum) {
        _percentageLoaded = 0;
        _noServices = false;
      } else {
        // One second pause between percentage polls; an interrupt only ends the pause early.
        try { Thread.sleep(1000);
        } catch (InterruptedException ignore) {}
      }

      command = 0 == nextCheckSequenceNum ? "*?LCK" : "*?MPGSLC";
      parm = null;
    }

    return new GetCmd(command, parm);
  }

  @Override
  protected boolean hasMoreWriteCmds(int nextCheckSequenceNum) {
    return false;
  }

  @Override
  protected SetCmd getWriteCmd(int nextCheckSequenceNum) {
    return null;
  }
  
  @Override
  protected void updateField(int numCmdSent, GetCmd getCmdSent) throws ParseException {
    ServicesListField srvsListFld = (ServicesListField) getFields()[0];
    
    List<ServiceInfo> availableSrvs = srvsListFld.getValue();
    if(null == availableSrvs) availableSrvs = new ArrayList<ServiceInfo>();
    
    if(0 == numCmdSent) { // Test lock
      // The lock reply is parsed as decimal; 0 means there are no services and ends the cycle.
      _noServices = 0 == getCmdSent.getResponseBufferInt(getCmdSent.getResponseDataStart(), 10);
    
    } else if(100 > _percentageLoaded) {
      // The stall timer starts at the first percentage reply.
      if(1 == numCmdSent) _timeout0 = System.currentTimeMillis();
      
      // The percentage is parsed as hex.
      int percentageLoadedNew = getCmdSent.getResponseBufferInt(getCmdSent.getResponseDataStart(), 16);
      
      if(percentageLoadedNew <= _percentageLoaded) {
        // If after 5 seconds the percentage has not gone up, suppose there is no service
        if(5000 < System.currentTimeMillis()-_timeout0) {
          _noServices = true;
        }
        
      } else {
        // Any rise restarts the 5 second stall window.
        _timeout0 = System.currentTimeMillis();
      }
      _percentageLoaded = percentageLoadedNew;
      
      // Example: reaching 100 on reply 3 makes sequence 4 the first service read.
      if(100 == _percentageLoaded) _firstSrvReadCmdSequence = numCmdSent + 1;
    
    } else {
      // Read service
      ServiceInfo srv = createSrvInfo(getCmdSent, 0);
      
      // The first service reply restarts the list and sets the count; a null service gives a count
      // of 0, so no further reads follow.
      if(numCmdSent == _firstSrvReadCmdSequence) {
        availableSrvs.clear(); 
        _numberOfSrvs = srv == null ? 0 : srv.getTotalSrvs();
      }
      if(null != srv) availableSrvs.add(srv);
      
      srvsListFld.setHwValue(availableSrvs);
    }
    
    // With no services the field is published as an empty list.
    if(_noServices) {
      availableSrvs.clear();
      srvsListFld.setHwValue(availableSrvs);
    }
  }

  /**
   * Parses one service starting startPos characters after the data start: 2 hex digits total, 2
   * hex digits service number, a literal 'S', one hex encryption digit or '!', the service and
   * provider names, a 4 hex digit SID, then the video and audio PID arrays; a leading '!' or a
   * total of 0 returns null.
   */
  public ServiceInfo createSrvInfo(GetCmd getCmd, int startPos) throws ParseException {
    if(null == getCmd) throw new NullPointerException();
    
    ServiceInfo srvInfo;
    
    int pos = getCmd.getResponseDataStart() + startPos;
    if('!' == getCmd.getResponseBufferByte(pos)) return null; // There is no service
    
    // Total num
    int totalSrvs = getCmd.getResponseBufferInt(pos, pos+=2, 16);
    if(0 == totalSrvs) return null; // There is no service
    
    // Service num
    int serviceNum = getCmd.getResponseBufferInt(pos, pos+=2, 16);

    // Service location
    if('S' != getCmd.getResponseBufferByte(pos++)) throw new ParseException("Must be S at error position", pos-1);
    
    // Encryption
    Enums.ENCRYPTION_TYPE_E encryption = null;
    
    // A '!' leaves encryption null; a digit other than 0, 1 or 2 throws ParseException.
    if('!' != getCmd.getResponseBufferByte(pos)) {
      switch(getCmd.getResponseBufferInt(pos, pos+1, 16)) {
        case 0: encryption = Enums.ENCRYPTION_TYPE_E.NO_VIDEO_AUDIO; break;
        case 1: encryption = Enums.ENCRYPTION_TYPE_E.UNENCRYPTED;    break;
        case 2: encryption = Enums.ENCRYPTION_TYPE_E.ENCRYPTED;      break;
        default: throw new ParseException("Value does not belong to enumeration", pos);
      }
    }

    // The encryption character is skipped whether or not it was '!'.
    pos+=1;
    getCmd.setResponseBufferPosition(pos);
    String sName = getCmd.extractText();
    String providerName = getCmd.extractText();

    // After the two texts, parsing continues from wherever extractText left the buffer position.
    pos = getCmd.getResponseBufferPosition();
    int sid = getCmd.getResponseBufferInt(pos, pos+=4, 16); // SID
    int[] videoPids = GetCmd.extractIntArray(getCmd, pos, 4, 16);
    // The audio array starts 2 characters plus 4 per video PID after the video array start.
    int[] audioPids = GetCmd.extractIntArray(getCmd, pos + 2+videoPids.length*4, 4, 16);
    
    srvInfo = new ServiceInfo(sid, sName);
    srvInfo.setTotalSrvs(totalSrvs);
    srvInfo.setSrvNum(serviceNum);
    srvInfo.setEncryption(encryption);
    srvInfo.setProviderName(providerName);
    srvInfo.setVideoPids(videoPids);
    srvInfo.setAudioPids(audioPids);
    
    return srvInfo;
  }

}
