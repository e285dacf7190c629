/*
 * Describes one service: its service id, name, provider, encryption kind, number and total count,
 * and its video and audio pid arrays. Numbers start at -1 and the other details at null until set.
 * The is*Srv methods classify the service from its pid arrays, and equals and hashCode cover every
 * field, comparing arrays by content.
 */
package dorrovio;

import bradato.Enums;

import java.util.Arrays;

public final class ServiceInfo {

    private int _srvNum;
    private int _totalSrvs;
    private Enums.ENCRYPTION_TYPE_E _encryption;
    private String _srvName;
    private String _providerName;
    private int _sid;
    private int[] _videoPids;
    private int[] _audioPids;

    public ServiceInfo(int sid,String srvName) {
        _srvNum=-1;
        _totalSrvs=-1;
        _encryption=null;
        _srvName=srvName;
        _providerName=null;
        _sid=sid;
        _videoPids=null;
        _audioPids=null;
    }

    /**
     * Copies field by field, and the pid arrays are shared with the source rather than duplicated.
     */
    public ServiceInfo(ServiceInfo copy) {
        _srvNum=copy._srvNum;
        _totalSrvs=copy._totalSrvs;
        _encryption=copy._encryption;
        _srvName=copy._srvName;
        _providerName=copy._providerName;
        _sid=copy._sid;
        _videoPids=copy._videoPids;
        _audioPids=copy._audioPids;
    }

    public int[] getAudioPids() {
        return _audioPids;
    }

    public int getSrvNumber() {
        return _srvNum;
    }

    public String getProviderName() {
        return _providerName;
    }

    public String getSrvName() {
        return _srvName;
    }

    public int getSid() {
        return _sid;
    }

    public int getTotalSrvs() {
        return _totalSrvs;
    }

    public Enums.ENCRYPTION_TYPE_E getEncryption() {
        return _encryption;
    }

    public int[] getVideoPids() {
        return _videoPids;
    }

    public void setTotalSrvs(int totalSrvs) {
        _totalSrvs=totalSrvs;
    }

    public void setSrvNum(int num) {
        _srvNum=num;
    }

    public void setProviderName(String providerName) {
        _providerName=providerName;
    }

    public void setEncryption(Enums.ENCRYPTION_TYPE_E encryption) {
        _encryption=encryption;
    }

    /**
     * Stores the given array itself, so later changes to it show through getVideoPids and
     * containsVideo.
     */
    public void setVideoPids(int[] videoPids) {
        _videoPids=videoPids;
    }

    public void setAudioPids(int[] audioPids) {
        _audioPids=audioPids;
    }

    /**
     * A service with at least one video pid counts as video, whatever its audio pids are.
     */
    public boolean isVideoSrv() {
        return (null!=_videoPids)&&(0<_videoPids.length);
    }

    /**
     * A service counts as audio only when it is not video and has at least one audio pid.
     */
    public boolean isAudioSrv() {
        return (!isVideoSrv())&&(null!=_audioPids)&&(0<_audioPids.length);
    }

    /**
     * A service counts as data when both arrays exist but are empty, since a non-empty array would
     * make it video or audio. A service with a null array is none of the three.
     */
    public boolean isDataSrv() {
        return (!isVideoSrv())&&(!isAudioSrv())&&(null!=_videoPids)&&(null!=_audioPids);
    }

    /**
     * Linear scan that returns false when no video pids are set.
     */
    public boolean containsVideo(int vPid) {
        boolean rc=false;
        if (null!=_videoPids) {
            for (int pid:_videoPids) {
                if (pid==vPid) {
                    rc=true;
                    break;
                }
            }
        }
        return rc;
    }

    public boolean containsAudio(int aPid) {
        boolean rc=false;
        if (null!=_audioPids) {
            for (int pid:_audioPids) {
                if (pid==aPid) {
                    rc=true;
                    break;
                }
            }
        }
        return rc;
    }

    @Override
    public boolean equals(Object obj) {
        boolean rc=false;
        // Strings and arrays match when both are null or both are equal by content, with arrays
        // compared element by element through Arrays.equals. The encryption kind is compared by
        // identity, which for enum constants is equality.
        if (obj instanceof ServiceInfo) {
            ServiceInfo si=(ServiceInfo)obj;
            rc=((si._sid==_sid)                                                 &&
                (si._srvNum==_srvNum)                                           &&
                ((si._srvName==_srvName)||                                      
                ((null!=si._srvName)&&si._srvName.equals(_srvName)))            &&
                (si._totalSrvs==_totalSrvs)                                     &&
                ((si._providerName==_providerName)||                            
                ((null!=si._providerName)&&si._providerName.equals(_providerName))) &&
                ((si._audioPids==_audioPids)||                                      
                ((null!=si._audioPids)&&Arrays.equals(si._audioPids,_audioPids))) &&
                ((si._videoPids==_videoPids)||                                      
                ((null!=si._videoPids)&&Arrays.equals(si._videoPids,_videoPids))) &&
                (si._encryption==_encryption));
        }
        return rc; 
    }

    @Override
    public int hashCode() {
        // Mixes the same fields as equals with the multiplier 47. Null strings, encryption and
        // arrays add 0, so equal objects get equal hashes.
        int rc=5;
        rc=47*rc+_srvNum;
        rc=47*rc+_totalSrvs;
        rc=47*rc+((null!=_encryption)?_encryption.hashCode():0);
        rc=47*rc+((null!=_srvName)?_srvName.hashCode():0);
        rc=47*rc+((null!=_providerName)?_providerName.hashCode():0);
        rc=47*rc+_sid;
        rc=47*rc+Arrays.hashCode(_videoPids);
        rc=47*rc+Arrays.hashCode(_audioPids);
        return rc;
    }

    @Override
    public String toString() {
        // Builds a one-line summary that shows pid counts rather than pid values and writes null
        // for missing names; encryption and the total count are left out.
        StringBuilder sb=new StringBuilder();
        sb.append("Service(");
        sb.append(_srvNum);
        sb.append(") Sid=");
        sb.append(_sid);
        sb.append(" videos/audios=");
        sb.append((null==_videoPids)?0:_videoPids.length);
        sb.append('/');
        sb.append((null==_audioPids)?0:_audioPids.length);
        sb.append(" Service/Provider name=");
        sb.append((null==_srvName)?"null":_srvName);
        sb.append('/');
        sb.append((null==_providerName)?"null":_providerName);
        return sb.toString();
    }

}
