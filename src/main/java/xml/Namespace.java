package xml;

/**
 * Element names, attribute names and value strings used in the XML form of the settings.
 */
public final class Namespace {
	
	/**
	 * Root element
	 */
	public static final String NODE_ROOT = "DTTV";
	
	/**
	 * SLOT element
	 */
	public static final String NODE_SLOT = "SLOT";
	
	/**
	 * MODULE element
	 */
	public static final String NODE_MODULE = "MODULE";
	
	/**
	 * SERVICES element
	 */
	public static final String NODE_SERVICES = "SERVICES";
	
	/**
	 * VIDEO-PIDS element
	 */
	public static final String NODE_VIDEO_PIDS = "VIDEO-PIDS";
	
	/**
	 * AUDIO-PIDS element
	 */
	public static final String NODE_AUDIO_PIDS = "AUDIO-PIDS";

	/**
	 * SERVICE element
	 */
	public static final String NODE_SERVICE = "SERVICE";	
	
	/**
	 * PID-FILTERING element
	 */
	public static final String NODE_PID_FILTERING = "PID-FILTERING";
	
	/**
	 * PID element
	 */
	public static final String NODE_PID = "PID";

	/**
	 * LINKS element
	 */
	public static final String NODE_LINKS = "LINKS";
	
	/**
	 * LINK element
	 */
	public static final String NODE_LINK = "LINK";

	/**
	 * ENCODER element
	 */
	public static final String NODE_ENCODER = "ENCODER";
	
	/**
	 * VIDEO element
	 */
	public static final String NODE_VIDEO = "VIDEO";

	/**
	 * AUDIO element
	 */
	public static final String NODE_AUDIO = "AUDIO";
	
	/**
	 * NID element
	 */
	public static final String NODE_NID = "NID";

	/**
	 * FIRST-LCN element
	 */
	public static final String NODE_FIRST_LCN = "FIRST-LCN";
	
	/**
	 * STEP-LCN element
	 */
	public static final String NODE_STEP_LCN = "STEP-LCN";
	
	/**
	 * LCN-SUPERVISOR element
	 */
	public static final String NODE_LCN_SUPERVISOR = "LCN-SUPERVISOR";
	
	/**
	 * BAND element
	 */
	public static final String NODE_BAND = "BAND";
	
	/**
	 * LNB-LOCAL-OSCILLATOR element
	 */
	public static final String NODE_LNB_LOC_OSC = "LNB-LOCAL-OSCILLATOR";

	/**
	 * FREQUENCY element
	 */
	public static final String NODE_FREQUENCY = "FREQUENCY";

	/**
	 * LNB element
	 */
	public static final String NODE_LNB = "LNB";
	
	/**
	 * STANDARD
	 */
	public static final String NODE_STANDARD = "STANDARD";
	
	/**
	 * SYMBOL-RATE
	 */
	public static final String NODE_SYMBOL_RATE = "SYMBOL-RATE";
	
	/**
	 * MER
	 */
	public static final String NODE_MER = "MER";
	
	/**
	 * MPEG-2-DECODER version element
	 */
	public static final String NODE_MPEG_DECODER_VER = "MPEG-2-DECODER";
	
	/**
	 * CAM
	 */
	public static final String NODE_CAM = "CAM";
	
	/**
	 * ORIGINAL-NID
	 */
	public static final String NODE_ORIGINAL_NID = "ORIGINAL-NID";
	
	/**
	 * TID
	 */
	public static final String NODE_TID = "TID";
	
	/**
	 * ATTENUATION
	 */
	public static final String NODE_ATTENUATION = "ATTENUATION";
	
	/**
	 * CONSTELLATION
	 */
	public static final String NODE_CONSTELLATION = "CONSTELLATION";
	
	/**
	 * BANDWIDTH
	 */
	public static final String NODE_BANDWIDTH = "BANDWIDTH";
	
	/**
	 * FFT
	 */
	public static final String NODE_CARRIERS = "FFT";
	
	/**
	 * CR (code rate)
	 */
	public static final String NODE_CODE_RATE = "CR";
	
	/**
	 * GUARD
	 */
	public static final String NODE_GUARD_INTERVAL = "GUARD";
	 
	/**
	 * BIT-RATE
	 */
	public static final String NODE_BIT_RATE = "BIT-RATE";
	
	/**
	 * INVERSION
	 */
	public static final String NODE_SPECTRAL_INV = "INVERSION";
	
	/**
	 * Network name
	 */
	public static final String NODE_NET_NAME = "NETWORK-NAME";
	
	/**
	 * IP
	 */
	public static final String NODE_IP_ADDRESS = "IP";
	
	/**
	 * IP-MASK
	 */
	public static final String NODE_IP_MASK = "IP-MASK";
	
	/**
	 * GATEWAY-IP
	 */
	public static final String NODE_GATEWAY_IP = "GATEWAY-IP";
	
	/**
	 * IGMP
	 */
	public static final String NODE_IGMP = "IGMP";
	
	/**
	 * SOURCE-PORT
	 */
	public static final String NODE_IP_SOURCE_PORT = "SOURCE-PORT";
	
	/**
	 * NIT
	 */
	public static final String NODE_NIT = "NIT";
	
	/**
	 * MULTICAST-IP-BASE
	 */
	public static final String NODE_MCAST_IP_BASE = "MULTICAST-IP-BASE";
	
	/**
	 * IP-TV set of attributes
	 */
	public static final String NODE_IPTV = "IP-TV";
	
	/**
	 * PORT
	 */
	public static final String NODE_PORT = "PORT";
	
	/**
	 * SOURCE-PORT
	 */
	public static final String NODE_SRC_PORT = "SOURCE-PORT";
	
	/**
	 * PROTOCOL
	 */
	public static final String NODE_PROTOCOL = "PROTOCOL";
	
	/**
	 * TABLES-PROCESSING
	 */
	public static final String NODE_TABLESPROCESSING = "TABLES-PROCESSING";
	
	/**
	 * EXPECTED-TID
	 */
	public static final String NODE_EXPECTED_TID = "EXPECTED-TID";
	
	/**
	 * OUT-ON-ERROR
	 */
	public static final String NODE_OUT_ON_ERROR = "OUT-ON-ERROR";
	
	/**
	 * SAP
	 */
	public static final String NODE_SAP = "SAP";
	
	/**
	 * FEC
	 */
	public static final String NODE_FEC = "FEC";
	
	/**
	 * TRANSPORT-STREAM
	 */
	public static final String NODE_TRANSPORT_STREAM = "TRANSPORT-STREAM";
	
	
	/**
	 * Version attribute
	 */
	public static final String ATTR_VERSION = "version";

	/**
	 * Element index attribute
	 */
	public static final String ATTR_ELEMENT_IND = "number";
	
	/**
	 * Identifier type and number attribute
	 */
	public static final String ATTR_IDN = "idn";

	/**
	 * LCN attribute
	 */
	public static final String ATTR_LCN = "lcn";
	
	/**
	 * Service id attribute
	 */
	public static final String ATTR_SID = "id";
	
	/**
	 * Name attribute
	 */
	public static final String ATTR_NAME = "name";
	
	/**
	 * Slot identifier attribute
	 */
	public static final String ATTR_SLOT_IND = "slot";
	
	/**
	 * Module identifier attribute
	 */
	public static final String ATTR_MODULE_IND = "module";
	
	/**
	 * Device name attribute
	 */
	public static final String ATTR_DEVICE = "device";
	
	/**
	 * Demodulator device value of {@link #ATTR_DEVICE} attribute
	 */
	public static final String ATTR_VAL_DEVICE_DEMODULATOR = "receiver";
	
	/**
	 * Modulator device value of {@link #ATTR_DEVICE} attribute
	 */
	public static final String ATTR_VAL_DEVICE_MODULATOR = "modulator";
	
	/**
	 * Modulator index attribute
	 */
	public static final String ATTR_MODULATOR = "modulator";
	
	/**
	 * All modulators value of {@link #ATTR_MODULATOR} attribute
	 */
	public static final String ATTR_VAL_MODULATOR_ALL = "all";
	
	/**
	 * Provider attribute
	 */
	public static final String ATTR_PROVIDER = "provider";
	
	/**
	 * PMT (Program Map Table) attribute
	 */
	public static final String ATTR_PMT = "pmt";
	
	/**
	 * Elementary stream type attribute
	 */
	public static final String ATTR_TYPE = "type";

	/**
	 * Elementary stream PID attribute
	 */
	public static final String ATTR_PID = "pid";
	
	/**
	 * Bit rate attribute
	 */
	public static final String ATTR_BIT_RATE = "bit-rate";
	
	/**
	 * Mode attribute
	 */
	public static final String ATTR_MODE = "mode";
	
	/**
	 * TV system attribute
	 */
	public static final String ATTR_TV_SYS = "tv-sys";

	/**
	 * Aspect ratio attribute
	 */
	public static final String ATTR_ASPECT_RATIO = "aspect";
	
	/**
	 * Enabled attribute
	 */
	public static final String ATTR_ENABLED = "status";
	
	/**
	 * Enabled TRUE value of {@link #ATTR_ENABLED} attribute
	 */
	public static final String ATTR_VAL_ENABLED_TRUE = "enable";
	
	/**
	 * Enabled FALSE value of {@link #ATTR_ENABLED} attribute
	 */
	public static final String ATTR_VAL_ENABLED_FALSE = "disable";

	/**
	 * Units attribute
	 */
	public static final String ATTR_UNITS = "units";
	
	/**
	 * Sensitivity attribute
	 */
	public static final String ATTR_SENSITIVITY = "sensitivity";

	/**
	 * TRANSPORT-STREAM attribute
	 */
	public static final String ATTR_TRANSPORT_STREAM = "transport-stream";
	
	/**
	 * LFEC attribute
	 */
	public static final String ATTR_LFEC = "lfec";
	
	/**
	 * DFEC attribute
	 */
	public static final String ATTR_DFEC = "dfec";
	
	/**
	 * COL-FEC-ONLY attribute
	 */
	public static final String ATTR_COL_FEC_ONLY = "col-fec-only";
	
	/**
	 * INTERLEAVE-FEC attribute
	 */
	public static final String ATTR_INTERLEAVE_FEC = "interleave-fec";
	
	/**
	 * Value of {@link #ATTR_UNITS} attribute
	 */
	public static final String ATTR_VAL_UNITS_MHZ = "MHz"; 
	
	/**
	 * Value of {@link #ATTR_UNITS} attribute
	 */
	public static final String ATTR_VAL_UNITS_KHZ = "kHz"; 
	
	/**
	 * Value of {@link #ATTR_UNITS} attribute
	 */
	public static final String ATTR_VAL_UNITS_DB = "dB";
	
	/**
	 * Value of {@link #ATTR_UNITS} attribute
	 */
	public static final String ATTR_VAL_UNITS_KSYM = "kSymb";
	
	/**
	 * Value of {@link #ATTR_UNITS} attribute
	 */
	public static final String ATTR_VAL_UNITS_MBPS = "Mbps";
	
	/**
	 * Value arrays are indexed by position, so the order of each array must follow the order of
	 * the enum or field it is used with.
	 */
	public static final String[] ATTR_VAL_MODE_AUDIO = { "STEREO",
			"MONO", "DUAL", "JOINT STEREO" };
	
	public static final String[] ATTR_VAL_TV_SYS = { "PAL", "NTSC" };
	
	public static final String[] ATTR_VAL_ASPECT_RATIO = { "4:3", "16:9" };
			
	public static final String[] ATTR_VAL_TYPE_SRV = { "TV", "RADIO" };

	/**
	 * Used for IGMP support, where index 0 is OFF and index 1 is v2.
	 */
	public static final String[] ATTR_VAL_IGMP_SUPPORT = { "OFF", "v2" };

	/**
	 * Used for the IP-TV protocol, where index 0 is UDP and index 1 is RTP.
	 */
	public static final String[] ATTR_VAL_IPTV_PROTOCOL = { "UDP", "RTP" };
	
	/**
	 * BOOLEAN fields string representation
	 */
	public static final String NODE_VAL_TRUE = "TRUE";
	
	/**
	 * FALSE string used for boolean fields that are written as node text.
	 */
	public static final String NODE_VAL_FALSE = "FALSE";
	
	public static final String[] NODE_VAL_LNB =
		{ "EXTERNAL",
		  "18 Volts",
		  "18 Volts + 22 kHz",
          "13 Volts",
          "13 Volts + 22 kHz" };
	
	public static final String[] NODE_VAL_STANDARD =
		{ "DVB-S",
		  "DVB-S2",
		  "DSS" };
	
	public static final String[] NODE_VAL_BAND =
		{ "Ku-Band",
		  "C-Band" };
	
	/**
	 * Guard interval strings, indexed by the position of the GUARD_INTERVAL_E value.
	 */
	public static final String[] NODE_VAL_GUARD_INTERVAL =
		{ "1/4",
		  "1/8",
		  "1/16",
		  "1/32" };

	/**
	 * Constellation strings, indexed by the position of the MODULATION_E value, so 64 QAM coming
	 * before 16 QAM here must match that enum.
	 */
	public static final String[] NODE_VAL_CONSTELLATION =
		{ "QPSK",
		  "64 QAM",
		  "16 QAM" };
	
	/**
	 * Code rate strings, indexed by the position of the CODE_RATE_E value.
	 */
	public static final String[] NODE_VAL_CODE_RATE =
		{ "1/2",
		  "2/3",
		  "3/4",
		  "5/6",
		  "7/8" };

	public final static String[] ATTR_VAL_OUT_ON_ERROR =
		{ "PRBS", "MUTE" };

	/**
	 * Interleave FEC strings, indexed by the position of the INTERLEAVE_FEC_E value.
	 */
	public final static String[] ATTR_VAL_INTERLEAVE_FEC = 
		{ "ANNEX_A", "ANNEX_B" };
	
	/**
	 * IP-TV mode strings, indexed by the position of the IPTV_MODE_E value.
	 */
	public static final String[] ATTR_VAL_IPTV_MODE = 
		{ "SPTS", "MPTS" };
}
