package bradato;

import dorrovio.EnumField;
import dorrovio.Field;
import dorrovio.IntegersArrayField;
import dorrovio.IntervalConstraint;
import dorrovio.PidField;
import dorrovio.SidField;
import dorrovio.StringField;

public class SrvMng extends Feature {
  
  /**
   * Constructor based on required/optional fields set.
   * @param userWritable flag passed to every created field.
   * @param nullableSid true to create the "Sid" field with a false flag.
   * @param hasProvider true to add a "ProviderName" field.
   * @param hasPmtPid  true to add a "PmtPid" field.
   * @param hasServiceType true to add a "ServiceType" field.
   * @param fixedVideoPidCount >0 to add a "VideoPids" field of this fixed size.
   * @param fixedAudioPidCount >0 to add an "AudioPids" field of this fixed size. 
   */
  public SrvMng (boolean userWritable, boolean nullableSid, boolean hasProvider, boolean hasPmtPid, boolean hasServiceType, int fixedVideoPidCount, int fixedAudioPidCount) {
    // 2 fixed fields plus one per optional feature; a PID count of 0 or less omits that list.
    _fields = new Field[2 + (hasProvider ? 1 : 0) + (hasPmtPid ? 1 : 0) + (hasServiceType ? 1 : 0)
                          + (fixedVideoPidCount > 0 ? 1 : 0)+ (fixedAudioPidCount > 0 ? 1 : 0)];
    int idx = -1;
    // Shared by both PID list fields.
    IntervalConstraint limits = PidField.VALUE_LIMITS;

    _fields[++idx] = new StringField ("ServiceName", userWritable);

    // Non-bitwise &: both flags are evaluated; the Sid flag is true only when userWritable is
    // set and nullableSid is not.
    _fields[++idx] = new SidField ("Sid", userWritable & !nullableSid);
    
    if (hasProvider)
      _fields[++idx] = new StringField  ("ProviderName", userWritable);
    
    if (hasPmtPid)
      _fields[++idx] = new PidField  ("PmtPid", userWritable);
    
    if (hasServiceType)
      _fields[++idx] = new EnumField<>("ServiceType", userWritable, Enums.SERVICE_TYPE_E.class); 
    
    if (fixedVideoPidCount > 0) {
      _fields[++idx] = new IntegersArrayField ("VideoPids", userWritable);
      _fields[idx].addUserValueConstraint (limits);
      ((IntegersArrayField) _fields[idx]).setFixedSize (fixedVideoPidCount);
    }
    
    if (fixedAudioPidCount > 0) {
      _fields[++idx] = new IntegersArrayField ("AudioPids", userWritable);
      _fields[idx].addUserValueConstraint (limits);
      ((IntegersArrayField) _fields[idx]).setFixedSize (fixedAudioPidCount);
    }
    
    initialize();
  }
  
  @Override
  public int getType() {
    return TYPE_SRVMNG;
  }
}
